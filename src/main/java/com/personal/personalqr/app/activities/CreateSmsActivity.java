/*
 * Screen that builds an SMS QR item from a recipient number and a message. The number can be typed
 * or chosen through the contacts picker, and pressing Enter in the number field moves focus to the
 * message. The create button lets the view model's checkSms judge both fields together, then joins
 * them into SMSTO:number:message, saves the item as "SMS" and opens ScanResultActivity. A rejected
 * pair only shows a toast.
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

public class CreateSmsActivity extends SherlockActivity implements CreateActivityViewDelegate, View.OnKeyListener {
	private EditText editNumber;
	private EditText editMessege;
	/**
	 * Request code shared by callContacts and onActivityResult. It is only compared within this
	 * activity.
	 */
	private static final int PICK_CONTACT = 1;
	private Button button;
	private CreateActivityViewModel model;
	private ImageView contacts;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_sms_activity);
        model = new CreateActivityViewModel(this, this);
        init();
        setUp();
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent upIntent = new Intent(this, CreateActivity.class);
		NavUtils.navigateUpTo(this, upIntent);
    	return super.onOptionsItemSelected(item);
	}
	
	private void init(){
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	private void setUp(){
		editNumber = (EditText) findViewById(R.id.sms_phone);
		editMessege = (EditText) findViewById(R.id.sms_messege);
		// The activity itself is the key listener and is attached only here, so onKey sees events
		// from the number field alone.
		editNumber.setOnKeyListener(this);
		contacts = (ImageView) findViewById(R.id.contacts);
		contacts.setOnClickListener(callContacts);
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(createQr);
	}
	
	@Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
        case (PICK_CONTACT) :
            // Cancelled picks and other request codes leave the number field unchanged.
            if (resultCode == Activity.RESULT_OK) {
                Uri contactData = data.getData();
                Cursor c = null;
                try {
                	// Reads the number and type columns of the picked phone row. Only column 0
                	// feeds the field.
                	c =  getContentResolver().query(contactData, new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
                	// With no cursor or no row nothing changes. Otherwise the picked number
                	// overwrites the typed one, and the message field keeps its text.
                	if (c != null && c.moveToFirst()) {
                		String number = c.getString(0);
                		c.getInt(1);
                		editNumber.setText(number);
                	} 
                } finally {
                	// The finally block closes the cursor even if the query or a read throws.
                	if (c != null) {
                		c.close();
                	}
                }
                
            }
            break;
        }
    }
	
	/**
	 * Opens a phone-entry picker whose result comes back to onActivityResult under PICK_CONTACT.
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
				// Validation goes through the view model rather than ScanUtils, and it receives
				// the number and the message together.
				if(model.checkSms(editNumber.getText().toString(), editMessege.getText().toString())){
					encodeSms();
				}else{
					Toast toast = Toast.makeText(CreateSmsActivity.this, getString(R.string.sms_edit_messege), Toast.LENGTH_SHORT);
	    			toast.show();
				}
	    }
		
		private void encodeSms(){
			// Example: number "5550100" and message "Hola" give "SMSTO:5550100:Hola". A colon
			// inside the message is written unchanged.
			String content = "SMSTO:"+editNumber.getText().toString()+":"+editMessege.getText().toString();
			QrHistory qrHistory = model.createItemHistory(content, "SMS");
			model.saveItem(qrHistory);
			// The item is saved before the result screen starts. The extras are the item, its type
			// id and "new" under "from".
			Intent i = new Intent(CreateSmsActivity.this, ScanResultActivity.class);
			i.putExtra("item", qrHistory);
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
	
	@Override
    public void onResume() {
		// Sends the install report before super.onResume on every resume.
		Settings.publishInstallAsync(getContext(), "YOUR_FACEBOOK_APP_ID");
	    super.onResume();
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean handle = false;
		if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			switch (view.getId()) {
				case R.id.sms_phone: {
					editMessege.requestFocus();
					break;
				}
				
			}
			// Every Enter press is consumed, whichever field sent it
			handle = true;
		}
		return handle;
	}
	
}
