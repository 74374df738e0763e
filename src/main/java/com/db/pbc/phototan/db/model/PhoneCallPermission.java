/*
 * Holds a nullable phone call permission flag, reachable directly as a public field or through its
 * accessors.
 */
package com.db.pbc.phototan.db.model;

public class PhoneCallPermission {

    public Boolean phoneCallPermission;


    public Boolean getPhoneCallPermission() {
        return phoneCallPermission;
    }

    public void setPhoneCallPermission(Boolean phoneCallPermission) {
        this.phoneCallPermission = phoneCallPermission;
    }
}
