/*
 * Runs the live camera scan as an Android Handler that moves between PREVIEW, SUCCESS and DONE.
 * reset builds decode hints from the requested formats, creates or resets the DecodeService, and
 * makes a fresh CameraManager. Because reset leaves the state at SUCCESS, openCamera's call to
 * restartPreviewAndDecode moves to PREVIEW and requests the first frame and an auto focus. Frames
 * go to DecodeService with this handler. decodeFailed asks for the next frame, while
 * decodeSucceeded hands the result to the view. Auto-focus messages arrive through handleMessage
 * and are re-requested only while previewing.
 */
package com.personal.personalqr.app.viewmodel;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.androidquery.service.MarketService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.personal.personalqr.R;
import com.personal.personalqr.app.session.Session;
import com.personal.personalqr.app.viewdelegate.ScanActivityViewDelegate;
import com.personal.personalqr.commons.camera.CameraManager;
import com.personal.personalqr.commons.model.QrHistory;
import com.personal.personalqr.domain.service.DecodeService;
import com.personal.personalqr.domain.service.HistoryService;

import java.io.IOException;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

public class ScanActivityViewModel extends Handler{

	private static final String TAG = ScanActivityViewModel.class.getSimpleName();

	public CameraManager cameraManager = null;

	private enum State {
		PREVIEW,
		SUCCESS,
		DONE
	}
	/**
	 * Set to SUCCESS by reset and by each successful decode, to PREVIEW while frames are being
	 * requested, and to DONE by quit.
	 */
	private State state;
	private Map<DecodeHintType,Object> hints = null;
	private DecodeService scanService = null;
	private HistoryService historyService = null;

	private ScanActivityViewDelegate view;
	private Collection<BarcodeFormat> decodeFormats;

	/**
	 * Makes the market version check run at most once for each instance of this model.
	 */
	private boolean checkUpdate = false;

	/**
	 * Set true once an auto-focus request is made from autoFocus. While it is true, turnFlash
	 * leaves the torch alone.
	 */
	private boolean isAutofocoRun = false; 
	
	public ScanActivityViewModel(ScanActivityViewDelegate view, Collection<BarcodeFormat> decodeFormats, String characterSet){
		this.view = view;
		this.decodeFormats = decodeFormats;
		this.reset();
		this.checkUpdateVersion();
	}

	public void checkUpdateVersion(){
		Log.d(TAG, "Check for update versions");
		if(!this.checkUpdate){
			Log.i("Scan Activity", "checking version");
			MarketService ms = new MarketService(view.getActivity());
			//set the locale
			ms.locale("es_AR");
			// The check is made at MINOR level after the locale is fixed to es_AR.
			ms.level(MarketService.MINOR).checkVersion();
			//to avoid recheck update version.
			this.checkUpdate = true;
		}
	}

	public void reset(){
		Log.d(TAG, "Reset ");
		this.state = State.SUCCESS;
		// A new hints map is built on each reset, with POSSIBLE_FORMATS holding the formats given
		// to the constructor.
		this.hints = new EnumMap<DecodeHintType,Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if(this.scanService == null){
			this.scanService = new DecodeService(view, hints);
		}else{
			// Later resets reuse the existing DecodeService and only hand it the new hints.
			this.scanService.reset(hints);
		}
		if(this.historyService==null){
			this.historyService = new HistoryService(view.getContext());
		}
		// The CameraManager is replaced on every reset, so openCamera must come after reset to use
		// the new one.
		this.cameraManager = new CameraManager(view.getActivity());
	}

	public void autoFocus(){
		Log.d(TAG, "Got auto-focus message");
		// Auto focus repeats only while previewing. After a success or quit the next auto-focus
		// message does nothing, which ends the loop.
		if(this.state == State.PREVIEW){
			this.cameraManager.requestAutoFocus(this, R.id.auto_focus);
			this.setAutofocoRun(true);
			Log.i("Autofoco", "run in true");
		}
	}

	public void setAutofocoRun(boolean value){
		this.isAutofocoRun = value;
	}
	
	public Boolean getAutofocoRun(){
		return this.isAutofocoRun;
	}
	
	public void restarPreview(){
		Log.d(TAG, "Got restart preview message");
		this.restartPreviewAndDecode();
	}

	public void decode(byte[] data, int width, int height){
		this.scanService.decode(data, width, height, this);
	}

	public void decodeSucceeded(Result result, Bitmap barcode){
		Log.d(TAG, "Got decode succeeded message");
		this.state=State.SUCCESS;
		this.view.handleDecode(result, barcode);
	}

	public void decodeFailed(){
		Log.d(TAG, "Decode Failed");
		// Falling back to PREVIEW and requesting another frame keeps decoding in a loop until a
		// frame succeeds or quit is called.
		this.state = State.PREVIEW;
		this.cameraManager.requestPreviewFrame(this,R.id.decode);
	}

	public void quit(){
		Log.d(TAG, "Quit");
		// DONE also stops restartPreviewAndDecode from doing anything, since it acts only from
		// SUCCESS.
		this.state = State.DONE;
		this.cameraManager.stopPreview();
	}

	public void openCamera(SurfaceHolder holder){
		Log.d(TAG, "Open Camera");
		try {
			// The driver must be open before the preview starts, and the preview must run before
			// frames are requested. Errors are logged and not rethrown, so the caller is not told
			// that opening failed.
			cameraManager.openDriver(holder);
			this.cameraManager.startPreview();
			this.restartPreviewAndDecode();
		} catch (IOException ioe) {
			Log.w(TAG, ioe);
		} catch (RuntimeException e) {
			Log.w(TAG, "Unexpected error initializing camera", e);
		}
	}

	public void closeCamera(){
		Log.d(TAG, "Close Camera");
		this.cameraManager.closeDriver();
	}	

	/**
	 * After a successful scan, restarts the preview and requests a new
	 * frame to decode and an auto focus.
	 */
	public void restartPreviewAndDecode() {
		// Acts only from SUCCESS, so a second call in a row does nothing because the first one
		// already switched to PREVIEW.
		if (this.state == State.SUCCESS) {
			this.state = State.PREVIEW;
			this.cameraManager.requestPreviewFrame(this,R.id.decode);
			this.cameraManager.requestAutoFocus(this, R.id.auto_focus);
		}
	}

	public void saveItem(QrHistory item){
		Log.d(TAG, "Add item to History");
		this.historyService.addHistorial(item);
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		// Only auto-focus messages are handled here. Any other what value is ignored.
		case R.id.auto_focus:
			this.autoFocus();
			break;
		}
	}

	public void turnFlash(boolean turn){
		if(!this.isAutofocoRun){
			Log.i("Autofoco", "not run");
			this.cameraManager.setTorch(turn);
		}
	}

	public boolean showHelp(boolean fromMenu) {
		Session session = new Session(this.view.getContext());
		boolean isFirstTime = session.getIsFirstTimeHelp();
		// This works out to fromMenu || isFirstTime. From the menu it is always true. Otherwise it
		// follows the flag, so false with the flag true gives true, and false with the flag false
		// gives false.
		return (!fromMenu & isFirstTime) || fromMenu;
	}

}
