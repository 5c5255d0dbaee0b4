/*
 * Contract for scan result listeners: attach to a view, auto-run, read setting.
 */
package com.personal.personalqr.commons.result;

import android.view.View;

public interface ScanResultListenerInterface {

    public abstract void setAction(View view);
    
    public abstract void setAutomaticAction();
    
	public boolean checkConfigAuto();
}
