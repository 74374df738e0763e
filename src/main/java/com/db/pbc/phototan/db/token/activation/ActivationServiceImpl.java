package com.db.pbc.phototan.db.token.activation;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.db.pbc.phototan.db.services.activation.ActivationServiceFactory;
import com.db.pbc.phototan.db.token.model.DeviceInfo;

import java.util.Locale;

/**
 * Reads the device facts the settings screen lists: model, language, OS version and the installed
 * app version. Read afresh on every call.
 */
public class ActivationServiceImpl implements ActivationServiceFactory.DeviceInfoRetriever {

    private final Context context;

    public ActivationServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo(Build.MODEL,
                Locale.getDefault().getDisplayLanguage(),
                Build.VERSION.RELEASE,
                getAppVersion());
    }

    /**
     * The version name of the installed package; null when the package manager does not know it.
     */
    private String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            timber.log.Timber.e(e, "Unable to read the app version");
            return null;
        }
    }
}
