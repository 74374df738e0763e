/*
 * Adds three JSON key names for activation requests to the shared IAS keys. Each is read once from
 * XStrings into a nested holder class and kept in a protected per-instance field that a subclass
 * can replace.
 */
package sdk.digipass.vasco.com.dpappsframework.core.network.protocol.vasco.ias.formatter;

import sdk.digipass.vasco.com.dpappsframework.core.XStrings;

public class IasActivationFormatter extends IasFormatter {

    protected String registrationIdKey = ActivationKeys.REGISTRATION_ID_KEY;
    protected String deviceCodeKey = ActivationKeys.DEVICE_CODE_KEY;
    protected String signatureKey = ActivationKeys.SIGNATURE_KEY;

    private static class ActivationKeys {
        public static final String REGISTRATION_ID_KEY = XStrings.getRegistrationId();
        public static final String SIGNATURE_KEY = XStrings.getSignature();
        public static final String DEVICE_CODE_KEY = XStrings.getDeviceCode();
    }
}
