/*
 * Gives ZXing the luminance of a rectangle cut from a camera preview frame, without converting
 * colour. getRow and getMatrix read straight from the Y plane, using the frame width as the row
 * stride and shifting every read by the left and top offsets. renderCroppedGreyscaleBitmap turns
 * the same matrix into a bitmap through ScanUtils.
 */
package com.personal.personalqr.commons.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.personal.personalqr.commons.utils.ScanUtils;

/**
 * Luminance of a rectangle of a YUV preview frame (NV21 and the like): the first
 * dataWidth * dataHeight bytes of the frame are the Y plane, one byte of luminance per pixel.
 */
public final class PlanarYUVLuminanceSource extends LuminanceSource {

	private final byte[] yuvData;
	/**
	 * Row stride of the frame: pixel (x, y) of the crop is at index (y + top) * dataWidth + left +
	 * x.
	 */
	private final int dataWidth;
	private final int left;
	private final int top;

	public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight,
			int left, int top, int width, int height) {
		super(width, height);
		this.yuvData = yuvData;
		this.dataWidth = dataWidth;
		this.left = left;
		this.top = top;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		int width = getWidth();
		// The caller's buffer is reused when it is long enough; otherwise a new one of exactly
		// width bytes is made.
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		// With dataWidth 640, left 0 and top 0, row 2 starts at byte 1280 of the frame.
		System.arraycopy(yuvData, (y + top) * dataWidth + left, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		int width = getWidth();
		int height = getHeight();
		// Packed with no padding, width bytes per row, so the crop can be narrower than the frame.
		byte[] matrix = new byte[width * height];
		for (int y = 0; y < height; y++) {
			// The rows are copied one at a time because the crop width can differ from the frame
			// stride.
			System.arraycopy(yuvData, (y + top) * dataWidth + left, matrix, y * width, width);
		}
		return matrix;
	}

	/**
	 * The cropped rectangle as an opaque grey bitmap.
	 */
	public Bitmap renderCroppedGreyscaleBitmap() {
		return ScanUtils.getBitmap(getMatrix(), getWidth(), getHeight());
	}
}
