/*
 * Formats and parses dates in the server's text form, always with US locale rules.
 */
package com.calmezo.rts.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeHandler {
	/** The server's date and time form, for example "03/14/2015 02:05:00 PM". */
	public static final String DATE_TIME_FORMAT = "MM/dd/yyyy hh:mm:ss a";

	public static String getStringFromDate(Date date) {
		return getStringFromDate(date, DATE_TIME_FORMAT);
	}

	public static String getStringFromDate(Date date, String format) {
		// A new formatter on each call, because SimpleDateFormat holds mutable state; Locale.US
		// keeps AM and PM in English on any device.
		return new SimpleDateFormat(format, Locale.US).format(date);
	}

	/** The date that text gives in format, or null when it doesn't parse. */
	public static Date getDateTimeFromString(String text, String format) {
		try {
			// A null text also throws inside the try and gives null; parse accepts extra
			// characters after a match.
			return new SimpleDateFormat(format, Locale.US).parse(text);
		} catch (Exception e) {
			return null;
		}
	}
}
