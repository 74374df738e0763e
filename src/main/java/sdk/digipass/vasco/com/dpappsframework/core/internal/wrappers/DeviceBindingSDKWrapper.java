/*
 * Builds an encoded device-binding string from a device ID and an Android context through the
 * binding library. When the library fails, the methods return null instead of throwing and store
 * the failure's error code and message for the getters. These fields are not reset by a successful
 * call, so they keep describing the latest failure.
 */
package sdk.digipass.vasco.com.dpappsframework.core.internal.wrappers;

import android.content.Context;

import devicebinding.sdk.core.internal.binding.impl.BindingEncoder;
import devicebinding.sdk.core.internal.binding.impl.BindingException;
import devicebinding.sdk.core.internal.binding.impl.BindingRequest;

public class DeviceBindingSDKWrapper {
    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String createBinding(String deviceId, Context context) {
        BindingRequest bindingRequest;
        try {
            bindingRequest = new BindingRequest(deviceId, context);
            // The request is enabled before it is encoded. The legacy method below skips the
            // request object and encodes from the ID and context directly.
            bindingRequest.setEnabled(true);

            return BindingEncoder.encode(bindingRequest);

        } catch (BindingException e) {
            this.errorCode = e.getErrorCode();
            this.errorMessage = e.getMessage();
            return null;
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }


    @Deprecated
    public String createBindingLegacy(String deviceId, Context context) {
        try {
            return BindingEncoder.encodeLegacy(deviceId, context);
        } catch (BindingException e) {
            this.errorCode = e.getErrorCode();
            this.errorMessage = e.getMessage();
            return null;
        }
    }
}
