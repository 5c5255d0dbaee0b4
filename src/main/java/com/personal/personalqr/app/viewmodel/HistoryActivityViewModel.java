/*
 * Backs the history screen. searchQrHistory loads the QrHistory list from HistoryService into a
 * cached field, telling the view when loading starts and ends. If loading throws, it passes the
 * exception instead. The other methods forward category lookup, date parsing, formatting and
 * deletion to the same service. vibrate plays history feedback through BeepManager.
 */
package com.personal.personalqr.app.viewmodel;

import android.content.Context;

import com.personal.personalqr.app.viewdelegate.HistoryActivityViewDelegate;
import com.personal.personalqr.commons.beep.BeepManager;
import com.personal.personalqr.commons.model.QrHistory;
import com.personal.personalqr.domain.service.HistoryService;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivityViewModel {

	private HistoryService service;

	private BeepManager beepManager;

	/**
	 * Empty until searchQrHistory succeeds. After that it is replaced by reference with the
	 * service's list.
	 */
	private List<QrHistory> qrs = new ArrayList<QrHistory>();

	public HistoryActivityViewDelegate view;

	public HistoryActivityViewModel(HistoryActivityViewDelegate view,
			Context context) {
		this.view = view;
		service = new HistoryService(context);
		// BeepManager is built from the view's Activity, so the view must return it during
		// construction.
		beepManager = new BeepManager(view.getActivity());
	}

	public void searchQrHistory() {
		try{
			// If getQrs throws, the success callback is skipped, only the failure callback runs,
			// and qrs keeps its previous list.
			view.searchQrsInitialized();
			setQrs(this.service.getQrs());
			view.searchQrsFinished();
		}catch (Exception e) {
			view.searchQrsFinished(e);
		}
	}

	public List<QrHistory> getQrs() {
		return qrs;
	}
	
	public void setQrs(List<QrHistory> list) {
		this.qrs = list;
	}

	public int getMonth(String date) {
		return service.getMonth(date);
	}

	public String getMonthForPosition(int position) {
		return service.getMonthForPosition(position);
	}
	
	public ArrayList<QrHistory> getHistoryForCategory(String category){
		return service.getHistoryForCategory(category);
	}

	public String getYear(String date) {
		return service.getYear(date);
	}

	public void deleteItem(QrHistory qrHistory) {
		// Only the service is asked to delete. The cached qrs list is not changed here.
		service.deleteItem(qrHistory);
	}

	public String getFormatDate(String date) {
		return service.getFormatDate(date);
	}

	public void vibrate() {
		beepManager.playVibrateHistory();		
	}
}
