/*
 * Static helpers that wrap the JDK parsers and formatters, trimming input and turning failures
 * into default values.
 */
package telderex.datatypehelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Conversions between numbers, dates and their text. Text that does not convert gives 0 for
 * numbers and null for dates.
 */
public class DataTypeHelper {
	private static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String intToString(int value) {
		return String.valueOf(value);
	}

	public static String longToString(long value) {
		return String.valueOf(value);
	}

	public static int stringToInt(String text) {
		// Null, non-numeric or out-of-range text all throw and give 0: " 42 " gives 42, while
		// "42a" and "3000000000" give 0.
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long stringToLong(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String datetimeToString(Date date) {
		return datetimeToString(date, DATETIME_PATTERN);
	}

	public static String datetimeToString(Date date, String pattern) {
		// Creates a new SimpleDateFormat on every call, since one instance is not safe to share
		// between threads.
		return new SimpleDateFormat(pattern).format(date);
	}

	public static Date stringToDatetime(String text) {
		if (text == null || text.trim().equals("")) {
			return null;
		}
		try {
			// Uses the fixed pattern with the default locale and time zone.
			return new SimpleDateFormat(DATETIME_PATTERN).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
