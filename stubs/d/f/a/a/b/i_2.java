// Stand-in for a vendor kernel result type (d.f.a.a.b.i_2): return code (0 = success) and what the call gave.
package d.f.a.a.b;

public class i_2 {

    private final int returnCode;
    private final Throwable error;
    private final d.f.a.a.a.a_2 record;

    public i_2(int returnCode, Throwable error, d.f.a.a.a.a_2 record) {
        this.returnCode = returnCode;
        this.error = error;
        this.record = record;
    }

    public int b() {
        return returnCode;
    }

    public Throwable a() {
        return error;
    }

    public d.f.a.a.a.a_2 c() {
        return record;
    }
}
