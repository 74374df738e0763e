/*
 * Extends the IAS formatter with three key names for DSAPP requests: a registration id, a client
 * ephemeral public key and a client evidence message. A holder class reads them from XStrings on
 * first use, and each instance keeps its own changeable copy.
 */
package sdk.digipass.vasco.com.dpappsframework.core.network.protocol.vasco.ias.formatter;

import sdk.digipass.vasco.com.dpappsframework.core.XStrings;

public class IasDSAPPFormatter extends IasFormatter {

    protected String registrationIdKey = DsappKeys.REGISTRATION_ID_KEY;
    protected String clientEphemeralPublicKeyKey = DsappKeys.CLIENT_EPHEMERAL_PUBLIC_KEY_KEY;
    protected String clientEvidenceMessageKey = DsappKeys.CLIENT_EVIDENCE_MESSAGE_KEY;

    private static class DsappKeys {
        public static final String REGISTRATION_ID_KEY = XStrings.getRegistrationIdCopy();
        public static final String CLIENT_EPHEMERAL_PUBLIC_KEY_KEY = XStrings.getClientEphemeralPublicKey();
        public static final String CLIENT_EVIDENCE_MESSAGE_KEY = XStrings.getClientEvidenceMessage();
    }
}
