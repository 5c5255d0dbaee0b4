/*
 * Turns raw scanned text into readable lines, chosen by its numeric type id. formatText hands each
 * type to one helper, which cuts the text apart with splitText on fixed markers such as ':' or
 * property names. Contacts are rewritten from MECARD to vCard by verifyVcard before parsing, and
 * event dates go through ScanUtils.calculateMilliseconds. The SMS, phone, email and event helpers
 * catch any exception and return their input unchanged. The history flag picks a one-line summary
 * over the multi-line view.
 */
package com.personal.personalqr.commons.utils;

import a_vcard.android.syncml.pim.PropertyNode;
import a_vcard.android.syncml.pim.VDataBuilder;
import a_vcard.android.syncml.pim.VNode;
import a_vcard.android.syncml.pim.vcard.VCardException;
import a_vcard.android.syncml.pim.vcard.VCardParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FormatTextResult {

	/**
	 * Reshapes content for display by type id. TEXT_TYPE, URI_TYPE and any other value return it
	 * unchanged. history selects the shorter form for SMS, contacts and events.
	 */
	public static String formatText(String content, int contentType,
			boolean history) {

		switch (contentType) {

		case ContentTypes.SMS_TYPE:
			content = formatSms(content, history);
			break;

		case ContentTypes.EMAIL_TYPE:
			content = formatEmail(content);
			break;

		case ContentTypes.PHONE_TYPE:
			content = formatPhone(content);
			break;

		case ContentTypes.CONTACT_TYPE:
			content = formatContact(content, history);
			break;

		case ContentTypes.EVENT_TYPE:
			content = formatEvent(content, history);
			break;

		default:
			break;

		}

		return content;
	}

	private static String formatEvent(String content, boolean history) {

		try {
			// Keeps only the text between BEGIN:VEVENT and END:VEVENT; without BEGIN:VEVENT the
			// split has one piece, temp[1] throws, and the catch below returns the raw content.
			String[] temp = splitText(content, "BEGIN:VEVENT");
			temp = splitText(temp[1], "END:VEVENT");
			content = getEventInfo(temp[0], history);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return content;
	}

	private static String getEventInfo(String info, boolean history) {

		String name = "";
		String location = "";
		Date dstart;
		Date dend;

		String temp;
		String inicio = null;
		String fin = null;
		String allDay = null;
		boolean isAllDay = false;

		// Each field takes the piece after its property name and then after the next ':', e.g.
		// "SUMMARY:Party\nLOCATION:Hall" gives "Party\nLOCATION", which the newline cut below
		// reduces to "Party".
		if (info.contains("SUMMARY")) {
			temp = splitText(info, "SUMMARY")[1];
			name = splitText(temp, ":")[1];
		}

		if (info.contains("LOCATION")) {
			temp = splitText(info, "LOCATION")[1];
			location = splitText(temp, ":")[1];
		}
		// A ";VALUE=DATE" parameter marks an all-day event; only the first such date is read and
		// DTEND is not used.
		if (info.contains(";VALUE=DATE")) {
			isAllDay = true;
			temp = splitText(info, "VALUE=DATE")[1];
			allDay = splitText(temp, ":")[1];
		} else {
			// Timed events need both DTSTART and DTEND; if either is missing the [1] index throws
			// and formatEvent returns the raw content.
			temp = splitText(info, "DTSTART")[1];
			inicio = splitText(temp, ":")[1];
			temp = splitText(info, "DTEND")[1];
			fin = splitText(temp, ":")[1];
		}

		try {
			name = splitText(name, "\n")[0];
			location = splitText(location, "\n")[0];
			if (isAllDay) {
				allDay = splitText(allDay, "\n")[0];
				DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
				Date dall = DATE_TIME_FORMAT.parse(allDay);
				String s = dall.toString();
				// Date.toString of local midnight has "00" first in its hour field, so the cut
				// keeps weekday, month and day.
				allDay = splitText(s, "00")[0];
			}
			else{
				inicio = splitText(inicio, "\n")[0];
				fin = splitText(fin, "\n")[0];
				dstart = new Date(ScanUtils.calculateMilliseconds(inicio));
				dend = new Date(ScanUtils.calculateMilliseconds(fin));
				String s = dstart.toString();
				// Cutting at "GMT" only shortens the text when the default zone's name contains
				// it.
				inicio = splitText(s, "GMT")[0];
				s = dend.toString();
				fin = splitText(s, "GMT")[0];	
			}
		} catch (Exception e) {

		}

		// The full view lists non-empty name and location, then the all-day date or start and end;
		// history shows only the name.
		if (!history) {
			String resultado = "";
			if (!name.equals("")) {
				resultado += name + "\n";
			}
			if (!location.equals("")) {
				resultado += location + "\n";
			}
			if(isAllDay){
				resultado += allDay;
			}else{
				resultado += inicio + "\n" + fin;
			}
			
			
			name = resultado;
		}

		return name;
	}

	private static String formatContact(String content, boolean history) {

		String org = null, dire = null, url = null, email_work = null, email_home = null, tel_cel = null, tel_work = null, tel_home = null, name = null;
		String resultado = "";

		VCardParser parser = new VCardParser();
		VDataBuilder builder = new VDataBuilder();
		try {

			// A parse failure still returns this converted text, not the original.
			content = verifyVcard(content);
			boolean parsed = parser.parse(content, "UTF-8", builder);

			if (!parsed) {
				throw new VCardException("Could not parse vCard file: "
						+ content);
			}
			List<VNode> pimContacts = builder.vNodeList;

			// For each card, the first match for each field is appended, one per line: name,
			// phones, emails, URL, address, organization.
			for (VNode vNode : pimContacts) {

				ArrayList<PropertyNode> props = vNode.propList;

				for (PropertyNode propertyNode : props) {

					if ("FN".equals(propertyNode.propName)
							|| "N".equals(propertyNode.propName)) {
						name = propertyNode.propValue;
						break;
					}
				}
				if (name != null) {
					resultado = name + "\n";
				}
				for (PropertyNode propertyNode : props) {
					if ("TEL".equals(propertyNode.propName)
							&& propertyNode.paramMap_TYPE.contains("HOME")) {
						tel_home = propertyNode.propValue;
						break;
					}
				}
				if (tel_home != null) {
					resultado += tel_home + "\n";
				}
				for (PropertyNode propertyNode : props) {

					if ("TEL".equals(propertyNode.propName)
							&& propertyNode.paramMap_TYPE.contains("WORK")
							|| propertyNode.paramMap_TYPE.contains("fax")) {
						tel_work = propertyNode.propValue;
						break;
					}
				}
				if (tel_work != null) {
					resultado += tel_work + "\n";
				}

				for (PropertyNode propertyNode : props) {
					if ("TEL".equals(propertyNode.propName)) {
						// A cell phone wins; without one, the first phone is shown.
						if (propertyNode.paramMap_TYPE.contains("CELL") || propertyNode.paramMap_TYPE
								.contains("cell")) {
							tel_cel = propertyNode.propValue;
							break;
						} else if (tel_cel == null) {
							tel_cel = propertyNode.propValue;
						}
					}
				}
				if (tel_cel != null) {
					resultado += tel_cel + "\n";
				}

				for (PropertyNode propertyNode : props) {
					if ("EMAIL".equals(propertyNode.propName)
							&& propertyNode.paramMap_TYPE.contains("HOME")) {
						email_home = propertyNode.propValue;
						break;
					}
				}
				if (email_home != null) {
					resultado += email_home + "\n";
				}

				for (PropertyNode propertyNode : props) {
					if ("EMAIL".equals(propertyNode.propName)
							&& propertyNode.paramMap_TYPE.contains("WORK")) {
						email_work = propertyNode.propValue;
						break;
					}
				}
				if (email_work != null) {
					resultado += email_work +"\n";
				}

				for (PropertyNode propertyNode : props) {
					if ("URL".equals(propertyNode.propName)) {
						url = propertyNode.propValue;
						break;
					}
				}
				if (url != null) {
					resultado += url +"\n";
				}

				for (PropertyNode propertyNode : props) {
					if ("ADR".equals(propertyNode.propName)) {
						dire = propertyNode.propValue;
						break;
					}
				}
				if (dire != null) {
					resultado += dire +"\n";
				}

				for (PropertyNode propertyNode : props) {
					if ("ORG".equals(propertyNode.propName)) {
						org = propertyNode.propValue;
						break;
					}
				}
				if (org != null) {

					resultado += org;
				}
			}

			// History form is "name, cell" or just the name; with no FN or N property, name stays
			// null and shows as null.
			if (!history) {
				content = resultado;
			} else {

				if (tel_cel != null) {
					content = name + "," + " " + tel_cel;
				} else {
					content = name;
				}

			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (VCardException e) {
			e.printStackTrace();
		}

		return content;

	}

	/**
	 * Returns any text not starting with the exact, case-sensitive "MECARD" unchanged.
	 */
	public static String verifyVcard(String content) {

		String[] result;
		String resultado;
		result = splitText(content, ":");

		if (result[0].equals("MECARD")) {

			resultado = "BEGIN:VCARD\n";
			// Each ';' becomes a line break and split drops trailing empty pieces, e.g.
			// "MECARD:N:Name;TEL:123;;" yields "BEGIN:VCARD\nN:Name\nTEL:123\nEND:VCARD"; a first
			// field without a second ':' makes index [2] throw.
			String[] parse_content = splitText(content.replace(";", "\n"), "\n");
			resultado += splitText(parse_content[0], ":")[1] + ":";
			resultado += splitText(parse_content[0], ":")[2] + "\n";
			for (int i = 1; i < parse_content.length; i++) {
				resultado += parse_content[i] + "\n";
			}
			resultado += "END:VCARD";

			return resultado;

		} else {
			return content;
		}

	}

	private static String formatPhone(String content) {

		try {
			// Keeps the piece after the first ':', e.g. "tel:123" gives "123"; input with no ':'
			// makes index 1 throw and is returned unchanged.
			String[] tempValue = splitText(content, ":");
			content = tempValue[1];
		} catch (Exception e) {

		}

		return content;
	}

	private static String formatEmail(String content) {

		try {
			// Only an exact upper-case "MAILTO" before the first ':' takes the mailto path; every
			// other form goes to mail.
			if (splitText(content, ":")[0].equals("MAILTO")) {
				content = email(content);
			} else {
				content = mail(content);
			}
		} catch (Exception e) {

		}

		return content;
	}

	private static String email(String content) {

		try {
			String[] tempValue = splitText(content, "MAILTO:");
			content = tempValue[1];
		} catch (Exception e) {

		}

		return content;
	}

	private static String mail(String content) {

		String[] tempValue;

		try {
			// The ':' pieces are joined after a leading space, e.g. "X:TO:t;SUB:s;BODY:b;;"
			// becomes " XTOt;SUBs;BODYb;;" and yields "t", "s" and "b" as address, subject and
			// body.
			String result = " ";
			tempValue = splitText(content, ":");
			for (int i = 0; i < tempValue.length; i++) {
				result += tempValue[i];
			}

			if (result.contains(";")) {

				String address = splitText(splitText(result, "TO")[1], ";")[0];
				String suject = splitText(splitText(result, "SUB")[1], ";")[0];
				String body = splitText(splitText(result, "BODY")[1], ";")[0];
				content = address + "\n" + suject + "\n" + body;

			} else {
				// Without ';' the second to fourth ':' pieces are address, subject and body; fewer
				// pieces throw and the input is returned unchanged.
				content = tempValue[1] + "\n" + tempValue[2] + "\n"
						+ tempValue[3];

			}

		} catch (Exception e) {

		}

		return content;
	}

	private static String formatSms(String content, boolean history) {

		String[] tempValue;

		try {
			// Takes the second and third ':' pieces, e.g. "SMSTO:123:hi" gives "123" and "hi";
			// text after a further ':' is dropped.
			tempValue = splitText(content, ":");

			if (!history) {
				content = tempValue[1] + "\n" + tempValue[2];
			} else {
				content = tempValue[1] + " " + tempValue[2];
			}
		} catch (Exception e) {

		}

		return content;
	}

	/**
	 * Plain String.split, so the separator is read as a regular expression and trailing empty
	 * pieces are dropped.
	 */
	private static String[] splitText(String text, String separator) {
		return text.split(separator);
	}

}
