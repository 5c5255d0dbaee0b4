/*
 * Marks help as seen by clearing the help flag in a Session opened on the view's Context.
 */
package com.personal.personalqr.app.viewmodel;

import com.personal.personalqr.app.session.Session;
import com.personal.personalqr.app.viewdelegate.HelpActivityViewDelegate;

public class HelpActivityViewModel {

	private HelpActivityViewDelegate view;

	public HelpActivityViewModel(HelpActivityViewDelegate view) {
		this.view = view;
	}
	
	public void setHelp(){
		// A new Session is created on each call, using the Context the view supplies at that
		// moment.
		Session session = new Session(this.view.getContext());
		session.setHelp(false);	
	}

}
