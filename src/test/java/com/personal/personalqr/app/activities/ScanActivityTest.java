/*
 * Runs the camera scanner against a shadow camera and hand-made NV21 preview frames. HostCamera
 * keeps the last opened camera and checks that a frame is delivered only after the activity armed
 * a one-shot preview callback. startScanner opens the scanner and fires surfaceCreated by hand,
 * which is when the camera gets opened. Tests then feed a blank frame and a frame holding a QR
 * code and check what is saved and started. They also drive autofocus and idle the looper for 1500
 * ms to reach the next focus request, and check that the flash menu toggles the torch except while
 * focus runs.
 */
package com.personal.personalqr.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.personal.personalqr.R;
import com.personal.personalqr.app.session.Session;
import com.personal.personalqr.commons.model.QrHistory;
import com.personal.personalqr.commons.utils.ContentTypes;
import com.personal.personalqr.domain.service.HistoryService;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanActivityTest.HostCamera.class)
public class ScanActivityTest {

	/** The device camera as the host runs it: a one-shot callback is used up by the frame it gets. */
	@Implements(Camera.class)
	public static class HostCamera extends ShadowCamera {
		/**
		 * Static because the scanner opens the camera itself. The test reads the instance back
		 * from here.
		 */
		static Camera opened;
		boolean frameAsked;

		@Implementation
		protected static Camera open() {
			return opened = ShadowCamera.open();
		}

		@Implementation
		@Override
		protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
			// A null callback cancels the request, so the flag follows whatever the activity last
			// set.
			frameAsked = callback != null;
			super.setOneShotPreviewCallback(callback);
		}

		@Override
		public void invokePreviewCallback(byte[] frame) {
			// This fails when the activity expects a second frame without arming the callback
			// again.
			assertTrue("no frame was asked for", frameAsked);
			// The one-shot callback is spent by this frame, so the activity must arm it again to
			// get the next one.
			frameAsked = false;
			super.invokePreviewCallback(frame);
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();

	private ActivityController<ScanActivity> startScanner() {
		new Session(context).setLegals(true);
		new Session(context).setHelp(false);
		ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class).setup();
		// Cleared after setup and before surfaceCreated, so opened can only hold the camera the
		// surface callbacks open in this test.
		HostCamera.opened = null;
		SurfaceView preview = (SurfaceView) controller.get().findViewById(R.id.preview_view);
		// No real surface is ever created, so the registered callbacks are fired by hand with the
		// fake holder.
		SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return controller;
	}

	/** An NV21 frame of the default 640x480 preview, white, with a QR of the text if given. */
	private static byte[] frame(String text) throws Exception {
		// NV21 is a full-size Y plane followed by half as many interleaved chroma bytes: 640 * 480
		// * 3 / 2 = 460800 bytes.
		int width = 640, height = 480;
		byte[] frame = new byte[width * height * 3 / 2];
		// Y of 0xFF is white. Chroma of 128 is neutral, so the frame carries no colour.
		Arrays.fill(frame, 0, width * height, (byte) 0xFF);
		Arrays.fill(frame, width * height, frame.length, (byte) 128);
		if (text != null) {
			// The 300x300 code is placed at x offset 170 and y offset 90, which centres it: (640 -
			// 300) / 2 = 170 and (480 - 300) / 2 = 90.
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < qr.getHeight(); y++) {
				for (int x = 0; x < qr.getWidth(); x++) {
					if (qr.get(x, y)) {
						// Dark modules become Y = 0 (black). Chroma is left neutral.
						frame[(y + 90) * width + x + 170] = 0;
					}
				}
			}
		}
		return frame;
	}

	@Test
	public void cameraFrameWithQrIsSavedAndShownAndLeavingReleasesCamera() throws Exception {
		ActivityController<ScanActivity> controller = startScanner();
		ScanActivity activity = controller.get();
		Camera camera = HostCamera.opened;
		HostCamera shadow = (HostCamera) shadowOf(camera);
		// Opening the surface already starts the preview, arms a frame and asks for focus.
		assertTrue(shadow.isPreviewing());
		assertTrue(shadow.frameAsked);
		assertTrue(shadow.hasRequestedAutoFocus());

		shadow.invokePreviewCallback(frame(null));
		shadowOf(Looper.getMainLooper()).idle();
		// A frame without a code starts nothing and arms the callback again.
		assertTrue("a blank frame asks for another", shadow.frameAsked);
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A finished focus run clears the request. Idling 1500 ms of looper time must bring a new
		// one while the preview runs.
		shadow.invokeAutoFocusCallback(true, camera);
		assertFalse(shadow.hasRequestedAutoFocus());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue("focus repeats while previewing", shadow.hasRequestedAutoFocus());

		String text = "http://example.com/qr?id=42";
		shadow.invokePreviewCallback(frame(text));
		shadowOf(Looper.getMainLooper()).idle();

		// The decoded text is saved once, typed as a URI and marked as not created by the user
		// (0).
		List<QrHistory> saved = new HistoryService(context).getQrs();
		assertEquals(1, saved.size());
		assertEquals(text, saved.get(0).getContent());
		assertEquals(ContentTypes.URI, saved.get(0).getType());
		assertEquals(0, saved.get(0).getIsCreated());

		Intent result = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
		// The result screen is told where the code came from and gets the saved item. Building it
		// proves it shows the text.
		assertEquals("scan", result.getStringExtra("from"));
		assertEquals(text, ((QrHistory) result.getSerializableExtra("item")).getContent());
		ScanResultActivity shown = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
		assertEquals(text, ((TextView) shown.findViewById(R.id.result_content)).getText().toString());

		// Pausing must stop the preview and release the camera.
		controller.pause();
		assertFalse(shadow.isPreviewing());
		assertTrue(shadow.isReleased());
	}

	@Test
	public void flashMenuTogglesTorch() throws Exception {
		// The device is made to report a flash before the scanner opens.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		ScanActivity activity = startScanner().get();
		RoboMenu menu = new RoboMenu(activity);
		// The menu goes through the panel callbacks and onMenuItemSelected, as the window delivers
		// them.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		MenuItem flash = menu.findItem(R.id.menu_flash);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, flash);
		assertEquals("torch", HostCamera.opened.getParameters().getFlashMode());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, flash);
		assertEquals("off", HostCamera.opened.getParameters().getFlashMode());

		ShadowCamera camera = shadowOf(HostCamera.opened);
		camera.invokeAutoFocusCallback(true, HostCamera.opened);
		// Done twice to show that focus keeps repeating. In each run a toggle made while a focus
		// request is pending leaves the mode off, and toggling works again once focus has reported
		// back.
		for (int run = 0; run < 2; run++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
			assertTrue("the next focus run is asked for", camera.hasRequestedAutoFocus());
			activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, flash);
			assertEquals("left as it is while focusing", "off", HostCamera.opened.getParameters().getFlashMode());
			camera.invokeAutoFocusCallback(true, HostCamera.opened);
			activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, flash);
			assertEquals("torch", HostCamera.opened.getParameters().getFlashMode());
			activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, flash);
			assertEquals("off", HostCamera.opened.getParameters().getFlashMode());
		}
	}
}
