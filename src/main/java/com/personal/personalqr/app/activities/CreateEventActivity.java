/*
 * Builds a calendar-event QR from a title, description, location, start and end dates and times,
 * and an all-day switch. setUp seeds both start and end from the current clock. Four buttons open
 * date and time picker dialogs through showDialog and onCreateDialog, and the picker listeners
 * write the chosen values back into startDate, enddate and the formatted time strings. When the
 * generate button is pressed and the title passes ScanUtils.checkText, createQrHistoryItem formats
 * dates as yyyyMMdd and times as HHmm, and the view model turns them into an "EVENTO" item. That
 * item is saved and opened in ScanResultActivity. The year, month, day, hour and minute fields are
 * shared by both date pickers and by dialog creation.
 */
package com.personal.personalqr.app.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Settings;
import com.personal.personalqr.R;
import com.personal.personalqr.app.viewdelegate.CreateActivityViewDelegate;
import com.personal.personalqr.app.viewmodel.CreateActivityViewModel;
import com.personal.personalqr.commons.model.QrHistory;
import com.personal.personalqr.commons.utils.ScanUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Extends SherlockFragmentActivity but uses the Activity showDialog/onCreateDialog pair for its
 * pickers. It implements CreateActivityViewDelegate, so it can be handed to the view model, and
 * OnKeyListener for Enter handling in the three text fields.
 */
