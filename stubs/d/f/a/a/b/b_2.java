// Stand-in for a vendor kernel result type (d.f.a.a.b.b_2): return code (0 = success) and what the call gave.
package d.f.a.a.b;

public class b_2 {

    private final int returnCode;
    private final Throwable error;
    private final byte sequence;
    private final String serial;
    private final boolean pinProtected;

    public b_2(int returnCode, Throwable error, byte sequence, String serial, boolean pinProtected) {
        this.returnCode = returnCode;
        this.error = error;
        this.sequence = sequence;
        this.serial = serial;
        this.pinProtected = pinProtected;
    }

    public int b() {
        return returnCode;
    }

    public Throwable a() {
        return error;
    }

    public byte c() {
        return sequence;
    }

    public String d() {
        return serial;
    }

    public boolean e() {
        return pinProtected;
    }
}
