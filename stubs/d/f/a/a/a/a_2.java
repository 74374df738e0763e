// Stand-in for the vendor kernel's secure-channel message record (d.f.a.a.a.a_2): a parsed message.
package d.f.a.a.a;

import d.f.a.a.SecureChannelScheme;

public class a_2 {

    public final SecureChannelScheme.Message message;

    public a_2(SecureChannelScheme.Message message) {
        this.message = message;
    }
}
