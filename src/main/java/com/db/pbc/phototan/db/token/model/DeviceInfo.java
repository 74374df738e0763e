/*
 * Carries four strings about the device and the app build: model, language, OS version and app
 * version. The constructor sets them and getters expose them. Serializable lets it travel in a
 * Bundle or an Intent extra.
 */
package com.db.pbc.phototan.db.token.model;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    private String deviceModel;
    private String deviceLanguage;
    private String deviceOSVersion;
    private String appVersion;

    public DeviceInfo(String deviceModel, String deviceLanguage, String deviceOSVersion, String appVersion) {
        this.deviceModel = deviceModel;
        this.deviceLanguage = deviceLanguage;
        this.deviceOSVersion = deviceOSVersion;
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceOSVersion() {
        return deviceOSVersion;
    }

}
