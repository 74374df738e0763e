/*
 * Reads the notification settings from the app's manifest meta-data, under keys that start with
 * PREFIX. getInstance loads the ApplicationInfo with its meta-data once. Each getter then looks up
 * its own key and falls back to a value built from the app itself, so no getter returns null.
 * isAvailable only asks whether the settings can be read and give a non-empty intent type.
 */
package internal.shared.sdk.common.core.notification.settings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cyvevex.digipass.sdk.utils.notification.client.error.NotificationClientException;

/**
 * The app's notification settings, read from its manifest's application meta-data (keys under
 * {@link #PREFIX}); what is not set there falls back to the app's own icon and label, no colour,
 * the MIME type "application/vnd.&lt;package&gt;.notification" and a direct start in the
 * foreground.
 */
public final class NotificationSettings {

    public static final String PREFIX = "com.cyvevex.digipass.sdk.utils.notification.";

    private final Bundle metaData;
    private final ApplicationInfo applicationInfo;
    private final Context context;

    private NotificationSettings(Context context, ApplicationInfo applicationInfo) {
        this.context = context;
        this.applicationInfo = applicationInfo;
        // A missing meta-data block becomes an empty Bundle, so every getter takes its default.
        this.metaData = applicationInfo.metaData != null ? applicationInfo.metaData : new Bundle();
    }

    /** -5459 when the app's settings can't be read. */
    public static NotificationSettings getInstance(Context context) throws NotificationClientException {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return new NotificationSettings(context, info);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // Every package-manager failure, runtime errors included, collapses to the one code
            // -5459, and the cause is dropped.
            throw new NotificationClientException(-5459);
        }
    }

    public static boolean isAvailable(Context context) {
        try {
            // getIntentType falls back to a non-empty type, so this is false only when the
            // settings can't be read or the meta-data sets an empty type.
            return getInstance(context).getIntentType().length() > 0;
        } catch (NotificationClientException e) {
            return false;
        }
    }

    public int getDefaultColor() {
        return metaData.getInt(PREFIX + "DEFAULT_COLOR", 0);
    }

    public int getCustomColor() {
        return metaData.getInt(PREFIX + "CUSTOM_COLOR", 0);
    }

    public int getIcon() {
        return metaData.getInt(PREFIX + "ICON", applicationInfo.icon);
    }

    public String getChannelName() {
        String name = metaData.getString(PREFIX + "CHANNEL_NAME");
        return name != null ? name : String.valueOf(applicationInfo.loadLabel(context.getPackageManager()));
    }

    public String getChannelDescription() {
        String description = metaData.getString(PREFIX + "CHANNEL_DESCRIPTION");
        return description != null ? description : "";
    }

    public String getIntentType() {
        String type = metaData.getString(PREFIX + "INTENT_TYPE");
        // For a package a.b the default is application/vnd.a.b.notification.
        return type != null ? type : "application/vnd." + context.getPackageName() + ".notification";
    }

    public boolean isForegroundLaunchEnabled() {
        return metaData.getBoolean(PREFIX + "FOREGROUND_LAUNCH", true);
    }
}
