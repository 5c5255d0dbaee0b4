/*
 * Collects contact details for a vCard QR code, either typed into eight text fields or filled from
 * a contact picked in the system contacts app, and hands them to CreateActivityViewModel to
 * format, save and show. onCreate builds the view model, sets up the window and action bar, then
 * finds the fields and attaches listeners. The two click listeners are field initializers, so they
 * already exist when setUp attaches them. A contact pick comes back through onActivityResult,
 * which runs several ContactsContract queries on one reused cursor and copies the results into the
 * fields. The create button checks the name, builds and saves a QrHistory, and opens
 * ScanResultActivity with it.
 */
package com.personal.personalqr.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.NavUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Settings;
import com.personal.personalqr.R;
import com.personal.personalqr.app.viewdelegate.CreateActivityViewDelegate;
import com.personal.personalqr.app.viewmodel.CreateActivityViewModel;
import com.personal.personalqr.commons.model.QrHistory;
import com.personal.personalqr.commons.utils.ScanUtils;

import java.util.ArrayList;
import java.util.List;

public class CreateVcardActivity extends SherlockActivity implements
		CreateActivityViewDelegate, View.OnKeyListener {

	/**
	 * Request code that marks the contact picker result in onActivityResult; any other code is
	 * ignored there.
	 */
	private static final int PICK_CONTACT = 1001;
	/**
	 * Built in onCreate with this activity as both context source and view delegate; encodeText
	 * uses it to format, create and save the history item.
	 */
	private CreateActivityViewModel model;

	private EditText name;
	private EditText company;
	private EditText occupation;
	private EditText tel;
	private EditText cel;
	private EditText email;
	private EditText address;
	private EditText web;
	private ImageView contacts;
	private Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.create_vcard_activity);
		model = new CreateActivityViewModel(this, this);
		init();
		setUp();

	}

	/**
	 * Navigates up to CreateActivity for every selected item, not only Home, and still passes the
	 * item to the superclass.
	 */
	public boolean onOptionsItemSelected(
			MenuItem item) {
		// Respond to the action bar's Up/Home button
		Intent upIntent = new Intent(this, CreateActivity.class);
		NavUtils.navigateUpTo(this, upIntent);
		return super.onOptionsItemSelected(item);
	}

	private void init() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Every input field shares this activity's key listener so Enter walks the form (see onKey).
	 */
	private void setUp() {

		name = (EditText) findViewById(R.id.create_vcard_name);
		name.setOnKeyListener(this);
		company = (EditText) findViewById(R.id.create_vcard_company);
		company.setOnKeyListener(this);
		occupation = (EditText) findViewById(R.id.create_vcard_occupation);
		occupation.setOnKeyListener(this);
		tel = (EditText) findViewById(R.id.create_vcard_tel);
		tel.setOnKeyListener(this);
		cel = (EditText) findViewById(R.id.create_vcard_cel);
		cel.setOnKeyListener(this);
		email = (EditText) findViewById(R.id.create_vcard_email);
		email.setOnKeyListener(this);
		address = (EditText) findViewById(R.id.create_vcard_addres);
		address.setOnKeyListener(this);
		web = (EditText) findViewById(R.id.create_vcard_web);
		web.setOnKeyListener(this);

		contacts = (ImageView) findViewById(R.id.contacts);
		contacts.setOnClickListener(callContacts);

		button = (Button) findViewById(R.id.create_vcard_button);
		button.setOnClickListener(createQr);
	}

	View.OnClickListener callContacts = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, PICK_CONTACT);
		}
	};

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		switch (reqCode) {
		case (PICK_CONTACT):
			// Picker was cancelled: keep what the user already typed
			if (resultCode != RESULT_OK) {
				break;
			}
			// Each value starts empty, so a field whose query finds no row, or that is not reached
			// because an earlier step threw, is written back as empty text in the finally block.
			Cursor c = null;
			String mail = "";
			String names = "";
			String organization = "";
			String title = "";
			String street = "";
			String city = "";
			String state = "";
			String postalCode = "";
			String note = "";
			List<String> allNumbers = new ArrayList<String>();
			try {
				Uri result = data.getData();
				// The last path segment of the picked contact URI is its contact ID, used as the
				// selection argument of every query below.
				String id = result.getLastPathSegment();
				c = getContentResolver().query(
						ContactsContract.CommonDataKinds.Email.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?",
						new String[] { id }, null);

				int emailIdx = c
						.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);

				// Only the first email row is taken when the contact has several.
				if (c.moveToFirst()) {
					mail = c.getString(emailIdx);
				}
				c.close();
				c = getContentResolver().query(
						ContactsContract.Contacts.CONTENT_URI,
						null,
						ContactsContract.Contacts._ID + "=?",
						new String[] { id }, null);
				int nameId = c
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

				if (c.moveToFirst()) {
					names = c.getString(nameId);
				}
				c.close();
				c = getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
						new String[] { id }, null);
				int phoneId = c
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA);
				if (c.moveToFirst()) {
					while (!c.isAfterLast()) {
						String phone = c.getString(phoneId);
						allNumbers.add(phone);
						c.moveToNext();
					}
				}
				//Organization from contacts
				String orgWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
				String[] orgWhereParams = new String[]{id, 
				    ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
				 // Each query closes the previous cursor before c is reassigned, so only the last
				 // one is left for the finally block to close.
				 c.close();
				 c = getContentResolver().query(ContactsContract.Data.CONTENT_URI, 
				    null, orgWhere, orgWhereParams, null);
				// DATA holds the company name and TITLE the job title; only the first organization
				// row is read.
				if (c.moveToFirst()) {
				  organization = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
				  title = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
				}
				//Address from contacts
				String addrWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
				String[] addrWhereParams = new String[]{id, 
				    ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
				c.close();
				c = getContentResolver().query(ContactsContract.Data.CONTENT_URI, 
				    null, addrWhere, addrWhereParams, null);
				// Each postal row overwrites the previous one, so with several addresses the last
				// row wins.
				while (c.moveToNext()) {
				  street = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
				  city = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
				  state = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
				  postalCode = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
				}
				//Get note from contacts
				  String noteWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
				  String[] noteWhereParams = new String[]{id, 
				      ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};
				  c.close();
				  c = getContentResolver().query(ContactsContract.Data.CONTENT_URI, 
				          null, noteWhere, noteWhereParams, null);
				  if (c.moveToFirst()) {
				  note = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
				  }
						
			} catch (Exception e) {
				// A failure in any query is only logged; the finally block still writes whatever
				// values were read up to that point.
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				email.setText(mail);
				name.setText(names);
				
				// With two or more numbers the first goes to cel and the second to tel, so [A, B,
				// C] gives cel A, tel B and drops C; a single number goes to tel and cel keeps its
				// text; with none both keep their text.
				if(allNumbers.size() > 0){
					if(allNumbers.size() > 1){
						tel.setText(allNumbers.get(1));
						cel.setText(allNumbers.get(0));
					}else{
						tel.setText(allNumbers.get(0));
					}
				}
				company.setText(organization);
				occupation.setText(title);
				// The parts that the contact has, joined by commas.
				String addressText = "";
				// Null or empty parts are skipped, so street "Main 1", city "", state null and
				// postal code "1000" give "Main 1, 1000".
				for (String part : new String[] { street, city, state, postalCode }) {
					if (part != null && part.length() > 0) {
						addressText += (addressText.length() > 0 ? ", " : "") + part;
					}
				}
				address.setText(addressText);
				web.setText(note);
			}
			break;
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public Context getContext() {
		return this.getApplicationContext();
	}

	@Override
	public void onResume() {
		Settings.publishInstallAsync(getContext(), "YOUR_FACEBOOK_APP_ID");
		super.onResume();
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean handled = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (view.getId()) {
			case R.id.create_vcard_name:
				company.requestFocus();
				break;
			case R.id.create_vcard_company:
				occupation.requestFocus();
				break;
			case R.id.create_vcard_occupation:
				tel.requestFocus();
				break;
			case R.id.create_vcard_tel:
				cel.requestFocus();
				break;
			case R.id.create_vcard_cel:
				email.requestFocus();
				break;
			case R.id.create_vcard_email:
				address.requestFocus();
				break;
			case R.id.create_vcard_addres:
				web.requestFocus();
				break;
			default:
				break;
			}
			handled = true;
		}
		return handled;
	}

	View.OnClickListener createQr = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The name is the only field checked; if ScanUtils.checkText rejects it, a short toast
			// is shown and nothing is saved.
			if (ScanUtils.checkText(name.getText().toString())) {
				encodeText();
			} else {
				Toast toast = Toast.makeText(CreateVcardActivity.this,
						"Para crear el código, debes ingresar un nombre", Toast.LENGTH_SHORT);
				toast.show();
			}
		}

		// Passes the eight field texts to formatVcard in a fixed order, tags the item "CONTACTO",
		// saves it, then opens ScanResultActivity with the item, its type ID from ScanUtils and
		// "from" set to "new".
		private void encodeText() {
				QrHistory qrHistory = model.createItemHistory(
						model.formatVcard(name.getText().toString(), company
								.getText().toString(), occupation.getText()
								.toString(), tel.getText().toString(), cel
								.getText().toString(), email.getText()
								.toString(), address.getText().toString(), web
								.getText().toString()), "CONTACTO");
				model.saveItem(qrHistory);
				Intent i = new Intent(CreateVcardActivity.this,
						ScanResultActivity.class);
				i.putExtra("item", qrHistory);
				i.putExtra("type", ScanUtils.getItemTypeId(qrHistory.getType()));
				i.putExtra("from", "new");
				startActivity(i);

		}
	};
	
}