public class CreateEventActivity extends SherlockFragmentActivity implements CreateActivityViewDelegate,
	                                                                         View.OnKeyListener {

	/**
	 * The three text fields whose contents go into formatEvent; only the title is checked before
	 * an item is created.
	 */
	private EditText title;
	private EditText description;
	private EditText location;
	private Button button;
	/**
	 * allDay mirrors the check box and is set only in checkAllDay. It starts false, so the timed
	 * event format is used until the box is ticked.
	 */
	private CheckBox allDayCheck;
	private boolean allDay = false;
	/**
	 * The four picker buttons also show the current values: date buttons show dd/MM/yyyy text and
	 * time buttons show hour and minute joined by a colon.
	 */
	private Button endDateButton;
	private Button endTimeButton;
	private Button startDateButton;
	private Button startTimeButton;
	/* Date and time variables */
	private int year;
	/**
	 * Seed values for the picker dialogs, together with year. setUp fills all five from the
	 * current time. Both date listeners overwrite year, month and day with the last date picked,
	 * whether start or end, so those three are shared. hour and minute are written only in setUp,
	 * so both time dialogs always seed from the time the screen opened. month is zero-based, as
	 * Calendar.MONTH and DatePicker use it.
	 */
	private int month;
	private int day;
	private int hour;
	private int minute;
	/**
	 * The chosen start and end days. Hours and minutes are also set on them, but
	 * createQrHistoryItem reads only their day through formatter; the time of day in the QR comes
	 * from startTime and endTime.
	 */
	private Date startDate;
	private Date enddate;
	/**
	 * Used only for button text: two-digit day and month and a four-digit year, separated by
	 * slashes.
	 */
	private final SimpleDateFormat viewFormatter =
	                                               new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

	/**
	 * Date format written into the QR: eight digits with year, month and day, zero-padded.
	 */
	private final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
	/**
	 * Time format written into the QR: a four-digit, 24-hour clock value, e.g. hour 9 and minute 5
	 * give "0905", and hour 21 and minute 30 give "2130".
	 */
	private final SimpleDateFormat timeFormatter = new SimpleDateFormat("HHmm", Locale.getDefault());
	/* Internal dates dialog id */
	static final int DATE_END_DIALOG_ID = 997;
	/**
	 * Four distinct ids let onCreateDialog tell the four picker dialogs apart; they only need to
	 * be unique within this activity.
	 */
	static final int DATE_START_DIALOG_ID = 999;
	static final int TIME_END_DIALOG_ID = 996;
	static final int TIME_START_DIALOG_ID = 998;
	/* Time */
	private String startTime;
	/**
	 * HHmm strings for the QR, refreshed only by setUp and the time listeners. A later date pick
	 * replaces the Date object but leaves these strings as they were, so the chosen time of day
	 * survives a date change.
	 */
	private String endTime;

	/**
	 * Activity model
	 */
	private CreateActivityViewModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first so init and setUp can find their views. The model is created in
		// onCreate, so it exists before any click can reach createQr.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_event_activity);
		/* Init model */
		model = new CreateActivityViewModel(this, this);
		/* Init the content */
		this.init();
		/* Settup the content */
		this.setUp();
	}

	/**
	 * Any menu item, including up, navigates up to CreateActivity.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent upIntent = new Intent(this, CreateActivity.class);
		NavUtils.navigateUpTo(this, upIntent);
		return super.onOptionsItemSelected(item);

	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public Context getContext() {
		return getApplicationContext();
	}

	/**
	 * Init activity
	 */
	private void init() {

		// Keeps the screen on, shows the title and enables the up affordance in the action bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Create the content for layout
	 */
	private void setUp() {
		/* Set date and time button */
		this.startDateButton = (Button) findViewById(R.id.date_start);
		// Each button is bound to a listener field. Those fields are set when the activity is
		// constructed, before onCreate, so they are never null here.
		this.startDateButton.setOnClickListener(dateStart);

		this.startTimeButton = (Button) findViewById(R.id.time_start);
		this.startTimeButton.setOnClickListener(timeStart);

		this.endDateButton = (Button) findViewById(R.id.date_end);
		this.endDateButton.setOnClickListener(dateFinish);

		this.endTimeButton = (Button) findViewById(R.id.time_end);
		this.endTimeButton.setOnClickListener(timeFinish);
		/* Set generate button */
		this.button = (Button) findViewById(R.id.create_event_button);
		this.button.setOnClickListener(createQr);
		/* Set components */
		this.title = (EditText) findViewById(R.id.create_event_name);
		// All three text fields share this activity's onKey for Enter handling.
		this.title.setOnKeyListener(this);
		this.description = (EditText) findViewById(R.id.create_event_description);
		this.description.setOnKeyListener(this);
		this.location = (EditText) findViewById(R.id.create_event_location);
		this.location.setOnKeyListener(this);
		/* Set the all day check */
		allDayCheck = (CheckBox) findViewById(R.id.create_event_all_day);
		/* Set date data */
		Calendar c = Calendar.getInstance();
		// Snapshot of the current local time. HOUR_OF_DAY runs from 0 to 23, so hour can go
		// straight into setHours and the 24-hour time formatter.
		this.year = c.get(Calendar.YEAR);
		this.month = c.get(Calendar.MONTH);
		this.day = c.get(Calendar.DATE);
		this.hour = c.get(Calendar.HOUR_OF_DAY);
		this.minute = c.get(Calendar.MINUTE);
		/* Start date and time */
		this.startDate = new Date(this.year - 1900, this.month, this.day);
		// The Date(int, int, int) constructor counts years from 1900 and takes a zero-based month,
		// so Calendar.YEAR minus 1900 and Calendar.MONTH pass through unchanged. It yields
		// midnight of that day in local time; setHours and setMinutes then put back the current
		// hour and minute, and seconds stay at zero.
		this.startDate.setHours(this.hour);
		this.startDate.setMinutes(this.minute);
		this.startDateButton.setText(viewFormatter.format(startDate));
		// startTime comes from the Date just built, so it holds the current time, e.g. hour 14 and
		// minute 30 give "1430".
		this.startTime = timeFormatter.format(startDate);
		// The button shows the raw integers joined by a colon, e.g. 14 and 30 show as 14:30.
		this.startTimeButton.setText(this.hour + ":" + this.minute);
		/* End date and time */
		this.enddate = new Date(this.year - 1900, this.month, this.day);
		// The end starts out identical to the start, so a form left untouched produces an event
		// with equal start and end.
		this.enddate.setHours(this.hour);
		this.enddate.setMinutes(this.minute);
		this.endDateButton.setText(viewFormatter.format(enddate));
		this.endTime = timeFormatter.format(enddate);
		this.endTimeButton.setText(this.hour + ":" + this.minute);

		/* Set the check box and time elements */
		allDayCheck.setOnCheckedChangeListener(checkAllDay);
	}

	/**
	 * DateDialog listener for start date
	 */
	private DatePickerDialog.OnDateSetListener datePickerListenerStart =
	                                                                     new DatePickerDialog.OnDateSetListener() {
		                                                                     // Start date listener: it writes the shared year,
		                                                                     // month and day, then replaces startDate with a new
		                                                                     // Date at midnight of the picked day. Any hour and
		                                                                     // minute set earlier on startDate are dropped, but
		                                                                     // startTime still holds them as a string.
		                                                                     public void onDateSet(DatePicker view,
		                                                                                           int selectedYear,
		                                                                                           int selectedMonth,
		                                                                                           int selectedDay) {

			                                                                     year = selectedYear;
			                                                                     month = selectedMonth;
			                                                                     day = selectedDay;

			                                                                     /*
			                                                                     * Set
			                                                                     * dates
			                                                                     */
			                                                                     startDate =
			                                                                                 new Date(
			                                                                                          year - 1900,
			                                                                                          month,
			                                                                                          day);
			                                                                     // Only the date button text changes; the time button
			                                                                     // and startTime keep their earlier values.
			                                                                     startDateButton.setText(viewFormatter.format(startDate));

		                                                                     }
	                                                                     };
	                                                                     /**
	                                                                      * DateDialog
	                                                                      * listener
	                                                                      * for
	                                                                      * end
	                                                                      * date
	                                                                      */
	                                                                     private DatePickerDialog.OnDateSetListener datePickerListenerEnd =
	                                                                                                                                        new DatePickerDialog.OnDateSetListener() {
		                                                                                                                                        // End date listener: it mirrors the start one for
		                                                                                                                                        // enddate. Because it writes the same year, month
		                                                                                                                                        // and day fields, a date dialog built after this
		                                                                                                                                        // pick seeds from the end date.
		                                                                                                                                        public void onDateSet(DatePicker view,
		                                                                                                                                                              int selectedYear,
		                                                                                                                                                              int selectedMonth,
		                                                                                                                                                              int selectedDay) {

			                                                                                                                                        year =
			                                                                                                                                                 selectedYear;
			                                                                                                                                        month =
			                                                                                                                                                selectedMonth;
			                                                                                                                                        day =
			                                                                                                                                              selectedDay;

			                                                                                                                                        /*
			                                                                                                                                         * Set
			                                                                                                                                         * dates
			                                                                                                                                         */
			                                                                                                                                        enddate =
			                                                                                                                                                  new Date(
			                                                                                                                                                           year - 1900,
			                                                                                                                                                           month,
			                                                                                                                                                           day);
			                                                                                                                                        // Only the end date button text changes; endTime and
			                                                                                                                                        // the end time button keep their earlier values.
			                                                                                                                                        endDateButton.setText(viewFormatter.format(enddate));

		                                                                                                                                        }
	                                                                                                                                        };
	                                                                                                                                        /**
	                                                                                                                                         * TimeDialog
	                                                                                                                                         * listener
	                                                                                                                                         * for
	                                                                                                                                         * start
	                                                                                                                                         * time
	                                                                                                                                         */
	                                                                                                                                        private TimePickerDialog.OnTimeSetListener timePickerListenerStart =
	                                                                                                                                                                                                              new TimePickerDialog.OnTimeSetListener() {

	                                                                                                                                                                                                              // Start time listener: the minute parameter hides
	                                                                                                                                                                                                              // the minute field, so that field keeps its setUp
	                                                                                                                                                                                                              // value. The picked values are written onto
	                                                                                                                                                                                                              // startDate and then formatted, e.g. 9 and 5 give
	                                                                                                                                                                                                              // startTime "0905".
	                                                                                                                                                                                                              @Override
	                                                                                                                                                                                                              public void onTimeSet(TimePicker view,
	                                                                                                                                                                                                                                    int hourOfDay,
	                                                                                                                                                                                                                                    int minute) {

		                                                                                                                                                                                                              // These hours and minutes live on the current
		                                                                                                                                                                                                              // startDate object only until the next start date
		                                                                                                                                                                                                              // pick replaces it; the startTime string is what
		                                                                                                                                                                                                              // createQrHistoryItem actually uses.
		                                                                                                                                                                                                              startDate.setHours(hourOfDay);
		                                                                                                                                                                                                              startDate.setMinutes(minute);
		                                                                                                                                                                                                              startTime =
		                                                                                                                                                                                                                          timeFormatter.format(startDate);

		                                                                                                                                                                                                              // The text reflects the picked values directly, not
		                                                                                                                                                                                                              // the formatted startTime string.
		                                                                                                                                                                                                              startTimeButton.setText(hourOfDay
		                                                                                                                                                                                                                                              + ":"
		                                                                                                                                                                                                                                              + minute);

	                                                                              }
                                                                              };
                                                                              /**
                                                                               * TimeDialog
                                                                               * listener
                                                                               * for
                                                                               * end
                                                                               * time
                                                                               */
                                                                              private TimePickerDialog.OnTimeSetListener timePickerListenerEnd =
                                                                                                                                                  new TimePickerDialog.OnTimeSetListener() {

                                                                              // End time listener: it mirrors the start one,
                                                                              // writing onto enddate and refreshing endTime and
                                                                              // the end time button.
                                                                              @Override
                                                                              public void onTimeSet(TimePicker view,
                                                                                                    int hourOfDay,
                                                                                                    int minute) {

	                                                                              // These hours and minutes stay on enddate only until
	                                                                              // the next end date pick replaces the object;
	                                                                              // endTime keeps the value either way.
	                                                                              enddate.setHours(hourOfDay);
	                                                                              enddate.setMinutes(minute);
	                                                                              endTime =
	                                                                                        timeFormatter.format(enddate);

	                                                                              endTimeButton.setText(hourOfDay
	                                                                                                            + ":"
	                                                                                                            + minute);

                                                                              }
                                                                              };
                                                                              /**
                                                                               * Start
                                                                               * date
                                                                               * DialogAction
                                                                               */
                                                                              private View.OnClickListener dateStart =
                                                                                                                       new View.OnClickListener() {

                                                                              // Each of the four button listeners only calls
                                                                              // showDialog with its id; the dialog itself is built
                                                                              // in onCreateDialog.
                                                                              @Override
                                                                              public void onClick(View v) {
	                                                                              // Opens the start date picker.
	                                                                              showDialog(DATE_START_DIALOG_ID);
                                                                              }
                                                                              };
                                                                              /**
                                                                               * Finish
                                                                               * date
                                                                               * DialogAction
                                                                               */
                                                                              private View.OnClickListener dateFinish =
                                                                                                                        new View.OnClickListener() {

                                                                              @Override
                                                                              public void onClick(View v) {
	                                                                              // Opens the end date picker.
	                                                                              showDialog(DATE_END_DIALOG_ID);
                                                                              }
                                                                              };
                                                                              /**
                                                                               * Start
                                                                               * time
                                                                               * DialogAction
                                                                               */
                                                                              private View.OnClickListener timeStart =
                                                                                                                       new View.OnClickListener() {

                                                                              @Override
                                                                              public void onClick(View v) {
	                                                                              // Opens the start time picker.
	                                                                              showDialog(TIME_START_DIALOG_ID);
                                                                              }
                                                                              };
                                                                              /**
                                                                               * Finish
                                                                               * time
                                                                               * DialogAction
                                                                               */
                                                                              private View.OnClickListener timeFinish =
                                                                                                                        new View.OnClickListener() {

                                                                              @Override
                                                                              public void onClick(View v) {
	                                                                              // Opens the end time picker.
	                                                                              showDialog(TIME_END_DIALOG_ID);
                                                                              }
                                                                              };

                                                                              /**
                                                                               * Date
                                                                               * and
                                                                               * time
                                                                               * dialog
                                                                               */
                                                                              @Override
                                                                              protected Dialog onCreateDialog(int id) {
	                                                                              // Activity calls this the first time an id is passed
	                                                                              // to showDialog and reuses that dialog afterwards;
	                                                                              // onPrepareDialog is not overridden here. The seed
	                                                                              // values therefore reflect the fields as they were
	                                                                              // when each dialog first opened. Example: if a start
	                                                                              // date is picked first, the end date dialog opened
	                                                                              // afterwards starts on that picked date. Both picker
	                                                                              // types extend AlertDialog, which is why this
	                                                                              // variable type fits all four cases.
	                                                                              AlertDialog dialog = null;
	                                                                              switch (id) {
	                                                                              case DATE_START_DIALOG_ID:
		                                                                              dialog =
		                                                                                       new DatePickerDialog(this,
		                                                                                                            datePickerListenerStart,
		                                                                                                            year,
		                                                                                                            month,
		                                                                                                            day);
		                                                                              break;
	                                                                              // The end date dialog reads the same shared year,
	                                                                              // month and day as the start dialog, not values of
	                                                                              // its own.
	                                                                              case DATE_END_DIALOG_ID:
		                                                                              dialog =
		                                                                                       new DatePickerDialog(this,
		                                                                                                            datePickerListenerEnd,
		                                                                                                            year,
		                                                                                                            month,
		                                                                                                            day);
		                                                                              break;
	                                                                              // Both time dialogs seed from the hour and minute
	                                                                              // captured in setUp. Twelve- or 24-hour display
	                                                                              // follows the device setting through
	                                                                              // DateFormat.is24HourFormat.
	                                                                              case TIME_START_DIALOG_ID:
		                                                                              dialog =
		                                                                                       new TimePickerDialog(
		                                                                                                            this,
		                                                                                                            timePickerListenerStart,
		                                                                                                            hour,
		                                                                                                            minute,
		                                                                                                            android.text.format.DateFormat.is24HourFormat(getContext()));
		                                                                              break;
	                                                                              case TIME_END_DIALOG_ID:
		                                                                              dialog =
		                                                                                       new TimePickerDialog(
		                                                                                                            this,
		                                                                                                            timePickerListenerEnd,
		                                                                                                            hour,
		                                                                                                            minute,
		                                                                                                            android.text.format.DateFormat.is24HourFormat(getContext()));
		                                                                              break;
	                                                                              }
	                                                                              // An id outside the four cases gets null back.
	                                                                              return dialog;
                                                                              }

                                                                              /**
                                                                               * Create
                                                                               * item
                                                                               * to
                                                                               * store
                                                                               * in
                                                                               * database
                                                                               */
                                                                              private QrHistory createQrHistoryItem() {

	                                                                              // Reads the three text fields and formats both days
	                                                                              // with yyyyMMdd. The time of day comes from the
	                                                                              // startTime and endTime strings, not from the Date
	                                                                              // objects, so a date re-picked after a time still
	                                                                              // keeps that time.
	                                                                              QrHistory qrHistory = null;

	                                                                              String eventName =
	                                                                                                 title.getText().toString();

	                                                                              String evenDesc =
	                                                                                                description.getText().toString();

	                                                                              String eventLoc =
	                                                                                                location.getText().toString();

	                                                                              String eventStartDate =
	                                                                                                      formatter.format(startDate);
	                                                                              String eventEndDate =
	                                                                                                    formatter.format(enddate);

	                                                                              /* Create the model */
	                                                                              if (allDay) {

		                                                                              // All-day events use the four-argument formatEvent:
		                                                                              // name, description, location and start date.
		                                                                              // eventEndDate and both time strings are not passed
		                                                                              // in this branch.
		                                                                              qrHistory =
		                                                                                          model.createItemHistory(model.formatEvent(eventName,
		                                                                                                                                    evenDesc,
		                                                                                                                                    eventLoc,
		                                                                                                                                    eventStartDate),
		                                                                                                                  "EVENTO");

	                                                                              } else {
		                                                                              // Timed events pass start date, start time, end date
		                                                                              // and end time in that order, e.g. start time "1400"
		                                                                              // and end time "1530" with their eight-digit dates.
		                                                                              qrHistory =
		                                                                                          model.createItemHistory(model.formatEvent(eventName,
		                                                                                                                                    evenDesc,
		                                                                                                                                    eventLoc,
		                                                                                                                                    eventStartDate,
		                                                                                                                                    startTime,
		                                                                                                                                    eventEndDate,
		                                                                                                                                    endTime),
		                                                                                                                  "EVENTO");

	                                                                              }

	                                                                              return qrHistory;
                                                                              }

                                                                              /**
                                                                               * All
                                                                               * day
                                                                               * DialogAction
                                                                               */
                                                                              private CompoundButton.OnCheckedChangeListener checkAllDay =
                                                                                                                            new CompoundButton.OnCheckedChangeListener() {

                                                                              // allDay follows the box on every change. The time
                                                                              // buttons are hidden with GONE, which also frees
                                                                              // their layout space, while the box is ticked, and
                                                                              // shown again when it is cleared. startTime and
                                                                              // endTime are kept throughout, so clearing the box
                                                                              // brings back the times chosen before.
                                                                              @Override
                                                                              public void onCheckedChanged(CompoundButton buttonView,
                                                                                                           boolean isChecked) {

	                                                                              allDay = isChecked;

	                                                                              if (allDay) {

		                                                                              startTimeButton.setVisibility(View.GONE);
		                                                                              endTimeButton.setVisibility(View.GONE);
	                                                                              } else {
		                                                                              startTimeButton.setVisibility(View.VISIBLE);
		                                                                              endTimeButton.setVisibility(View.VISIBLE);
	                                                                              }

                                                                              }
                                                                              };
                                                                              /**
                                                                               * Generate
                                                                               * qr
                                                                               * button
                                                                               * DialogAction
                                                                               */
                                                                              private View.OnClickListener createQr =
                                                                                                                      new View.OnClickListener() {

                                                                              @Override
                                                                              public void onClick(View v) {

	                                                                              // Only the title goes through ScanUtils.checkText;
	                                                                              // description and location go into the item whatever
	                                                                              // they contain. If the check fails, nothing is built
	                                                                              // or saved and only a toast appears.
	                                                                              if (ScanUtils.checkText(title.getText().toString())) {

		                                                                              // The item is built, saved through the model, and
		                                                                              // then opened in ScanResultActivity with the extras
		                                                                              // the other create screens use: the item itself, a
		                                                                              // type id from ScanUtils.getItemTypeId and "from"
		                                                                              // set to "new".
		                                                                              QrHistory qrHistory =
		                                                                                                    createQrHistoryItem();

		                                                                              /* Save item in the database */
		                                                                              model.saveItem(qrHistory);
		                                                                              /* Go to scan result */
		                                                                              Intent i =
		                                                                                         new Intent(
		                                                                                                    CreateEventActivity.this,
		                                                                                                    ScanResultActivity.class);

		                                                                              i.putExtra("item",
		                                                                                         qrHistory);
		                                                                              i.putExtra("type",
		                                                                                         ScanUtils.getItemTypeId(qrHistory.getType()));
		                                                                              i.putExtra("from", "new");
		                                                                              startActivity(i);

	                                                                              } else {

		                                                                              // The toast is built with the application context
		                                                                              // and shows the event prompt string for a short
		                                                                              // time.
		                                                                              Toast.makeText(getApplicationContext(),
		                                                                                             getString(R.string.event_edit_messege),
		                                                                                             Toast.LENGTH_SHORT).show();

	                                                                              }

                                                                              }
                                                                              };

                                                                              /**
                                                                               * (non-Javadoc
                                                                               * )
                                                                               * 
                                                                               * @see
                                                                               *      android.app.Activity
                                                                               *      #onResume
                                                                               *      ()
                                                                               */
                                                                              public void onResume() {
	                                                                              // Asks the Facebook SDK to report the app install in
	                                                                              // the background on every resume, before the
	                                                                              // superclass handler runs.
	                                                                              Settings.publishInstallAsync(getContext(),
	                                                                                                           "YOUR_FACEBOOK_APP_ID");
	                                                                              super.onResume();
                                                                              }

                                                                              /*
                                                                               * (non-Javadoc
                                                                               * )
                                                                               * android
                                                                               * .view
                                                                               * .
                                                                               * View
                                                                               * .
                                                                               * OnKeyListener
                                                                               * #
                                                                               * onKey
                                                                               * (android
                                                                               * .view
                                                                               * .
                                                                               * View
                                                                               * ,
                                                                               * int,
                                                                               * android
                                                                               * .
                                                                               * view
                                                                               * .
                                                                               * KeyEvent
                                                                               * )
                                                                               */
                                                                              public boolean onKey(View view,
                                                                                                   int keyCode,
                                                                                                   KeyEvent event) {
	                                                                              // Only Enter key-downs are handled, and returning
	                                                                              // true consumes them, so the field never receives
	                                                                              // that Enter. The name field moves focus to location
	                                                                              // and location moves it to description. In the
	                                                                              // description, Enter is consumed and focus stays
	                                                                              // put. Key-ups and all other keys are not handled,
	                                                                              // so typing is unaffected.
	                                                                              boolean handled = false;

	                                                                              if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
	                                                                                                                               && event.getAction() == KeyEvent.ACTION_DOWN) {

		                                                                              switch (view.getId()) {

		                                                                              case R.id.create_event_name:
			                                                                              location.requestFocus();
			                                                                              break;

		                                                                              case R.id.create_event_location:
			                                                                              description.requestFocus();
			                                                                              break;

		                                                                              }

		                                                                              // Set for every Enter key-down on any of the three
		                                                                              // fields, including the description, which has no
		                                                                              // case above.
		                                                                              handled = true;
	                                                                              }

	                                                                              return handled;
                                                                              }
                                                                              }
