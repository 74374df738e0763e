/*
 * Extends the IAS formatter with four key names for notification registration: user id, domain,
 * instance id and encrypted notification id. These join the inherited version and gateway id keys.
 * The values come from XStrings through a holder class and sit in protected fields.
 */
package sdk.digipass.vasco.com.dpappsframework.core.network.protocol.vasco.ias.formatter;

import sdk.digipass.vasco.com.dpappsframework.core.XStrings;

public class IasNotificationRegistrationFormatter extends IasFormatter {

    protected String userIdKey = NotificationKeys.USER_ID_KEY;
    protected String domainKey = NotificationKeys.DOMAIN_KEY;
    protected String digipassInstanceIdKey = NotificationKeys.DIGIPASS_INSTANCE_ID_KEY;
    protected String encryptedNotificationIdKey = NotificationKeys.ENCRYPTED_NOTIFICATION_ID_KEY;

    private static class NotificationKeys {
        public static final String USER_ID_KEY = XStrings.getUserIdUpper();
        public static final String DOMAIN_KEY = XStrings.getDomain();
        public static final String DIGIPASS_INSTANCE_ID_KEY = XStrings.getDigipassInstanceId();
        public static final String ENCRYPTED_NOTIFICATION_ID_KEY = XStrings.getEncryptedNotificationId();
    }
}
