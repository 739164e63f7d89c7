package com.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns the dates the server sends ("yyyy-MM-dd HH:mm:ss", or "yyyy-MM-dd" alone) into the text
 * shown on screen. A text that is not such a date is shown as it came.
 */
public class DateUtility {

	private static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String SERVER_DATE = "yyyy-MM-dd";

	/** Post date of an ad, e.g. "2019-03-05 14:20:00" gives "05 Mar 2019". */
	public static String convertDateTimeFormat(String date) {
		return format(date, "dd MMM yyyy");
	}

	/** Date with its time in 12-hour form, e.g. "2019-03-05 14:20:00" gives "05 Mar 2019 02:20 PM". */
	public static String convertDataFromHourFormat(String date) {
		return format(date, "dd MMM yyyy hh:mm a");
	}

	/** Day and month first, e.g. "2019-03-05 14:20:00" gives "05 March 2019". */
	public static String convertDataToDateMonthFormat(String date) {
		return format(date, "dd MMMM yyyy");
	}

	/** Now, in GMT, in the same form as convertDateTimeFormat. */
	public static String getCurrentDateTimeInGMT() {
		SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date());
	}

	/** The current date and time. */
	public static Date getLocalDateTime() {
		return new Date();
	}

	/** The day of a server date (year, month, day), or null when the text is not a date. */
	public static Date convertDataToYearMonthDateMonthFormat(String date) {
		Date parsed = parse(date);
		if (parsed == null)
			return null;
		try {
			SimpleDateFormat day = new SimpleDateFormat(SERVER_DATE, Locale.US);
			return day.parse(day.format(parsed));
		} catch (ParseException e) {
			return null;
		}
	}

	/** True when first is later than second; false when either is missing. */
	public static boolean isGreaterThanDate(Date first, Date second) {
		if (first == null || second == null)
			return false;
		return first.after(second);
	}

	private static String format(String date, String pattern) {
		Date parsed = parse(date);
		if (parsed == null)
			return date;
		return new SimpleDateFormat(pattern, Locale.US).format(parsed);
	}

	private static Date parse(String date) {
		if (date == null)
			return null;
		String text = date.trim();
		for (String pattern : new String[]{SERVER_DATE_TIME, SERVER_DATE}) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
				format.setLenient(false);
				return format.parse(text);
			} catch (ParseException e) {
				// next pattern
			}
		}
		return null;
	}
}
