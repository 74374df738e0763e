// Stand-in for a vendor kernel result type (d.f.a.a.b.h_2): return code (0 = success) and what the call gave.
package d.f.a.a.b;

public class h_2 {

    private final int returnCode;
    private final Throwable error;
    private final String output;

    public h_2(int returnCode, Throwable error, String output) {
        this.returnCode = returnCode;
        this.error = error;
        this.output = output;
    }

    public int b() {
        return returnCode;
    }

    public Throwable a() {
        return error;
    }

    public String c() {
        return output;
    }
}
