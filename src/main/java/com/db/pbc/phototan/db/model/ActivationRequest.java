/*
 * Immutable pair of a device code and a flag saying whether the request is a reactivation, both
 * set once in the constructor.
 */
package com.db.pbc.phototan.db.model;

public class ActivationRequest {

    private String deviceCode;
    private boolean reactivation;

    public ActivationRequest(final boolean reactivation, final String deviceCode) {
        this.reactivation = reactivation;
        this.deviceCode = deviceCode;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public boolean isReactivation() {
        return reactivation;
    }
}
