/*
 * Backs delete-mode history pages. A page position is mapped to a category name in
 * ContentTypes.CONTENT, and that category's items are fetched from HistoryService. Date helpers
 * and deletion are forwarded to the same service.
 */
package com.personal.personalqr.app.viewmodel;

import android.content.Context;

import com.personal.personalqr.app.viewdelegate.HistoryModeDeleteActivityViewDelegate;
import com.personal.personalqr.commons.model.QrHistory;
import com.personal.personalqr.commons.utils.ContentTypes;
import com.personal.personalqr.domain.service.HistoryService;

import java.util.ArrayList;

public class HistoryModeDeleteActivityViewModel {

	private HistoryModeDeleteActivityViewDelegate view;
	private HistoryService service;

	public HistoryModeDeleteActivityViewModel(
			HistoryModeDeleteActivityViewDelegate view, Context context) {
		this.view = view;
		this.service = new HistoryService(context);
	}

	public ArrayList<QrHistory> searchQrsForPosition(int position) {
		// Position must lie between 0 and CONTENT.length - 1. Otherwise indexing throws
		// ArrayIndexOutOfBoundsException, whereas the pager's getPageTitle wraps positions with a
		// modulo.
		return service.getHistoryForCategory(ContentTypes.CONTENT[position]);
	}

	/**
	 * Uses the same index range as searchQrsForPosition.
	 */
	public CharSequence getTitle(int position){
		return ContentTypes.CONTENT[position];
	}

	public int getMonth(String date) {
		return service.getMonth(date);
	}
	
	public String getMonthForPosition(int position) {
		return service.getMonthForPosition(position);
	}

	public String getYear(String date) {
		return service.getYear(date);
	}

	public String getFormatDate(String date) {
		return service.getFormatDate(date);
	}

	public void deleteItem(QrHistory qrHistory) {
		// Removes the item through the service only. Re-fetch with searchQrsForPosition to see the
		// updated category.
		service.deleteItem(qrHistory);
	}
}
