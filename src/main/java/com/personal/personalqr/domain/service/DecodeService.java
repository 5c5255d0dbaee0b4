/*
 * Decodes barcodes with ZXing from three inputs: camera preview frames, image files and in-memory
 * bitmaps. For camera frames, decode asks the scan view delegate's camera manager for a luminance
 * source and keeps it in a field. It then reports to a view model either success, with a greyscale
 * rendering of that source, or failure. The file and bitmap paths each build an RGB source,
 * binarize it with HybridBinarizer and run the reader. The file path reports to its view model,
 * while the bitmap path returns the result or null.
 */
package com.personal.personalqr.domain.service;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.personal.personalqr.app.viewdelegate.ScanActivityViewDelegate;
import com.personal.personalqr.app.viewmodel.ScanActivityViewModel;
import com.personal.personalqr.app.viewmodel.ScanFromFileActivityViewModel;
import com.personal.personalqr.commons.camera.PlanarYUVLuminanceSource;
import com.personal.personalqr.commons.camera.RGBLuminanceSource;

import java.io.FileNotFoundException;
import java.util.Map;

public class DecodeService {
    private static final String TAG = DecodeService.class.getSimpleName();
    /**
     * Set only by the two-argument constructor; decode needs it to reach the camera manager.
     */
    private ScanActivityViewDelegate viewScan ;
    private MultiFormatReader multiFormatReader;
    /**
     * Holds the latest camera-frame source so decode can render the cropped greyscale image after
     * getDecodeResult fills it.
     */
    private PlanarYUVLuminanceSource source;

    public DecodeService(ScanActivityViewDelegate viewScan, Map<DecodeHintType, Object> hints) {
        this.viewScan = viewScan;
        reset(hints);
    }

    /**
     * Suits decodeFromFile and decodeFromBitmap, which create their own reader; decode relies on
     * the delegate that only the other constructor sets.
     */
    public DecodeService() {

    }


    /**
     * Replaces the reader with a new one carrying the given hints, which getDecodeResult keeps by
     * using decodeWithState.
     */
    public void reset(Map<DecodeHintType, Object> hints) {
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
    }

    /**
     * Decode from a byte array
     */
    public void decode(byte[] data, int width, int height, ScanActivityViewModel delegate) {
        // The timing covers building the source and decoding, and is logged in milliseconds only
        // on success.
        long start = System.currentTimeMillis();
        Result rawResult = getDecodeResult(data, width, height);
        if (rawResult != null) {
            long end = System.currentTimeMillis();
            Log.d(TAG, "Found barcode in " + (end - start) + " ms");
            if (delegate != null) {
                Log.i(TAG, "call to activity success decode");
                // Must follow getDecodeResult, since the source field rendered here was just set
                // from this frame.
                delegate.decodeSucceeded(rawResult, source.renderCroppedGreyscaleBitmap());
            }
        } else {
            Log.i(TAG, "call to activity failed decode");
            // A null delegate skips reporting in both branches.
            if (delegate != null)
                delegate.decodeFailed();
        }
    }

    /**
     * Decodes the image at the given path and reports the outcome to the delegate.
     *
     * @param imagePath path of the image file
     */
    public void decodeFromFile(String imagePath, ScanFromFileActivityViewModel delegate) {
        // Overwrites the shared reader with one that has no hints, so later camera decodes lose
        // the hints given to reset until reset is called again.
        multiFormatReader = new MultiFormatReader();
        LuminanceSource source = null;
        try {
            source = new RGBLuminanceSource(imagePath);
        } catch (FileNotFoundException e) {
            Log.i(TAG, "call to activity failed decode");
            // Unreadable files and out-of-memory errors are reported here and leave source null,
            // so the decode step below is skipped.
            delegate.decodeFailed();
        } catch (OutOfMemoryError e) {
            Log.i(TAG, "call to activity failed decode");
            delegate.decodeFailed();
        }
        if (source != null) {

            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

            try {
                // MultiFormatReader.decode clears any hints before decoding, so every supported
                // format is tried.
                Result result = multiFormatReader.decode(bitmap);
                Log.i(TAG, "call to activity success decode");
                delegate.decodeSucceeded(result);
            } catch (ReaderException e) {
                Log.i(TAG, "call to activity failed decode");
                delegate.decodeFailed();
            } catch (NullPointerException e) {
                Log.i(TAG, "call to activity failed decode");
                delegate.decodeFailed();
            } finally {
                // Runs after either outcome so the reader carries no state into the next image.
                multiFormatReader.reset();
            }
        }
    }

    /**
     * @param bitmap image to decode
     * @return the decoded result, or null if none was found
     */
    public Result decodeFromBitmap(Bitmap bitmap) {
        // Like decodeFromFile, this replaces the shared reader with one that has no hints.
        multiFormatReader = new MultiFormatReader();
        LuminanceSource source;
        try {
            source = new RGBLuminanceSource(bitmap);
            if (source == null) return null;
        } catch (OutOfMemoryError e) {
            // An out-of-memory error while reading the pixels yields null instead of propagating.
            return null;
        }

        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

        try {
            // A ReaderException or NullPointerException also yields null, and the reader is reset
            // in every case.
            return multiFormatReader.decodeWithState(binaryBitmap);
        } catch (ReaderException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        } finally {
            multiFormatReader.reset();
        }
    }

    /**
     * It is not known whether the byte data contains a barcode,
     * so decoding is attempted inside a try/catch.
     * If a barcode is present, {@link MultiFormatReader#decode} returns
     * a Result object; otherwise it throws a ReaderException and null is returned.
     */
    private Result getDecodeResult(byte[] data, int width, int height) {
        Result rawResult = null;
        // The camera manager may return null, in which case no decode is attempted and null is
        // returned.
        source = viewScan.getCameraManager().buildLuminanceSource(data, width, height);

        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

            try {
                // decodeWithState keeps the hints given to reset; decode would drop them.
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // continue
            } finally {
                multiFormatReader.reset();
            }
        }
        return rawResult;
    }


}
