/*
 * Decodes a code from an image file. decodeFromFile hands the path and this model to DecodeService
 * so the outcome can come back through decodeSucceeded or decodeFailed. Both forward to the view.
 * saveItem stores a chosen result through HistoryService.
 */
package com.personal.personalqr.app.viewmodel;

import android.util.Log;

import com.google.zxing.Result;
import com.personal.personalqr.app.viewdelegate.ScanFromFileActivityViewDelegate;
import com.personal.personalqr.commons.model.QrHistory;
import com.personal.personalqr.domain.service.DecodeService;
import com.personal.personalqr.domain.service.HistoryService;

public class ScanFromFileActivityViewModel {

	private static String TAG = ScanFromFileActivityViewModel.class.getSimpleName();
	
	private ScanFromFileActivityViewDelegate view;

	private DecodeService decodeService = null;
	private HistoryService historyService = null;

	
	public ScanFromFileActivityViewModel(ScanFromFileActivityViewDelegate view){
		this.view = view;
		// The view's Context must be available during construction because the history service is
		// built from it.
		this.historyService = new HistoryService(this.view.getContext());
		this.decodeService = new DecodeService();
	}
	
	public void decodeFromFile(String path){
		this.decodeService.decodeFromFile(path, this);
	}
	
	public void decodeSucceeded(Result result){
		Log.d(TAG, "Got decode succeeded message");
		this.view.handleDecode(result);
	}

	public void decodeFailed(){
		Log.d(TAG, "Decode Failed");
		// The view always gets the fixed text "error", never the cause of the failure.
		this.view.decodeFailed("error");
	}
	
	public void saveItem(QrHistory item){
		Log.d(TAG, "Add item to History");
		this.historyService.addHistorial(item);
	}
}
