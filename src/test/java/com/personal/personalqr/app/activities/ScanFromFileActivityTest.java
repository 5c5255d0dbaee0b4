/*
 * Runs the scan-from-file path: the scanner's navigation entry 2 opens an image chooser, its
 * result opens ScanFromFileActivity with an image path, and that screen decodes the image. Media
 * stands in for the MediaStore provider, and its static fields control the column and the path a
 * gallery query returns. png writes a white 300x300 PNG, with or without a QR code, to a temporary
 * folder that is removed after each test. Tests check the decoded, saved and shown result, the
 * decode error dialog that closes the screen, and the load error for paths that cannot be read or
 * for gallery rows without a path.
 */
package com.personal.personalqr.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.personal.personalqr.R;
import com.personal.personalqr.app.session.Session;
import com.personal.personalqr.commons.model.QrHistory;
import com.personal.personalqr.domain.service.HistoryService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class ScanFromFileActivityTest {

	/** The MediaStore as the gallery answers it: the picked image's file path in column, no row when null. */
	public static class Media extends ContentProvider {
		/**
		 * Static so each test can set them before the scanner queries. pick(String) resets column
		 * to DATA every time.
		 */
		static String column = MediaStore.Images.Media.DATA;
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor always has the one named column. With path null it has no rows, so the
			// scanner finds no path to pass on.
			MatrixCursor cursor = new MatrixCursor(new String[] { column });
			if (path != null) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Only query and getType are answered. Writes are accepted and ignored.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	private String png(String text) throws Exception {
		Bitmap image = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.WHITE);
		if (text != null) {
			// The matrix is asked for the full 300x300 size, so the code and its white margin
			// cover the whole bitmap.
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					if (qr.get(x, y)) {
						image.setPixel(x, y, Color.BLACK);
					}
				}
			}
		}
		// newFile creates a distinct file under the rule's folder, so calls within a test do not
		// overwrite each other.
		File file = folder.newFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/** Picks the image at path in the gallery from the scanner's "from file" entry and opens the screen it leads to. */
	private ScanFromFileActivity pick(String path) {
		// Resets column because the last test sets it to DISPLAY_NAME.
		Media.column = MediaStore.Images.Media.DATA;
		Media.path = path;
		// The media id in the uri is ignored by Media.query, which answers every uri the same way.
		return pick(Uri.parse("content://media/external/images/media/7"), path);
	}

	/** Picks the uri from the scanner's "from file" entry; the screen it leads to gets path. */
	private ScanFromFileActivity pick(Uri picked, String path) {
		new Session(context).setLegals(true);
		new Session(context).setHelp(false);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class).setup().get();
		// Entry 2 of the list navigation is the "from file" entry.
		scanner.onNavigationItemSelected(2, 2);
		ShadowActivity.IntentForResult chooser = shadowOf(scanner).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		assertEquals("image/*", get.getType());

		// The result is keyed by the chooser intent so it reaches the scanner's onActivityResult
		// as the answer to that request.
		shadowOf(scanner).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
		Intent open = shadowOf(scanner).getNextStartedActivity();
		assertEquals(ScanFromFileActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(path, open.getStringExtra("image"));
		return Robolectric.buildActivity(ScanFromFileActivity.class, open).setup().get();
	}

	private static String latestDialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void pickedPngWithQrIsShownDecodedSavedAndOpensResult() throws Exception {
		String text = "Código desde archivo";
		ScanFromFileActivity screen = pick(png(text));
		ImageView image = (ImageView) screen.findViewById(R.id.image_to_decode);
		// A width of 300 shows the picked file itself was loaded and displayed before any
		// decoding.
		assertEquals(300, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		screen.findViewById(R.id.decode_from_file_button).performClick();
		// The decoding result is posted, so the looper is idled before checking what was saved and
		// started.
		shadowOf(Looper.getMainLooper()).idle();

		List<QrHistory> saved = new HistoryService(context).getQrs();
		assertEquals(1, saved.size());
		assertEquals(text, saved.get(0).getContent());
		// Saved like a camera scan (0, not created), but the result screen is told it came from
		// "file".
		assertEquals(0, saved.get(0).getIsCreated());
		Intent result = shadowOf(screen).getNextStartedActivity();
		assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("file", result.getStringExtra("from"));
		ScanResultActivity shown = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
		assertEquals(text, ((TextView) shown.findViewById(R.id.result_content)).getText().toString());
	}

	@Test
	public void pngWithoutCodeShowsDecodeErrorWhoseButtonClosesScreen() throws Exception {
		// A PNG with no code loads fine but fails to decode. The dialog's positive button finishes
		// the screen, and nothing is saved.
		ScanFromFileActivity screen = pick(png(null));
		screen.findViewById(R.id.decode_from_file_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(context.getString(R.string.scan_from_file_error_decode_message), latestDialogMessage());
		assertEquals(0, new HistoryService(context).getQrs().size());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void pathThatCannotLoadShowsLoadError() throws Exception {
		// As on a device, a file that cannot be read gives no bitmap (Robolectric makes one up by default).
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// The file is never created in the folder, so the load error shows up after idling,
		// without pressing decode.
		pick(new File(folder.getRoot(), "borrada.png").getPath());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.scan_from_file_error_load_message), latestDialogMessage());
	}

	@Test
	public void fileUriIsReadAsItIsAndAGalleryWithoutThePathGivesTheLoadError() throws Exception {
		String path = png("Código desde el gestor de archivos");
		// A file uri is used as it is, without a provider query, and the image still loads.
		ImageView image = (ImageView) pick(Uri.fromFile(new File(path)), path).findViewById(R.id.image_to_decode);
		assertEquals(300, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		// A gallery row without the path, or no row at all, gives the load error.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Media returns no row, so the scanner passes a null path and the screen shows the load
		// error.
		pick(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.scan_from_file_error_load_message), latestDialogMessage());
		// A row with only a display name and no DATA column must also give a null path, which pick
		// checks against the "image" extra.
		Media.column = MediaStore.Images.Media.DISPLAY_NAME;
		Media.path = "foto.png";
		pick(Uri.parse("content://media/external/images/media/7"), null);
	}
}
