// Stand-in for the vendor secure-messaging component's parser (d.f.b.a.b_2): reads a deactivation
// request, the opened fields of a deactivation message one a line, the first being the sequence number.
package d.f.b.a;

import java.nio.charset.StandardCharsets;

public final class b_2 {

    private b_2() {
    }

    public static a_2 a(byte[] request) {
        String text = new String(request, StandardCharsets.UTF_8);
        int end = text.indexOf('\n');
        return new a_2(Integer.parseInt((end < 0 ? text : text.substring(0, end)).trim()));
    }
}
