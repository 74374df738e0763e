/*
 * Holds the event names the app reports, and one method that sends an event as a custom
 * AppDynamics metric and writes it to the debug log.
 */
package com.db.pbc.phototan.db.utils;

import timber.log.Timber;

public final class Analytics {

    /**
     * Every logEvent call reports this value, so each call counts as a single occurrence of the
     * event.
     */
    private static final long DEFAULT_VALUE = 1;

    /**
     * The string value, not the constant name, is the metric name sent by logEvent; renaming a
     * constant changes nothing that is reported, while editing a value changes the reported name.
     */
    public static final String PHOTOTAN_SCAN = "PhototanScan";
    public static final String PHOTOTAN_ERROR = "PhototanError";

    /**
     * Five names share the ActivatePhototan prefix; each becomes a metric of its own, so the steps
     * are counted separately.
     */
    public static final String ACTIVATE_PHOTOTAN_SCAN_LETTER_FIRST = "ActivatePhototanScanLetterFirst";
    public static final String ACTIVATE_PHOTOTAN_SCAN_LETTER_FURTHER = "ActivatePhototanScanLetterFurther";
    public static final String ACTIVATE_PHOTOTAN_SCAN_TAN = "ActivatePhototanScanTan";
    public static final String ACTIVATE_PHOTOTAN_ACTIVATE_BUTTON = "ActivatePhototanActivateButton";
    public static final String ACTIVATE_PHOTOTAN_CONFIRM_ACTIVATION = "ActivatePhototanConfirmActivation";

    public static final String PHOTOTAN_A2A_APPROVAL = "PhototanA2AApproval";
    public static final String PHOTOTAN_A2A_OPENING = "PhototanA2AOpening";

    public static final String LOGIN_PIN = "LoginPIN";
    public static final String LOGIN_BIOMETRIC = "LoginBiometric";
    public static final String LOGIN_PIN_INCORRECT_CHECKSUM = "LoginPINIncorrectChecksum";
    public static final String LOGIN_PIN_INCORRECT_BACKEND = "LoginPINIncorrectBackend";

    /**
     * The PushApproval names split errors, timeouts, successes and button use into separate
     * metrics rather than one metric with a value.
     */
    public static final String PUSH_APPROVAL = "PushApproval";
    public static final String PUSH_APPROVAL_ERROR_TECHNICAL = "PushApprovalErrorTechnical";
    public static final String PUSH_APPROVAL_ERROR_TIMEOUT = "PushApprovalErrorTimeout";
    public static final String PUSH_APPROVAL_SUCCESSFUL = "PushApprovalSuccessful";
    public static final String PUSH_APPROVAL_FETCH_BUTTON = "PushApprovalFetchButton";

    public static final String PUSH_ACTIVATIONS = "PushActivations";
    public static final String PUSH_ACTIVATIONS_ERROR = "PushActivationsError";

    public static final String RATE_POPUP_REDIRECTED_TO_STORE = "RatePopupRedirectedToStore";
    public static final String RATE_POPUP_IGNORE = "RatePopupIgnore";

    public static final String VERSION_CHECK_FORCED_UPDATE_NOTIFICATION = "VersionCheckForcedUpdateNotification";

    /**
     * Paired names such as DeleteOne and DeleteAll, or Activate and Deactivate below, are distinct
     * metrics; nothing here ties a pair together.
     */
    public static final String SETTINGS_ACTIVATION_DELETE_ONE = "SettingsActivationDeleteOne";
    public static final String SETTINGS_ACTIVATION_DELETE_ALL = "SettingsActivationDeleteAll";

    public static final String SETTINGS_NOTIFICATION_ACTIVATE = "SettingsNotificationActivate";
    public static final String SETTINGS_NOTIFICATION_DEACTIVATE = "SettingsNotificationDeactivate";

    public static final String SETTINGS_BIOMETRIC_ACTIVATE = "SettingsBiometricActivate";
    public static final String SETTINGS_BIOMETRIC_DEACTIVATE = "SettingsBiometricDeactivate";

    public static final String DATA_PRIVACY_BUTTON = "DataPrivacyButton";
    public static final String DATA_PRIVACY_POPUP_READ = "DataPrivacyPopupRead";
    public static final String DATA_PRIVACY_POPUP_IGNORE = "DataPrivacyPopupIgnore";

    public static final String IMPRINT_BUTTON = "ImprintButton";

    /**
     * Both AppReset names are listed side by side but are reported independently.
     */
    public static final String APP_RESET_LOST_PIN = "AppResetLostPin";
    public static final String APP_RESET_PIN_INCORRECT = "AppResetPinIncorrect";

    public static final String HELP_NO_ACTIVATION = "HelpNoActivation";
    public static final String HELP_WITH_ACTIVATIONS = "HelpWithActivations";

    public static final String PIN_CHANGE_SUCCESSFUL = "PinChangeSuccessful";
    public static final String PIN_CHANGE_BUTTON_CLICK = "PinChangeButtonClick";

    public static final String PUSH_NOTIFICATION_GRANTED = "PushNotificationGranted";
    public static final String PUSH_NOTIFICATION_DECLINED = "PushNotificationDeclined";

    /**
     * Five names share the PinSet prefix, and each is counted apart.
     */
    public static final String PIN_SET_BIOMETRIC_DEVICE_CAPABLE = "PinSetBiometricDeviceCapable";
    public static final String PIN_SET_BIOMETRIC_DEVICE_NOT_CAPABLE = "PinSetBiometricDeviceNotCapable";
    public static final String PIN_SET_BIOMETRIC_ACTIVATED = "PinSetBiometricActivated";
    public static final String PIN_SET_BIOMETRIC_NOT_ACTIVATED = "PinSetBiometricNotActivated";
    public static final String PIN_SET_NOT_SECURE_PIN = "PinSetNotSecurePIN";

    /**
     * Reports through the AppDynamics Instrumentation class and then logs through Timber at debug
     * level; the event is passed on as given, so an unknown name is not checked here.
     */
    public static void logEvent(String event) {
        com.appdynamics.eumagent.runtime.Instrumentation.reportMetric(event, DEFAULT_VALUE);
        Timber.d("Event: %s", event);
    }
}
