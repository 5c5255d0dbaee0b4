/*
 * Wraps one android.hardware.Camera. openDriver opens it and binds the preview surface,
 * startPreview and stopPreview flip a previewing flag that gates frame and focus requests, and
 * closeDriver releases it. Frames and focus results reach the scan view model through two
 * long-lived callbacks whose delegates are set per request and cleared on stop. The preview
 * resolution is read into the configuration manager on every openDriver call, so PreviewCallback
 * always sees the current size.
 */
package com.personal.personalqr.commons.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.personal.personalqr.app.viewmodel.ScanActivityViewModel;

import java.io.IOException;

/**
 * Owns the device camera: opens it on a preview surface, starts and stops the preview, hands
 * preview frames and auto-focus results on, and switches the torch.
 */
public final class CameraManager {

	private final CameraConfigurationManager configManager;
	private final PreviewCallback previewCallback;
	private final AutoFocusCallback autoFocusCallback;
	private Camera camera;
	/**
	 * True only between startPreview and stopPreview or closeDriver; frame and focus requests are
	 * ignored while it is false.
	 */
	private boolean previewing;

	public CameraManager(Context context) {
		this.configManager = new CameraConfigurationManager();
		this.previewCallback = new PreviewCallback(configManager);
		this.autoFocusCallback = new AutoFocusCallback();
	}

	/**
	 * Opens the camera, if not open yet, and shows its preview on the given surface.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		// A repeat call reuses the open camera and only rebinds the surface and rereads the
		// resolution.
		if (camera == null) {
			camera = Camera.open();
			// Camera.open returns null on a device with no back-facing camera, and that case
			// reaches the caller as an IOException.
			if (camera == null) {
				throw new IOException("No camera could be opened");
			}
		}
		camera.setPreviewDisplay(holder);
		// Read right after binding, so the preview size is known before the first frame request.
		configManager.initFromCameraParameters(camera);
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			// Reset with the release, so a later openDriver followed by startPreview starts the
			// preview again.
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	/**
	 * Stops the preview and drops the pending frame and focus receivers.
	 */
	public void stopPreview() {
		if (camera != null && previewing) {
			camera.stopPreview();
			// After this, a late focus result finds no delegate and is only logged by
			// AutoFocusCallback.
			previewCallback.setDelegate(null);
			autoFocusCallback.setDelegate(null, 0);
			previewing = false;
		}
	}

	/**
	 * Asks for one preview frame, which is handed to the view model to decode.
	 */
	public void requestPreviewFrame(ScanActivityViewModel scanViewModel, int message) {
		if (camera != null && previewing) {
			previewCallback.setDelegate(scanViewModel);
			// A one-shot callback delivers a single frame, so the view model must call this again
			// after each decode attempt.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public void requestAutoFocus(ScanActivityViewModel scanViewModel, int message) {
		if (camera != null && previewing) {
			// The delegate is set before autoFocus so that the callback has a receiver when it
			// fires.
			autoFocusCallback.setDelegate(scanViewModel, message);
			camera.autoFocus(autoFocusCallback);
		}
	}

	public void setTorch(boolean on) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			// This works whenever the camera is open, previewing or not. The whole parameter set
			// is read, changed and written back.
			parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
		}
	}

	/**
	 * Wraps a preview frame in a luminance source over the whole frame.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// The crop is the full frame at offset 0,0, so a 640x480 frame yields a 640x480 source.
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height);
	}
}
