package com.personal.personalqr.app.viewmodel;

import android.os.Bundle;

import com.personal.personalqr.app.session.Session;
import com.personal.personalqr.app.viewdelegate.LegalsActivityViewDelegate;

public class LegalsActivityViewModel {

	private boolean legalsAccepted;

	private LegalsActivityViewDelegate view;

	private static String LEGALS_MENU_OPTION = "launchFromMenu";

	public LegalsActivityViewModel(LegalsActivityViewDelegate view) {
		this.view = view;
	}

	public boolean launchScanDirectly(){
		Session sesioSession = new Session(this.view.getContext());
		legalsAccepted = sesioSession.getIsFirstTimeLegals();

		Bundle bun = view.getActivity().getIntent().getExtras();

		// True only if the stored legals flag is true and the intent has no true "launchFromMenu"
		// extra. The flag is also cached for isFirsTime.
		return (legalsAccepted && (bun == null || !(bun.getBoolean(LEGALS_MENU_OPTION))));
	}

	public boolean isFirsTime(){
		// Uses the value cached by launchScanDirectly, so it returns true until that method has
		// run.
		return !legalsAccepted;
	}

	public void saveLegalsOption(boolean option){
		Session sesioSession = new Session(this.view.getContext());
		sesioSession.setLegals(option);
	}

}
