package sdk.digipass.vasco.com.dpappsframework.satellite;

import java.nio.charset.StandardCharsets;

import d.f.a.a.SecureChannelScheme;
import d.f.a.a.b.i_2;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.XStrings;
import sdk.digipass.vasco.com.dpappsframework.core.digipass.Digipass;

/**
 * Reads what a secure-channel message says of itself (type, serial, the fields a letter carries)
 * and opens a deactivation message with its token.
 */
public class MessageContentExtractor {

    /**
     * A message's type, its data fields and the serial of the token it is for.
     */
    public static class MessageContent {
        public static final String TYPE_SC_LICENSE_ACTIVATION = XStrings.getTypeScLicenseActivation();
        public static final String TYPE_SC_INSTANCE_ACTIVATION = XStrings.getTypeScInstanceActivation();
        public static final String TYPE_SC_DEACTIVATION = XStrings.getTypeScDeactivation();
        public static final String TYPE_SC_TRANSACTION = XStrings.getTypeScTransaction();

        private final String type;
        private final String[] data;
        private final String serialNumber;

        MessageContent(String type, String[] data, String serialNumber) {
            this.type = type;
            this.data = data;
            this.serialNumber = serialNumber;
        }

        /** The fields the message carries readable without a token (a letter's); else none. */
        public String[] getData() {
            return data;
        }

        /** The type, one of the TYPE_SC_ constants or XStrings.getTypeUnknown(). */
        public String getType() {
            return type;
        }

        /** The serial of the token the message is for. */
        public String getSerialNumber() {
            return serialNumber;
        }
    }

    /**
     * IllegalArgumentException when the text is no secure-channel message.
     */
    public MessageContent extract(String text) {
        i_2 parsed = d.f.a.a.a_2.b(text);
        if (parsed.b() != Digipass.SUCCESS) {
            throw new IllegalArgumentException("not a secure channel message", parsed.a());
        }
        SecureChannelScheme.Message message = parsed.c().message;
        String[] data = new String[0];
        if (message.type == SecureChannelScheme.TYPE_LICENSE_ACTIVATION) {
            try {
                data = SecureChannelScheme.open(message, SecureChannelScheme.letterKey(message.serial));
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalArgumentException("letter failed its authentication", e);
            }
        }
        return new MessageContent(typeName(message.type), data, message.serial);
    }

    /**
     * Opens a deactivation message with the token's key: its fields one a line, the first the
     * sequence number of the instance it deactivates.
     */
    public static byte[] openDeactivationMessage(Digipass digipass, String text) throws DPAPPSFrameworkException {
        i_2 parsed = d.f.a.a.a_2.b(text);
        if (parsed.b() != Digipass.SUCCESS) {
            throw new DPAPPSFrameworkException(parsed.b(), parsed.a());
        }
        String[] fields = d.f.a.a.a_2.c(digipass.getSeed(), parsed.c());
        if (fields == null || parsed.c().message.type != SecureChannelScheme.TYPE_DEACTIVATION) {
            throw new DPAPPSFrameworkException(-14600);
        }
        return String.join("\n", fields).getBytes(StandardCharsets.UTF_8);
    }

    private static String typeName(int type) {
        switch (type) {
            case SecureChannelScheme.TYPE_LICENSE_ACTIVATION:
                return MessageContent.TYPE_SC_LICENSE_ACTIVATION;
            case SecureChannelScheme.TYPE_INSTANCE_ACTIVATION:
                return MessageContent.TYPE_SC_INSTANCE_ACTIVATION;
            case SecureChannelScheme.TYPE_DEACTIVATION:
                return MessageContent.TYPE_SC_DEACTIVATION;
            case SecureChannelScheme.TYPE_TRANSACTION:
                return MessageContent.TYPE_SC_TRANSACTION;
            default:
                return XStrings.getTypeUnknown();
        }
    }
}
