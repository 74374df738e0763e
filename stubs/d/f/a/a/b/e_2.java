// Stand-in for a vendor kernel result type (d.f.a.a.b.e_2): return code (0 = success) and what the call gave.
package d.f.a.a.b;

public class e_2 {

    private final int returnCode;
    private final Throwable error;
    private final int flags;
    private final int retries;
    private final byte[] dynamicVector;
    private final String output;
    private final String data;

    public e_2(int returnCode, Throwable error, int flags, int retries, byte[] dynamicVector, String output, String data) {
        this.returnCode = returnCode;
        this.error = error;
        this.flags = flags;
        this.retries = retries;
        this.dynamicVector = dynamicVector;
        this.output = output;
        this.data = data;
    }

    public int b() {
        return returnCode;
    }

    public Throwable a() {
        return error;
    }

    public int e() {
        return flags;
    }

    public int c() {
        return retries;
    }

    public byte[] d() {
        return dynamicVector;
    }

    public String g() {
        return output;
    }

    public String f() {
        return data;
    }
}
