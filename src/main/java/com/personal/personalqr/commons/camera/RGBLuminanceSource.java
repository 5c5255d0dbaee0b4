/*
 * Turns an ARGB bitmap, or an image file decoded into one, into one luminance byte per pixel in
 * the constructor. It then serves ZXing rows and the full matrix from that one array. The file
 * path route throws FileNotFoundException before any pixel work when the image cannot be decoded.
 */
package com.personal.personalqr.commons.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.LuminanceSource;

import java.io.FileNotFoundException;

/**
 * Luminance of an image's ARGB pixels, for decoding a picture file or a bitmap.
 */
public final class RGBLuminanceSource extends LuminanceSource {

	/**
	 * width * height bytes in row-major order, filled once in the constructor and never changed
	 * afterwards.
	 */
	private final byte[] luminances;

	public RGBLuminanceSource(String path) throws FileNotFoundException {
		// loadBitmap runs before the delegated constructor, so an unreadable path fails before the
		// superclass is built.
		this(loadBitmap(path));
	}

	public RGBLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		// Packed row-major with stride equal to width, so pixel (x, y) is at y * width + x.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		luminances = new byte[width * height];
		for (int i = 0; i < pixels.length; i++) {
			// The alpha channel is dropped. White (255, 255, 255) gives (255 + 510 + 255) >> 2 =
			// 255, and pure red gives 63; the cast stores 255 as the signed byte -1.
			int r = (pixels[i] >> 16) & 0xff;
			int g = (pixels[i] >> 8) & 0xff;
			int b = pixels[i] & 0xff;
			// Green counts twice, as the eye sees it brighter.
			luminances[i] = (byte) ((r + 2 * g + b) >> 2);
		}
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		int width = getWidth();
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		// Rows are contiguous because the array holds exactly width bytes per row.
		System.arraycopy(luminances, y * width, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		// This returns the internal array itself, so callers must not change it.
		return luminances;
	}

	/**
	 * Loads the image file as a bitmap.
	 *
	 * @throws FileNotFoundException when the file is missing or is not an image
	 */
	public static Bitmap loadBitmap(String path) throws FileNotFoundException {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		// BitmapFactory.decodeFile returns null both for a missing file and for data it cannot
		// decode.
		if (bitmap == null) {
			throw new FileNotFoundException("Couldn't open " + path);
		}
		return bitmap;
	}
}
