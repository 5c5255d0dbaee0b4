/*
 * Screen that turns a typed web address into a stored QR history item. onCreate sets the layout,
 * builds the view model and configures the action bar, then binds the address field and the create
 * button. A click checks the text with ScanUtils.checkUrl. Accepted text is saved unchanged as a
 * "WEB" item and shown in ScanResultActivity, while rejected text only produces a toast.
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

public class CreateUrlActivity extends SherlockActivity implements CreateActivityViewDelegate {
	
	private EditText editWeb;
	private Button button;
	private CreateActivityViewModel model;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_url_activity);
		model = new CreateActivityViewModel(this, this);
		init();
		setUp();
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
	
	/**
	 * Keeps the screen on and shows the Up arrow that leads to onOptionsItemSelected.
	 */
	private void init(){
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	private void setUp(){
		editWeb = (EditText) findViewById(R.id.edit_web);
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(createQr);
		// Returning true stops the field's own handling of the Enter key-down. Key-up events and
		// every other key return false and reach the field.
		editWeb.setOnKeyListener(new View.OnKeyListener() {    
	        public boolean onKey(View v, int keyCode, KeyEvent event) {
	            // Swallow Enter key presses in the URL field
	            return (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER);    
	        }
	    });
	}
	
	View.OnClickListener createQr = new View.OnClickListener() {
		public void onClick(View v) {
			if(ScanUtils.checkUrl(editWeb.getText().toString())){
				encodeUrl();
			}else{
				Toast toast = Toast.makeText(CreateUrlActivity.this, getString(R.string.url_edit_messege), Toast.LENGTH_SHORT);
    			toast.show();
			}

	    }
		
		private void encodeUrl(){
			// The address is stored exactly as typed, with no scheme added. Only checkUrl decides
			// whether it is accepted.
			QrHistory qrHistory = model.createItemHistory(editWeb.getText().toString(), "WEB");
			model.saveItem(qrHistory);
			// The item is saved before the result screen starts. The extras carry the item, its
			// type id and "new" under "from".
			Intent i = new Intent(CreateUrlActivity.this, ScanResultActivity.class);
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
		// Sends the install report before super.onResume, on every resume including the first.
		Settings.publishInstallAsync(getContext(), "YOUR_FACEBOOK_APP_ID");
	    super.onResume();
	}
}
