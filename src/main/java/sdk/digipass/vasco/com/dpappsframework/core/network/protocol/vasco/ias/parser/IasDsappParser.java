/*
 * Parses IAS DSAPP responses and carries the same ten key names as the activation parser,
 * including return code and message keys read from the same getters as IasParser's error keys.
 * copyParser creates a new instance and passes it to copyInto, which extends the base copy so that
 * per-instance changes to the server key fields survive.
 */
package sdk.digipass.vasco.com.dpappsframework.core.network.protocol.vasco.ias.parser;

import sdk.digipass.vasco.com.dpappsframework.core.XStrings;

public class IasDsappParser extends IasParser {
    protected String returnCodeKey = DsappParserKeys.RETURN_CODE_KEY;
    protected String returnMessageKey = DsappParserKeys.RETURN_MESSAGE_KEY;
    protected String serverEphemeralPublicKeyKey = DsappParserKeys.SERVER_EPHEMERAL_PUBLIC_KEY_KEY;
    protected String saltKey = DsappParserKeys.SALT_KEY;
    protected String serverEvidenceMessageKey = DsappParserKeys.SERVER_EVIDENCE_MESSAGE_KEY;
    protected String encryptedLicenseActivationMessageKey = DsappParserKeys.ENCRYPTED_LICENSE_ACTIVATION_MESSAGE_KEY;
    protected String encryptedCounterKey = DsappParserKeys.ENCRYPTED_COUNTER_KEY;
    protected String macKey = DsappParserKeys.MAC_KEY;
    protected String instanceActivationMessageKey = DsappParserKeys.INSTANCE_ACTIVATION_MESSAGE_KEY;
    protected String encryptedLoginDetailsKey = DsappParserKeys.ENCRYPTED_LOGIN_DETAILS_KEY;

    @Override
    protected IasDsappParser copyParser() {
        IasDsappParser copy = new IasDsappParser();
        this.copyInto(copy);
        return copy;
    }

    /**
     * Overloads IasParser.copyInto instead of overriding it. copyParser selects this version
     * because its argument is declared as IasDsappParser. A call with an IasParser-typed argument
     * would skip the eight server key assignments.
     */
    protected void copyInto(IasDsappParser copy) {
        // The base fields are copied first, then eight server key fields. returnCodeKey and
        // returnMessageKey keep the copy's initializer values.
        super.copyInto(copy);
        copy.serverEphemeralPublicKeyKey = this.serverEphemeralPublicKeyKey;
        copy.saltKey = this.saltKey;
        copy.serverEvidenceMessageKey = this.serverEvidenceMessageKey;
        copy.encryptedLicenseActivationMessageKey = this.encryptedLicenseActivationMessageKey;
        copy.encryptedCounterKey = this.encryptedCounterKey;
        copy.macKey = this.macKey;
        copy.instanceActivationMessageKey = this.instanceActivationMessageKey;
        copy.encryptedLoginDetailsKey = this.encryptedLoginDetailsKey;
    }

    private static class DsappParserKeys {
        /**
         * Values come from XStrings when this holder class is first initialized, which happens on
         * the first construction of the parser.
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
