/*
 * Collects an e-mail address, a subject and a body, and turns them into a saved QR history item
 * when the button is pressed. The view model checks the address. If it passes, the model formats
 * the three fields into one text, wraps it in an item of type "MAIL", saves it, and the item opens
 * in ScanResultActivity. Otherwise a toast asks for the address again. Enter key-downs in the
 * fields move focus from one field to the next.
 */
package com.personal.personalqr.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Settings;
import com.personal.personalqr.R;
import com.personal.personalqr.app.viewdelegate.CreateActivityViewDelegate;
import com.personal.personalqr.app.viewmodel.CreateActivityViewModel;
import com.personal.personalqr.commons.model.QrHistory;
import com.personal.personalqr.commons.utils.ScanUtils;

/**
 * <p>
 * Create an e-mail qr
 * </p>
 * 
 * @class CreateEmailActivity
 */
public class CreateEmailActivity extends SherlockActivity implements CreateActivityViewDelegate,
	                                                                 View.OnKeyListener {

	private EditText mail;
	private EditText subject;
	private EditText body;
	private Button button;

	/**
	 * Activity model
	 */
	private CreateActivityViewModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_email_activity);
		/* Init model */
		model = new CreateActivityViewModel(this, this);
		/* Init the content */
		this.init();
		/* Settup the content */
		this.setUp();
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		// Any menu item, including up, returns to the creation menu (CreateActivity).
		Intent upIntent = new Intent(this, CreateActivity.class);
		NavUtils.navigateUpTo(this, upIntent);
		return super.onOptionsItemSelected(item);

	}

	/**
	 * Init activity
	 */
	private void init() {

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Create the content for layout
	 */
	private void setUp() {

		/* Mail */
		mail = (EditText) findViewById(R.id.create_qr_email_dir);
		mail.setOnKeyListener(this);
		/* Subject */
		subject = (EditText) findViewById(R.id.create_qr_email_subject);
		subject.setOnKeyListener(this);
		/* Description */
		body = (EditText) findViewById(R.id.create_qr_email_body);
		body.setOnKeyListener(this);
		/* Button */
		button = (Button) findViewById(R.id.create_text_button);

		// createQr is a field set when the activity is constructed, so it already exists when
		// setUp attaches it.
		button.setOnClickListener(createQr);
	}

	View.OnClickListener createQr = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Only the address is checked; subject and body go into formatEmail even when they are
			// empty.
			if (model.checkEmail(mail.getText().toString())) {

				this.encodeText();

			} else {

				Toast toast =
				              Toast.makeText(CreateEmailActivity.this,
				                             getString(R.string.email_edit_messege), Toast.LENGTH_SHORT);

				toast.show();
			}
		}

		// encodeText is a private method of the anonymous listener, so only its onClick reaches
		// it, and only once the address has passed checkEmail.
		private void encodeText() {
			/* Email */
			QrHistory qrHistory =
			                      model.createItemHistory(model.formatEmail(mail.getText().toString(),
			                                                                subject.getText().toString(),
			                                                                body.getText().toString()),
			                                              "MAIL");

			/* Save item in the database */
			model.saveItem(qrHistory);
			/* Go to scan result */
			Intent i = new Intent(CreateEmailActivity.this, ScanResultActivity.class);
			// The same QrHistory object that was passed to saveItem goes out as the "item" extra,
			// with "from" set to "new".
			i.putExtra("item", qrHistory);
			// The type extra comes from the item's own type through ScanUtils.getItemTypeId, not
			// from the "MAIL" literal directly.
			i.putExtra("type", ScanUtils.getItemTypeId(qrHistory.getType()));
			i.putExtra("from", "new");
			startActivity(i);
		}

	};

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public Context getContext() {
		return getApplicationContext();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	public void onResume() {
		Settings.publishInstallAsync(getContext(), "YOUR_FACEBOOK_APP_ID");
		super.onResume();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnKeyListener#onKey(android.view.View, int,
	 *      android.view.KeyEvent)
	 */
	public boolean onKey(View view,
	                     int keyCode,
	                     KeyEvent event) {
		boolean handled = false;

		// Only Enter key-downs are handled, and returning true consumes them, so the field never
		// receives that Enter. The address field moves focus to the subject and the subject to the
		// body. In the body, Enter is consumed and focus stays where it is. Key-ups and other keys
		// are not handled.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

			switch (view.getId()) {

			case R.id.create_qr_email_dir:

				subject.requestFocus();

				break;

			case R.id.create_qr_email_subject:

				body.requestFocus();

				break;

			}

			handled = true;
		}

		return handled;
	}
}
