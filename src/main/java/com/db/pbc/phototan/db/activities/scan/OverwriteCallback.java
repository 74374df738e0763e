/*
 * Run when the user agrees in the dialog to overwrite an existing activation.
 */
package com.db.pbc.phototan.db.activities.scan;

public interface OverwriteCallback {
    void confirmOverwrite();
}
