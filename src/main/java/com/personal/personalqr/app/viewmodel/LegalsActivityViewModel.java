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
		Session session = new Session(this.view.getContext());
		legalsAccepted = session.getLegalsAccepted();

		Bundle bun = view.getActivity().getIntent().getExtras();

		// True only if the stored legals flag is true and the intent has no true "launchFromMenu"
		// extra. The flag is also cached for isFirstTime.
		return (legalsAccepted && (bun == null || !(bun.getBoolean(LEGALS_MENU_OPTION))));
	}

	public boolean isFirstTime(){
		// Uses the value cached by launchScanDirectly, so it returns true until that method has
		// run.
		return !legalsAccepted;
	}

	public void saveLegalsOption(boolean option){
		Session session = new Session(this.view.getContext());
		session.setLegals(option);
	}

}
