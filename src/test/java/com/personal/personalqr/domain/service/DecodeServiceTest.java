/*
 * Exercises DecodeService through both scanner view models by standing in for their view. Each
 * decode path ends in handleDecode or decodeFailed, and those callbacks store the result, the
 * image and failure counts in fields that the tests then assert on. The first test builds a
 * synthetic 640x480 camera frame with a QR code drawn into its brightness plane, and also a blank
 * copy of it. The second test decodes from a missing file and from an ARGB bitmap that is first
 * plain white and then carries the code.
 */
package com.personal.personalqr.domain.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.personal.personalqr.app.viewdelegate.ScanActivityViewDelegate;
import com.personal.personalqr.app.viewdelegate.ScanFromFileActivityViewDelegate;
import com.personal.personalqr.app.viewmodel.ScanActivityViewModel;
import com.personal.personalqr.app.viewmodel.ScanFromFileActivityViewModel;
import com.personal.personalqr.commons.camera.CameraManager;

import java.util.Arrays;
import java.util.EnumMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

/** The test is the scanner's and the file screen's view: it records what the view models pass on. */
@RunWith(RobolectricTestRunner.class)
public class DecodeServiceTest implements ScanActivityViewDelegate, ScanFromFileActivityViewDelegate {

	private static final String TEXT = "Texto del código";
	private final Context context = RuntimeEnvironment.getApplication();
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * These fields keep their values across decode calls within one test, so decoded is cleared by
	 * hand before a call whose failure is checked.
	 */
	private Result decoded;
	private Bitmap barcode;
	/**
	 * The anonymous view model in the first test counts here, while decodeFailed(String) from the
	 * file path counts fileFailures.
	 */
	private int failures;
	private int fileFailures;

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	public CameraManager getCameraManager() {
		return new CameraManager(context);
	}

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode) {
		this.decoded = rawResult;
		this.barcode = barcode;
	}

	@Override
	public void handleDecode(Result rawResult) {
		this.decoded = rawResult;
	}

	@Override
	public void decodeFailed(String error) {
		fileFailures++;
	}

	/**
	 * This is a 300x300 matrix holding TEXT, and QRCodeWriter surrounds it with its own white
	 * border.
	 */
	private static BitMatrix qr() throws Exception {
		return new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, 300, 300);
	}

	@Test
	public void frameWithCodeSucceedsWithItsGreyImageAndBlankFrameFails() throws Exception {
		// The override only counts failed frames. The two null arguments are passed as they stand.
		ScanActivityViewModel model = new ScanActivityViewModel(this, null, null) {
			@Override
			public void decodeFailed() {
				failures++;
			}
		};
		// An empty hint map places no limit on the formats searched.
		DecodeService service = new DecodeService(this, new EnumMap<DecodeHintType, Object>(DecodeHintType.class));
		BitMatrix qr = qr();
		// The frame uses a 4:2:0 layout: 640*480 = 307200 brightness bytes, then 153600 chroma
		// bytes, for 460800 in all. Brightness 0xFF is white, and chroma 128 carries no colour.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, 0, 640 * 480, (byte) 0xFF);
		Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
		// The copy is taken before the code is drawn, so blank stays all white.
		byte[] blank = frame.clone();
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				if (qr.get(x, y)) {
					// The offsets centre the code in the frame: (640-300)/2 = 170 and (480-300)/2
					// = 90. The index is row*640+column in the brightness plane, and dark modules
					// become 0.
					frame[(y + 90) * 640 + x + 170] = 0;
				}
			}
		}

		service.decode(frame, 640, 480, model);
		assertEquals(TEXT, decoded.getText());
		// The bitmap handed back covers the whole frame, not just the code.
		assertEquals(640, barcode.getWidth());
		assertEquals(480, barcode.getHeight());
		int[] on = qr.getTopLeftOnBit();
		// The first dark module, shifted by the same offsets, comes back opaque black, while
		// corner (0,0) lies in the white margin.
		assertEquals(0xFF000000, barcode.getPixel(on[0] + 170, on[1] + 90));
		assertEquals(0xFFFFFFFF, barcode.getPixel(0, 0));
		assertEquals(0, failures);

		// This makes the assertNull below depend only on the blank frame.
		decoded = null;
		service.decode(blank, 640, 480, model);
		assertNull(decoded);
		assertEquals(1, failures);

		// The service's hints hold for every frame: one that only looks for EAN-13 reads no QR code.
		EnumMap<DecodeHintType, Object> ean = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		ean.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.EAN_13));
		// decoded is still null from the blank frame, so only the failure count can change.
		new DecodeService(this, ean).decode(frame, 640, 480, model);
		assertNull(decoded);
		assertEquals(2, failures);
	}

	@Test
	public void missingFileFailsOnceAndBitmapDecodesOnlyWithCode() throws Exception {
		// As on a device, a missing file gives no bitmap (Robolectric makes one up by default).
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// The file view model passes the failure on through decodeFailed(String), and nothing
		// reaches handleDecode.
		new DecodeService().decodeFromFile("/no/such/image.png", new ScanFromFileActivityViewModel(this));
		assertEquals(1, fileFailures);
		assertNull(decoded);

		Bitmap image = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.WHITE);
		// This path returns its Result directly, with null for no code, instead of calling back.
		assertNull(new DecodeService().decodeFromBitmap(image));
		BitMatrix qr = qr();
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				if (qr.get(x, y)) {
					// The code is drawn at the origin without an offset, because the matrix
					// already carries its white border.
					image.setPixel(x, y, Color.BLACK);
				}
			}
		}
		assertEquals(TEXT, new DecodeService().decodeFromBitmap(image).getText());
	}
}
