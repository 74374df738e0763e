// Stand-in for the vendor device-binding library's encoder: a device-bound fingerprint, 64 hex
// characters of SHA-256 over the salt and what identifies this device and app.
package devicebinding.sdk.core.internal.binding.impl;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class BindingEncoder {

    private BindingEncoder() {
    }

    /** The current fingerprint; without binding it depends on the salt alone. */
    public static String encode(BindingRequest request) throws BindingException {
        if (request.salt == null) {
            throw new BindingException(-4401, new IllegalArgumentException("no salt"));
        }
        String device = request.enabled ? deviceData(request.context) : "";
        return sha256("binding", request.salt, device);
    }

    /** The older fingerprint: the same inputs, taken in another way. */
    public static String encodeLegacy(String salt, Context context) throws BindingException {
        if (salt == null) {
            throw new BindingException(-4401, new IllegalArgumentException("no salt"));
        }
        return sha256("legacy", deviceData(context), salt);
    }

    private static String deviceData(Context context) throws BindingException {
        if (context == null) {
            throw new BindingException(-4402, new IllegalArgumentException("no context"));
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return context.getPackageName() + "/" + (androidId == null ? "" : androidId);
    }

    private static String sha256(String... parts) throws BindingException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(String.join("\u0000", parts).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new BindingException(-4400, e);
        }
    }
}
