package sdk.digipass.vasco.com.dpappsframework.core.deviceuid;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;
import sdk.digipass.vasco.com.dpappsframework.core.DPApplicationContext;
import sdk.digipass.vasco.com.dpappsframework.core.internal.wrappers.DeviceBindingSDKWrapper;

/**
 * Device fingerprints: the same salt gives the same text on the same device, and another on any
 * other device. They are the passwords of the storages and the serial the kernel binds a token to.
 */
public final class DeviceFingerprintGenerator {

    private DeviceFingerprintGenerator() {
    }

    public static String generateFingerprint(String salt) throws DPAPPSFrameworkException {
        DeviceBindingSDKWrapper wrapper = new DeviceBindingSDKWrapper();
        String fingerprint = wrapper.createBinding(salt, DPApplicationContext.getInstance().getContext());
        if (fingerprint == null) {
            throw new DPAPPSFrameworkException(-14807, new Throwable(wrapper.getErrorMessage()));
        }
        return fingerprint;
    }

    @SuppressWarnings("deprecation")
    public static String generateLegacyFingerprint(String salt) throws DPAPPSFrameworkException {
        DeviceBindingSDKWrapper wrapper = new DeviceBindingSDKWrapper();
        String fingerprint = wrapper.createBindingLegacy(salt, DPApplicationContext.getInstance().getContext());
        if (fingerprint == null) {
            throw new DPAPPSFrameworkException(-14807, new Throwable(wrapper.getErrorMessage()));
        }
        return fingerprint;
    }
}
