// Stand-in for the vendor secure-messaging component's deactivation request (d.f.b.a.a_2).
package d.f.b.a;

public class a_2 {

    private final int sequenceNumber;

    a_2(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    /** The sequence number of the token the request deactivates. */
    public int a() {
        return sequenceNumber;
    }
}
