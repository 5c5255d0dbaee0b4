/*
 * Screen that builds a phone-number QR item from a number typed by hand or picked from the device
 * contacts. Tapping the contacts icon launches a phone picker with request code PICK_CONTACT, and
 * onActivityResult copies the chosen number into the field. The create button checks the field
 * with ScanUtils.checkText, then prefixes "tel:", saves the item as "TELEFONO", tracks an
 * analytics event and opens ScanResultActivity.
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
import com.personal.personalqr.commons.ga.GoogleAnalyticsTracker;
import com.personal.personalqr.commons.model.QrHistory;
import com.personal.personalqr.commons.utils.ScanUtils;

public class CreatePhoneActivity extends SherlockActivity implements CreateActivityViewDelegate {
	/**
	 * Request code that ties the picker launched by callContacts to the branch in
	 * onActivityResult. Results with any other code are ignored.
	 */
	private static final int PICK_CONTACT = 1;
	private EditText editPhone;
	private Button button;
	private CreateActivityViewModel model;
	private ImageView contacts;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Here the model is built before setContentView. It only has to exist before the first
		// click.
		model = new CreateActivityViewModel(this, this);
		setContentView(R.layout.create_phone_activity);
		init();
		setUp();
	}
	
	@Override
	public void onResume() {
		Settings.publishInstallAsync(getContext(), "YOUR_FACEBOOK_APP_ID");
		super.onResume();
	}
	
	/**
	 * Any menu item, not only Home, navigates up to CreateActivity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent upIntent = new Intent(this, CreateActivity.class);
		NavUtils.navigateUpTo(this, upIntent);
    	return super.onOptionsItemSelected(item);
	}

	@Override
	public Activity getActivity() {
		 return this;
	}

	@Override
	public Context getContext() {
		return getApplicationContext();
	}
	
	@Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
        case (PICK_CONTACT) :
            // Only a successful pick is handled. A cancelled pick leaves the field as it was.
            if (resultCode == Activity.RESULT_OK) {
                Uri contactData = data.getData();
                Cursor c = null;
                try {
                	// Queries the number and type columns of the picked phone row. Column 0, the
                	// number, is the value used below.
                	c =  getContentResolver().query(contactData, new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
                	// If the cursor is null or has no rows, the field stays untouched. Otherwise
                	// the first row's number replaces whatever was typed.
                	if (c != null && c.moveToFirst()) {
                		String number = c.getString(0);
                		c.getInt(1);
                		editPhone.setText(number);
                	} 
                } finally {
                	// Because this runs in finally, the cursor is released even when the query or
                	// a read throws.
                	if (c != null) {
                		c.close();
                	}
                }
                
            }
            break;
        }
    }
	
	/**
	 * Lets the user pick one phone entry. The result returns to onActivityResult under
	 * PICK_CONTACT.
	 */
	View.OnClickListener callContacts = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_PICK);
		    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
		    startActivityForResult(intent, PICK_CONTACT);
	    }
	};
	
	View.OnClickListener createQr = new View.OnClickListener() {
		public void onClick(View v) {
			// Validation runs on the bare input and the "tel:" prefix is added only afterwards, so
			// "5550100" is stored as "tel:5550100".
			if(ScanUtils.checkText(editPhone.getText().toString())){
				encodePhone();
			}else{
				Toast toast = Toast.makeText(CreatePhoneActivity.this, getString(R.string.phone_edit_message), Toast.LENGTH_SHORT);
    			toast.show();
			}

	    }
		
		private void encodePhone(){
			QrHistory qrHistory = model.createItemHistory("tel:"+editPhone.getText().toString(), "TELEFONO");
			model.saveItem(qrHistory);
			// The event is tracked after the item is saved and uses the same type label.
			GoogleAnalyticsTracker.trackCreateEvent("TELEFONO");
			Intent i = new Intent(CreatePhoneActivity.this, ScanResultActivity.class);
			i.putExtra("item", qrHistory);
			i.putExtra("type", ScanUtils.getItemTypeId(qrHistory.getType()));
			i.putExtra("from", "new");
			startActivity(i);
		}
	};
	
	private void init(){
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	/**
	 * Both listeners are field initializers, so they are already built when they are attached
	 * here.
	 */
	private void setUp(){
		editPhone = (EditText) findViewById(R.id.create_phone);
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(createQr);
		contacts = (ImageView) findViewById(R.id.contacts_phone);
		contacts.setOnClickListener(callContacts);
	}

}
