/*
 * Parses IAS activation responses, adding an extraValue field and eight server key names to the
 * base error keys. copyParser builds a fresh instance and fills it through copyInto. copyInto
 * first runs the IasParser copy chain and then copies extraValue.
 */
package sdk.digipass.vasco.com.dpappsframework.core.network.protocol.vasco.ias.parser;

import sdk.digipass.vasco.com.dpappsframework.core.XStrings;

public class IasActivationParser extends IasParser {
    protected String extraValue;
    protected String serverEphemeralPublicKeyKey = ActivationParserKeys.SERVER_EPHEMERAL_PUBLIC_KEY_KEY;
    protected String saltKey = ActivationParserKeys.SALT_KEY;
    protected String serverEvidenceMessageKey = ActivationParserKeys.SERVER_EVIDENCE_MESSAGE_KEY;
    protected String encryptedLicenseActivationMessageKey = ActivationParserKeys.ENCRYPTED_LICENSE_ACTIVATION_MESSAGE_KEY;
    protected String encryptedCounterKey = ActivationParserKeys.ENCRYPTED_COUNTER_KEY;
    protected String macKey = ActivationParserKeys.MAC_KEY;
    protected String instanceActivationMessageKey = ActivationParserKeys.INSTANCE_ACTIVATION_MESSAGE_KEY;
    protected String encryptedLoginDetailsKey = ActivationParserKeys.ENCRYPTED_LOGIN_DETAILS_KEY;

    @Override
    protected IasActivationParser copyParser() {
        IasActivationParser copy = new IasActivationParser();
        this.copyInto(copy);
        return copy;
    }

    /**
     * Overloads rather than overrides IasParser.copyInto, so it runs only when the argument's
     * static type is IasActivationParser, as in copyParser. The key name fields are not copied
     * here. The copy gets its own initializer values from the same holder constants.
     */
    protected void copyInto(IasActivationParser copy) {
        super.copyInto(copy);
        copy.extraValue = this.extraValue;
    }

    private static class ActivationParserKeys {
        /**
         * These two constants read the same XStrings getters that IasParser uses for its error
         * keys.
         */
        public static final String RETURN_CODE_KEY = XStrings.getErrorCode();
        public static final String RETURN_MESSAGE_KEY = XStrings.getErrorMessage();
        public static final String SERVER_EPHEMERAL_PUBLIC_KEY_KEY = XStrings.getServerEphemeralPublicKey();
        public static final String ENCRYPTED_LICENSE_ACTIVATION_MESSAGE_KEY = XStrings.getEncryptedLicenseActivationMessage();
        public static final String ENCRYPTED_COUNTER_KEY = XStrings.getEncryptedCounter();
        public static final String SALT_KEY = XStrings.getSaltCopy();
        public static final String SERVER_EVIDENCE_MESSAGE_KEY = XStrings.getServerEvidenceMessage();
        public static final String MAC_KEY = XStrings.getMac();
        public static final String INSTANCE_ACTIVATION_MESSAGE_KEY = XStrings.getInstanceActivationMessage();
        public static final String ENCRYPTED_LOGIN_DETAILS_KEY = XStrings.getEncryptedLoginDetails();
    }
}
