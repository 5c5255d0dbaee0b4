package com.personal.personalqr.commons.result;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.personal.personalqr.R;
import com.personal.personalqr.app.viewdelegate.ScanResultActivityViewDelegate;

/**
 * Holds the scan Result and the delegate. Subclasses call init and then cast parsedResult to their
 * own result type.
 */
public abstract class ScanResultListener implements View.OnClickListener,
														ScanResultListenerInterface{

	protected Result result;
	protected ParsedResult parsedResult;
	protected ScanResultActivityViewDelegate delegate;
	
	public ScanResultListener(ScanResultActivityViewDelegate delegate, Result result){
		this.result = result;
		this.delegate = delegate;
	}
	
	/**
	 * Metodo que optener el Activity Actual
	 * 
	 * @return Activity Actual
	 */
	public Activity getActivity(){
		return delegate.getActivity();
	}
	
	/**
	 * Metodo encargao de poner el Action a un button en el Layout,
	 * esto se efectua una vez se ha instanciado un Listener 
	 * @param view
	 */
	@Override
	public void setAction(View view){
		view.setOnClickListener(this);
	}

    /**
     * Parsea el resultado; si el parseo falla (por ejemplo cuando
     * no hay resultado), parsedResult queda en null
     */
    public void init(){
        // Any parse exception leaves parsedResult null, so every subclass must cope with a null
        // parsedResult.
        try{
            parsedResult = ResultParser.parseResult(result);
        }catch(Exception e){
            parsedResult = null;
        }
    }

	/**
	 * Checks only that a Result was supplied, not that it parsed.
	 */
	public boolean checkResult(){
		return result != null;
	}

	/**
	 * Metodo encargado de revisar las configuraciones
	 * del usuario para la ejecucion de las operaciones
	 * en forma automatica
	 * @return Si la configuracion es llenada o no
	 */
	@Override
	public boolean checkConfigAuto(){
		// Returns false when the user has never set the automatic-action preference.
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		return sharedPrefs.getBoolean(getActivity().getString(R.string.setting_automatic_action_key), false);
	}
}
