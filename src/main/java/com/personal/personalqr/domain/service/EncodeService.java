/*
 * Renders text as a QR code bitmap whose side is seven eighths of the screen's shorter side. The
 * content is encoded with ZXing's QRCodeWriter after a UTF-8 byte trick, and the resulting module
 * matrix is turned into opaque black and white ARGB pixels. When the writer fails, the method logs
 * a warning and returns null.
 */
package com.personal.personalqr.domain.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.charset.Charset;

/**
 * Draws text as a QR code, black on white, sized to fit the screen. Text is written as UTF-8.
 */
public class EncodeService {

	private static final String TAG = EncodeService.class.getSimpleName();
	/**
	 * Opaque colours, so the bitmap has no transparent pixels.
	 */
	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;

	/**
	 * @return the QR code, or null when the content cannot be encoded (too long)
	 */
	public Bitmap encodeAsBitmap(String content, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The multiplication comes before the division to lose less to integer rounding: a
		// 1080x1920 screen gives 1080 * 7 / 8 = 945.
		int dimension = Math.min(metrics.widthPixels, metrics.heightPixels) * 7 / 8;

		// The UTF-8 bytes go in ZXing's default ISO-8859-1 byte mode, and readers take them as
		// UTF-8. A CHARACTER_SET hint would add a header that ZXing 2.0 leaves out when it sizes
		// the code, so some contents would not fit.
		String bytes = new String(content.getBytes(Charset.forName("UTF-8")), Charset.forName("ISO-8859-1"));
		BitMatrix matrix;
		try {
			// The matrix size comes from the writer, which is why the loop below reads width and
			// height back from it rather than using dimension.
			matrix = new QRCodeWriter().encode(bytes, BarcodeFormat.QR_CODE, dimension, dimension);
		} catch (WriterException e) {
			Log.w(TAG, e);
			return null;
		}

		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major: pixel (x, y) goes to y * width + x, the layout setPixels expects with
				// stride width.
				pixels[y * width + x] = matrix.get(x, y) ? BLACK : WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
