/*
 * Builds text payloads for codes the user creates: calendar events, email, and vCards. It also
 * checks SMS and email input. Created content is wrapped into QrHistory records, stamped with the
 * current time, and saved through HistoryService. formatEvent assembles a VEVENT line by line.
 * formatVcard trims each field, skips empty ones, and escapes reserved characters before appending
 * them between BEGIN and END lines.
 */
package com.personal.personalqr.app.viewmodel;

import android.content.Context;

import com.personal.personalqr.app.viewdelegate.CreateActivityViewDelegate;
import com.personal.personalqr.commons.model.QrHistory;
import com.personal.personalqr.commons.utils.ScanUtils;
import com.personal.personalqr.domain.service.HistoryService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class CreateActivityViewModel {

	private CreateActivityViewDelegate view;

	private HistoryService historyService;

	public CreateActivityViewModel(CreateActivityViewDelegate view,
			Context context) {
		this.view = view;
		this.historyService = new HistoryService(context);

	}

	public void saveItem(QrHistory qrHistory) {
		this.historyService.addHistorial(qrHistory);
	}

	public QrHistory createItemHistory(String content, String type) {
		Date today = Calendar.getInstance().getTime();
		// HH is the 24-hour field, so 14:05:09 gives "14-05-09" as the time part.
		SimpleDateFormat formater = new SimpleDateFormat(
				"HH-mm-ss-dd-MM-yyyy");
		String date = formater.format(today);

		// The constant 1 goes into the isCreated argument of QrHistory, unlike scanned items that
		// are saved through the scan view models.
		int isCreated = 1;
		return new QrHistory(content, date, type, isCreated);
	}

	public String formatEvent(String title, String description, String location,
			String startDate, String startTime, String endDate, String endTime) {

		String begin = "BEGIN:VEVENT";
		String sum = "SUMMARY:" + title;
		// formatDate(date, time) joins the parts with "T" and adds "00" as seconds. For example,
		// "20140420" and "1530" give "20140420T153000".
		String startdate = "DTSTART:" + formatDate(startDate, startTime);
		String enddate = "DTEND:" + formatDate(endDate, endTime);
		String loc = "LOCATION:" + location;
		String desc = "DESCRIPTION:" + description;
		String endevent = "END:VEVENT";

		// %n writes the platform line separator after each of the seven lines, including
		// END:VEVENT.
		return String.format("%s%n%s%n%s%n%s%n%s%n%s%n%s%n", begin,
				sum, startdate, enddate, loc, desc, endevent);

	}
	/**
	 * All-day variant: start and end use the same date. They take ";" because the VALUE parameter
	 * comes before the colon, giving "DTSTART;VALUE=DATE:20140420".
	 */
	public String formatEvent(String title, String description, String location,String date) {

		String begin = "BEGIN:VEVENT";
		String sum = "SUMMARY:" + title;
		String startdate = "DTSTART;" + formatDate(date);
		String enddate = "DTEND;" + formatDate(date);
		String loc = "LOCATION:" + location;
		String desc = "DESCRIPTION:" + description;
		String endevent = "END:VEVENT";

		return String.format("%s%n%s%n%s%n%s%n%s%n%s%n%s%n", begin,
				sum, startdate, enddate, loc, desc, endevent);

	}

	private String formatDate(String date) {
		//VALUE=DATE:20140420
		return "VALUE=DATE:" + date;
	}

	private String formatDate(String date, String time) {
		// Expects time without seconds, as hours and minutes, since "00" is appended as the
		// seconds field.
		return date + "T" + time + "00";
	}

	public boolean checkSms(String number, String messege){
		return ScanUtils.checkText(number) && ScanUtils.checkText(messege);
	}

	public boolean checkEmail(String email){
		return ScanUtils.checkEmail(email);
	}

	public String formatEmail(String mail, String subject, String body){
		return (subject.equals("") && body.equals("") ? 
				"MAILTO:" + mail : "MATMSG:TO:" + mail + ";SUB:" + subject + ";BODY:" + body + ";;");
	}

	/**
	 * Fields are written in a fixed order: N, ORG, TITLE, ADR, TEL, cell TEL, EMAIL, URL. Null or
	 * blank arguments produce no line at all.
	 */
	public String formatVcard(String name, String company, String occupation, String tel, String cel, String email, String address, String web){
		final char TERMINATOR = '\n';

		StringBuilder newContents = new StringBuilder(100);
		StringBuilder newDisplayContents = new StringBuilder(100);

		newContents.append("BEGIN:VCARD").append(TERMINATOR);
		append(newContents, newDisplayContents, "N", name);
		append(newContents, newDisplayContents, "ORG", company);
		append(newContents, newDisplayContents, "TITLE", occupation);
		append(newContents, newDisplayContents, "ADR", address);
		append(newContents, newDisplayContents, "TEL", tel);
		append(newContents, newDisplayContents, "TEL;TYPE=cell", cel);
		append(newContents, newDisplayContents, "EMAIL", email);
		append(newContents, newDisplayContents, "URL", web);		
		newContents.append("END:VCARD").append(TERMINATOR);

		return newContents.toString();

	}

	/**
	 * Matches a backslash, comma or semicolon, capturing it as group 1.
	 */
	private static final Pattern RESERVED_VCARD_CHARS = Pattern.compile("([\\\\,;])");
	private static final Pattern NEWLINE = Pattern.compile("\\n");
	private static final Formatter VCARD_FIELD_FORMATTER = new Formatter() {
		@Override
		public String format(String value) {
			// Puts a backslash before each reserved character, so "Smith, Jr." becomes "Smith\,
			// Jr.".
			String sanitized = RESERVED_VCARD_CHARS.matcher(value).replaceAll("\\\\$1");
			// Newlines are removed rather than escaped, so a multi-line value ends up on one line.
			return NEWLINE.matcher(sanitized).replaceAll("");
		}
	};

	private static void append(StringBuilder newContents,
			StringBuilder newDisplayContents,
			String prefix,
			String value) {
		doAppend(newContents, newDisplayContents, prefix, value, VCARD_FIELD_FORMATTER, '\n');
	}

	static String trim(String s) {
		// Returns null for null input and for input that is only whitespace, so callers can test
		// one value for "nothing to write".
		String result = null;
		if (s != null) {
			result = s.trim();
			if (result.length() == 0) {
				result = null;
			}
		}
		return result;
	}

	static void doAppend(StringBuilder newContents,
			StringBuilder newDisplayContents,
			String prefix,
			String value,
			Formatter fieldFormatter,
			char terminator) {
		String trimmed = trim(value);
		// Skipping null here is what leaves blank vCard fields out instead of writing "PREFIX:"
		// lines.
		if (trimmed != null) {
			// The formatter only sees the trimmed value. The terminator comes from the caller,
			// which is '\n' for vCards.
			newContents.append(prefix).append(':').append(fieldFormatter.format(trimmed)).append(terminator);
			newDisplayContents.append(trimmed).append('\n');
		}
	}

}
