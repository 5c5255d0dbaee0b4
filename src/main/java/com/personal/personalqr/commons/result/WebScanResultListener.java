package com.personal.personalqr.commons.result;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.google.zxing.Result;
import com.google.zxing.client.result.URIParsedResult;
import com.personal.personalqr.R;
import com.personal.personalqr.app.viewdelegate.ScanResultActivityViewDelegate;
import com.personal.personalqr.commons.utils.ErrorMessagesTypes;

import java.util.List;

/**
 * Opens the scanned URI in an app that handles ACTION_VIEW, or shows an error message when no such
 * app exists.
 */
public class WebScanResultListener extends ScanResultListener {

	private String uri_ = null;
	
	public WebScanResultListener(ScanResultActivityViewDelegate delegate, Result result) {
		super(delegate, result);
	}

	/**
	 * Metodo para el Listener 
	 */
	@Override
	public void onClick(View v) {
		// Only the click path catches IllegalArgumentException. The automatic path lets it
		// propagate.
		try{
			launchBrowser();
		}catch(IllegalArgumentException e){
			Log.i("WebScanResultListener", "URI INVALIDA");
		}
	}
	
	/**
	 * Metodo para la opcion automatica
	 */
	@Override
	public void setAutomaticAction() {
		launchBrowser();
	}

	/**
	 * Metodo para lanzar el explorador mediante un INTENT,
	 * se valida antes que exista una aplicacion
	 * capaz de atender la URI
	 */
	private void launchBrowser(){
		initUri();
		// The availability check parses uri_, so initUri must run before it.
		if(isIntentAvailable(delegate.getActivity(), Intent.ACTION_VIEW)){
			// With automatic action on and the scan not coming from a file, the result screen
			// finishes before the browser starts.
			if(checkConfigAuto() && !delegate.isFromFileResult()){
				delegate.getActivity().finish();
			}
			Intent i = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(uri_);
			i.setData(uri);
			delegate.getActivity().startActivity(i);
		} else{
			// Mostar alerta de que no hay aplicaciones instaladas
			delegate.showMessage(
					delegate.getActivity().getString(R.string.web_error_dialog_message), 
					delegate.getActivity().getString(R.string.web_error_dialog_title), 
					delegate.getActivity().getString(R.string.web_error_dialog_button), 
					ErrorMessagesTypes.WEB_ERROR_MESSAGE);
		}
	}
	
	/**
	 * Metodo encargado de obtener la URI
	 * Segun el origen (Camara o Galeria),
	 * se usa Try/Catch dado que puede llegar
	 * a lanzar un NullPointerException
	 */
	private void initUri() {
        super.init();
		try{
			// A null parsedResult or one of another type throws here, and the raw stored item
			// content is used as the URI instead.
			URIParsedResult uriResult = (URIParsedResult) parsedResult; 
			uri_ = uriResult.getURI();
		} catch (Exception e){
			uri_ = delegate.getItem().getContent();
		}
	}
	
	/**
	 * Metodo encargado de verificar si existe una aplicacion
	 * que apoye la recepcion del evento del lanzador de browser
	 * @param context Contexto en el cual se lanza el evento
	 * @param action Atributo para determinar la acion
	 * @return boolean
	 */
	public boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        Uri uri = Uri.parse(uri_);
        intent.setData(uri);
        // MATCH_DEFAULT_ONLY counts only activities that can receive the implicit intent that
        // startActivity sends.
        List<ResolveInfo> resolveInfo =
                packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo.size() > 0) {
            return true;
        }
        return false;
    }

	
}
