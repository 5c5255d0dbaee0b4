/*
 * Opens the system calendar's event editor, filled in from a scanned calendar result. A click and
 * the automatic action both call addCalendarEvent. When a Result is held, addCalendarEvent parses
 * it through the base init and casts it to a calendar result. It then reads the start, end,
 * summary, description and location through small getters.
 */
package com.personal.personalqr.commons.result;

import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.view.View;

import com.google.zxing.Result;
import com.google.zxing.client.result.CalendarParsedResult;
import com.personal.personalqr.app.viewdelegate.ScanResultActivityViewDelegate;
import com.personal.personalqr.commons.utils.ScanUtils;

public class EventScanResultListener extends ScanResultListener {

	private CalendarParsedResult calendarResult;
	
	public EventScanResultListener(ScanResultActivityViewDelegate delegate, Result result) {
		super(delegate, result);
	}

	@Override
	public void onClick(View v) {
		addCalendarEvent();		
	}

	@Override
	public void setAutomaticAction() {
		addCalendarEvent();
	}

	
	/**
	 * Metodo encargado de inicializar valores para
	 * el evento
	 */
	private void initEvent(){
        super.init();
		calendarResult = (CalendarParsedResult) parsedResult;
	}
	
	/**
	 * Metodo encargado de generar la intencion y disparar el 
	 * calendario del sistema para hacer el manejo del evento
	 */
	private void  addCalendarEvent(){
        // The Result is checked before parsing, so a listener that holds no Result neither parses
        // nor launches anything.
        if(super.checkResult()){
            initEvent();
            // With the automatic setting on, and the result not coming from a file, the result
            // screen is finished first; the editor is still started afterwards.
            if(checkConfigAuto() && !delegate.isFromFileResult()){
                delegate.getActivity().finish();
            }

            // setFlags replaces any earlier flags with NO_HISTORY, and addFlags then adds NEW_TASK
            // on top; ScanUtils turns the begin and end strings into milliseconds.
            Intent intent = new Intent(Intent.ACTION_EDIT)
                    .setType("vnd.android.cursor.item/event")
                    .putExtra(
                            CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                            ScanUtils.calculateMilliseconds(getStart()))
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
                            ScanUtils.calculateMilliseconds(getEnd()))
                    .putExtra(Events.ALL_DAY, getAllDay())
                    .putExtra(Events.TITLE, getSummary())
                    .putExtra(Events.DESCRIPTION, getDescription())
                    .putExtra(Events.EVENT_LOCATION, getLocation()).setFlags(
                            Intent.FLAG_ACTIVITY_NO_HISTORY).addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        }
	}
	
	/*
	 * Metodos de ayudas para el parseo del Evento
	 */
	private boolean getAllDay(){
		// A start string of exactly eight characters marks the event as all-day; a start of any
		// other length does not.
		return (calendarResult.getStart().length() == 8);
	}
	
	private String getLocation(){
		return calendarResult.getLocation();
	}
	
	private String getDescription(){
		return calendarResult.getDescription();
	}
	
	private String getSummary(){
		return calendarResult.getSummary();
	}
	
	private String getEnd(){
		return calendarResult.getEnd();
	}
	
	private String getStart(){
		return calendarResult.getStart();
	}

}
