/*
 * Parser for IAS notification registration responses that adds no fields. copyParser returns a new
 * instance filled by the inherited IasParser copy.
 */
package sdk.digipass.vasco.com.dpappsframework.core.network.protocol.vasco.ias.parser;

public class IasNotificationRegistrationParser extends IasParser {

    @Override
    protected IasNotificationRegistrationParser copyParser() {
        IasNotificationRegistrationParser copy = new IasNotificationRegistrationParser();
        this.copyInto(copy);
        return copy;
    }

    protected void copyInto(IasNotificationRegistrationParser copy) {
        super.copyInto(copy);
    }
}
