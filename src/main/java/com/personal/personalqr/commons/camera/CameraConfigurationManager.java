/*
 * Reads the opened camera's preview size into a Point once per openDriver call.
 */
package com.personal.personalqr.commons.camera;

import android.graphics.Point;
import android.hardware.Camera;

/**
 * Holds the preview resolution of the opened camera, which PreviewCallback passes on with each
 * frame.
 */
final class CameraConfigurationManager {

	private Point cameraResolution;

	/**
	 * Must run after the camera is opened; until then getCameraResolution returns null.
	 */
	void initFromCameraParameters(Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		cameraResolution = new Point(size.width, size.height);
	}

	Point getCameraResolution() {
		return cameraResolution;
	}
}
