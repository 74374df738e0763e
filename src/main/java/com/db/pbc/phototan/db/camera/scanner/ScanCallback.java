/*
 * Hooks a scanner calls for failure, preview start, per-frame decode and final result.
 */
package com.db.pbc.phototan.db.camera.scanner;

public interface ScanCallback {
    void onFailure();
    void onPreviewStarted();
    String decode(byte[] buffer, int width, int height);
    void onResult(String result);
}
