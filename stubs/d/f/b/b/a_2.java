// Stand-in for the vendor secure-messaging component's exception (d.f.b.b.a_2): a secure-channel
// message that could not be opened for the token it names.
package d.f.b.b;

public class a_2 extends Exception {

    public a_2(String message) {
        super(message);
    }
}
