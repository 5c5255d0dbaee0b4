/*
 * Screen where the user types free text and turns it into a stored QR history item. onCreate sets
 * the layout, builds the view model, configures the window and action bar, then binds the text
 * field and create button. The button's listener checks the text with ScanUtils, asks the model to
 * build and save a "TEXTO LIBRE" item, and opens ScanResultActivity with it.
 */
package com.personal.personalqr.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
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

public class CreateFreeTextActivity extends SherlockActivity implements CreateActivityViewDelegate {
	private EditText editText;
	private Button button;
	private CreateActivityViewModel model;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_free_text_activity);
		// The model is created before setUp attaches the button listener, so it already exists
		// when a click reaches encodeText.
		model = new CreateActivityViewModel(this, this);
		init();
		setUp();
	}
	
	/**
	 * Any selected menu item, not only Home, navigates up to CreateActivity before the superclass
	 * handles it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent upIntent = new Intent(this, CreateActivity.class);
		NavUtils.navigateUpTo(this, upIntent);
    	return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Keeps the screen on while this activity is shown and enables the action bar's Up arrow,
	 * whose press arrives in onOptionsItemSelected.
	 */
	private void init(){
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	
	private void setUp(){
		editText = (EditText) findViewById(R.id.create_qr_free_text);
		button = (Button) findViewById(R.id.create_text_button);
		button.setOnClickListener(createQr);
	}
	
	
	/**
	 * As a field initializer it already exists when setUp attaches it, and it reads editText only
	 * at click time.
	 */
	View.OnClickListener createQr = new View.OnClickListener() {
		public void onClick(View v) {
			// Only text accepted by ScanUtils.checkText is encoded. Otherwise nothing is saved and
			// a short toast is shown.
			if(ScanUtils.checkText(editText.getText().toString())){
				encodeText();
			}else{
				Toast toast = Toast.makeText(CreateFreeTextActivity.this, getString(R.string.text_edit_messege), Toast.LENGTH_SHORT);
    			toast.show();
			}

	    }
		
		private void encodeText(){
			QrHistory qrHistory = model.createItemHistory(editText.getText().toString(), "TEXTO LIBRE");
			model.saveItem(qrHistory);
			// The item is saved before the result screen starts. The extras carry the item, a type
			// id derived from its type string, and "new" under "from".
			Intent i = new Intent(CreateFreeTextActivity.this, ScanResultActivity.class);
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
	
	/**
	 * Sends the install report before super.onResume, on every resume including the first one
	 * after onCreate.
	 */
	@Override
    public void onResume() {
		Settings.publishInstallAsync(getContext(), "YOUR_FACEBOOK_APP_ID");
	    super.onResume();
	}
}
