package com.brisavik.development.core.tools;

import com.brisavik.development.core.commons.model.enums.Hits;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Static text and current-date helpers, in the JVM default zone.
 */
public class Util {

	public static String getCurrentDate(String format) {
		// A new formatter on every call, because SimpleDateFormat is not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(Calendar.getInstance().getTime());
	}

	public static String getCurrentTimeStamp() {
		return getCurrentDate("yyyy-MM-dd HH:mm:ss.SSS");
	}

	/**
	 * Replaces every literal occurrence of target; a null replacement is written as "null".
	 */
	public static String replace(String source, String target, String replacement) {
		return source.replace(target, String.valueOf(replacement));
	}

	/**
	 * The key of the current period: a day, a month, or a week. The two week keys share the weekly
	 * table, so they differ in form, e.g. 2026-12-W3 (week of month) and 2026-W51 (week of year).
	 */
	public static String getCurrentHitsDate(Hits hits) {
		switch (hits) {
			case MONTHLY:
				return getCurrentDate("yyyy-MM");
			case WEEK_OF_MONTH:
				return getCurrentDate("yyyy-MM-'W'W");
			case WEEK_OF_YEAR:
				return getCurrentDate("YYYY-'W'ww");
			default:
				return getCurrentDate("yyyy-MM-dd");
		}
	}
}
