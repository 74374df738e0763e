/*
 * Run when the user confirms the deactivation dialog; the scan presenter supplies it.
 */
package com.db.pbc.phototan.db.activities.scan;

public interface DeactivateCallback {
    void confirmDeactivation();
}
