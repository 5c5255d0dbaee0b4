/*
 * Passes camera preview frames to the scan view model: each frame's raw bytes go, with the preview
 * resolution from CameraConfigurationManager, to ScanActivityViewModel.decode. setDelegate must be
 * called before frames arrive; until then, or after it is set to null, frames are only logged and
 * dropped.
 */
package com.personal.personalqr.commons.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import com.personal.personalqr.app.viewmodel.ScanActivityViewModel;

final class PreviewCallback implements Camera.PreviewCallback {

    private static final String TAG = PreviewCallback.class.getSimpleName();

    private final CameraConfigurationManager configManager;
    private ScanActivityViewModel scanViewModel;

    PreviewCallback(CameraConfigurationManager configManager) {
        this.configManager = configManager;
    }

    /**
     * May be replaced or cleared with null at any time, since onPreviewFrame checks it on every
     * frame.
     */
    void setDelegate(ScanActivityViewModel scanViewModel) {
        this.scanViewModel = scanViewModel;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point cameraResolution = configManager.getCameraResolution();
        if (scanViewModel != null) {
            Log.d(TAG, "Got preview callback");
            scanViewModel.decode(data, cameraResolution.x, cameraResolution.y);
        } else {
            Log.d(TAG, "Got preview callback, but no handler for it");
        }
    }

}
