// Stand-in for the vendor fingerprint library's exception (d.f.a.a.c.a.c_2): a check or the prompt
// could not be run on the device's fingerprint manager; a() is the error code.
package d.f.a.a.c.a;

public class c_2 extends Exception {

    private final int errorCode;

    public c_2(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /**
     * @return the error code, one of the codes in {@link a_2}
     */
    public int a() {
        return errorCode;
    }
}
