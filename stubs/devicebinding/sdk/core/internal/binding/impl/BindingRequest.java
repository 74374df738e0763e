// Stand-in for the vendor device-binding library's request: a salt, the device (Context) and
// whether the binding is on.
package devicebinding.sdk.core.internal.binding.impl;

import android.content.Context;

public class BindingRequest {

    final String salt;
    final Context context;
    boolean enabled;

    public BindingRequest(String salt, Context context) {
        this.salt = salt;
        this.context = context;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
