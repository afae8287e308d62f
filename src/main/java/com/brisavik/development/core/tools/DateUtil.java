/*
 * Date helpers for formatting, parsing and range calculations, all built fresh per call from
 * java.text and java.time types, so nothing is shared between calls. The legacy
 * Calendar/SimpleDateFormat methods use the JVM default zone or a fixed Asia/Manila zone. The
 * java.time methods resolve local date-times in the system default zone. The String overloads
 * parse with a pattern and then delegate to the LocalDate or LocalDateTime overload that does the
 * actual calculation.
 */
package com.brisavik.development.core.tools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.WeekFields;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
	
	/**
	 * Returns the current instant as epoch milliseconds, read from a freshly created calendar.
	 */
	public static long getDateInMillis() {
		Calendar calendar = new GregorianCalendar();
		calendar.setTimeZone(TimeZone.getTimeZone("Asia/Manila"));
        long dt = calendar.getTimeInMillis();
        
		return dt;
	}
	
	/**
	 * Formats as year/month/day with slashes in the JVM default zone; subtracting through
	 * Calendar.DATE rolls back across month and year boundaries.
	 */
	public static String getYesterdayDateString() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return dateFormat.format(cal.getTime());
	}
	
	public static String getMinus30DaysDateString() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -30);
        return dateFormat.format(cal.getTime());
	}
	
	/**
	 * Returns today's last second in the default zone as epoch millis, or 0 if anything throws,
	 * because the exception is swallowed.
	 */
	public static long getMaximumHourTodayDateString() {
		long iNow = 0;
		try {
	        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	        Calendar cal = Calendar.getInstance();
	        cal.add(Calendar.DATE, 0);
	        // getMaximum gives 23, 59, 59 and 999, so the calendar holds 23:59:59.999 of the
	        // current day.
	        cal.set(Calendar.HOUR_OF_DAY, cal.getMaximum(Calendar.HOUR_OF_DAY));
	        cal.set(Calendar.MINUTE, cal.getMaximum(Calendar.MINUTE));
	        cal.set(Calendar.SECOND, cal.getMaximum(Calendar.SECOND));
	        cal.set(Calendar.MILLISECOND, cal.getMaximum(Calendar.MILLISECOND));
	        
	        String eFinal = dateFormat.format(cal.getTime());
	        // The pattern has no milliseconds, so formatting and parsing back drops the .999 and
	        // the result lands on 23:59:59.000.
	        Date d = dateFormat.parse(eFinal);
	        iNow = d.getTime();
		} catch (Exception e) {
			
		}
		return iNow;
	}
	
	public static String getDateToday() {
		// get date today
		Calendar calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("Asia/Manila"));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		return format.format(calendar.getTime());
	}
	
	/**
	 * The input must match yyyy-MM-dd HH:mm:ss, otherwise ParseException propagates; the time of
	 * day is kept, so 10:00:00 plus 7 days gives 10:00:00 seven days later, and a negative count
	 * moves backwards.
	 */
	public static String generateExpiryDate(String dateToday, int numberOfDays) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("Asia/Manila"));
		calendar.setTime(format.parse(dateToday));
		calendar.add(Calendar.DATE, numberOfDays);
		
		return format.format(calendar.getTime());
	}
	
	/**
	 * The text is read as Asia/Manila wall-clock time, so the same string yields the same millis
	 * whatever the JVM zone is.
	 */
	public static long convertToMillis(String date) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Manila"));
		Date dt = format.parse(date);
		return dt.getTime();
	}

	/**
	 * Same as the fixed-pattern version but with a caller-supplied pattern; on success the result
	 * is never null, because a failed parse throws instead of returning.
	 */
	public static Long convertToMillis(String date, String format) throws ParseException {
		Long millis = null;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setTimeZone(TimeZone.getTimeZone("Asia/Manila"));
		Date dt = null;
		dt = sdf.parse(date);
		millis = dt.getTime();
		return millis;
	}
	
	/**
	 * The output follows the formatter's own zone; the calendar only carries the instant through
	 * unchanged. A null timestamp throws when unboxed into new Date.
	 */
	public static String convertToReadableDate(Long timestamp, String format) {
		String readableDate = null;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Calendar calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("Asia/Manila"));
		calendar.setTime(new Date(timestamp));
		readableDate = sdf.format(calendar.getTime());
		return readableDate;
	}

	public static String convertToReadableDate(TimeZone timezone, Long timestamp, String format) {
		String readableDate = null;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Setup Calendar
		Calendar calendar = null;
		// With a null zone, both the calendar and the formatter stay on the JVM default zone;
		// otherwise only the given zone is used.
		if (timezone == null) {
			calendar = GregorianCalendar.getInstance();
		} else {
			calendar = GregorianCalendar.getInstance(timezone);
			// Setup SimpleDateFormat
			sdf.setTimeZone(timezone);
		}
		// Do conversion
		calendar.setTime(new Date(timestamp));
		readableDate = sdf.format(calendar.getTime());
		return readableDate;
	}

	/**
	 * Get the epoch millis at the start of the given day, in the system default
	 * time zone
	 *
	 * @param date :yyyy-MM-dd format, optionally followed by HH:mm
	 * @return Long
	 */
	public static Long getStartTimestampOfDay(String date) {
		// A bare yyyy-MM-dd is 10 characters, so anything shorter than 16 gets " 00:00" appended
		// to match the yyyy-MM-dd HH:mm pattern; a string that already has a time keeps that time.
		if (date.length() < 16) {
			date += " " + "00:00";
		}
		return getStartTimestampOfDay(date, "yyyy-MM-dd HH:mm");
	}

	public static Long getStartTimestampOfDay(String date, String format) {
		// The whole string must match the pattern, otherwise DateTimeParseException is thrown.
		return getStartTimestampOfDay(LocalDateTime.parse(date, DateTimeFormatter.ofPattern(format).withZone(ZoneId.systemDefault())));
	}

	public static Long getStartTimestampOfDay(LocalDateTime date) {
		// Resolves the local date-time in the system default zone; a time that falls in a
		// daylight-saving gap is shifted forward by java.time.
		return date.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/**
	 * Get the epoch millis one millisecond before the same time on the next day,
	 * in the system default time zone
	 *
	 * @param date :yyyy-MM-dd format, optionally followed by HH:mm
	 * @return Long
	 */
	public static Long getEndTimestampOfDay(String date) {
		if (date.length() < 16) {
			date += " " + "00:00";
		}
		return getEndTimestampOfDay(date, "yyyy-MM-dd HH:mm");
	}

	public static Long getEndTimestampOfDay(String date, String format) {
		return getEndTimestampOfDay(LocalDateTime.parse(date, DateTimeFormatter.ofPattern(format).withZone(ZoneId.systemDefault())));
	}

	public static Long getEndTimestampOfDay(LocalDateTime end) {
		// Adds one day and subtracts 1 ms, so 00:00 of a day yields 23:59:59.999 of that same day.
		return (end.plusDays(1).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() - 1);
	}

	/**
	 * Find the Sunday on or before the first day of the Calendar Month the date
	 * is part of. Returns the start of that day.
	 * 
	 * @param date
	 */
	public static LocalDateTime getFirstSundayOfCalendarMonth(String date) {
		return getFirstSundayOfCalendarMonth(date, "yyyy-MM-dd");
	}

	public static LocalDateTime getFirstSundayOfCalendarMonth(String date, String format) {
		DateTimeFormatter sdf = DateTimeFormatter.ofPattern(format).withZone(ZoneId.systemDefault());
		return getFirstSundayOfCalendarMonth(LocalDate.parse(date, sdf));
	}

	public static LocalDateTime getFirstSundayOfCalendarMonth(LocalDate date) {
		// Every date is first moved to the 1st of its month, so any day in the month gives the
		// same result.
		LocalDate monthDate = date.with(TemporalAdjusters.firstDayOfMonth());
		// getValue runs from Monday=1 to Sunday=7, so % 7 maps Sunday to 0; a 1st falling on a
		// Wednesday (3) steps back 3 days to the Sunday before.
		long period = monthDate.getDayOfWeek().getValue() % 7;
		return monthDate.minusDays(period).atStartOfDay();
	}

	/**
	 * Find the Saturday on or after the last day of the Calendar Month the date
	 * is part of. Returns the start of that day.
	 * 
	 * @param date
	 */
	public static LocalDateTime getLastSaturdayOfCalendarMonth(String date) {
		return getLastSaturdayOfCalendarMonth(date, "yyyy-MM-dd");
	}

	public static LocalDateTime getLastSaturdayOfCalendarMonth(String date, String format) {
		DateTimeFormatter sdf = DateTimeFormatter.ofPattern(format).withZone(ZoneId.systemDefault());
		return getLastSaturdayOfCalendarMonth(LocalDate.parse(date, sdf));
	}

	public static LocalDateTime getLastSaturdayOfCalendarMonth(LocalDate date) {
		LocalDate lastDayOfMonth = date.with(TemporalAdjusters.lastDayOfMonth());
		// If the last day is a Thursday (4), (4+1)%7=5 and 7-5=2, so the result is two days later;
		// a Sunday (7) gives 8%7=1 and moves 6 days ahead.
		long period = 7 - (lastDayOfMonth.getDayOfWeek().getValue() + 1) % 7;
		// For a Saturday (6), (6+1)%7=0 gives a period of 7, and the extra % 7 turns it into 0 so
		// the day itself is returned.
		return lastDayOfMonth.plusDays(period % 7).atStartOfDay();
	}

	/**
	 * Returns the week number within the week-based year, using the week
	 * definition of the default locale.
	 */

	public static Integer getWeekofWeekBasedYear(String dateString) {
		final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
		return getWeekofWeekBasedYear(dateString, formatter);
	}

	public static Integer getWeekofWeekBasedYear(String dateString, String stringPattern) {
		final DateTimeFormatter formatter = DateTimeFormatter.ofPattern(stringPattern);
		return getWeekofWeekBasedYear(dateString, formatter);
	}

	public static Integer getWeekofWeekBasedYear(String dateString, DateTimeFormatter formatter) {
		final LocalDate localDate = formatter.parse(dateString, LocalDate::from);
		return getWeekofWeekBasedYear(localDate);
	}

	public static Integer getWeekofWeekBasedYear(final LocalDate localDate) {
		// The first day of the week and the minimal days in the first week both come from the
		// default locale, so the same date can get different week numbers on differently
		// configured JVMs.
		WeekFields weekFields = WeekFields.of(Locale.getDefault());
		return localDate.get(weekFields.weekOfWeekBasedYear());
	}
}
