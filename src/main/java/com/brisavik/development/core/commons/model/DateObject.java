/*
 * Captures the moment of construction. init formats the current time through Util as yyyy-MM-dd
 * HH:mm:ss and slices it into text fields for year, month, day, hour, minute and second. It then
 * records the current time and the same time one calendar day later in epoch milliseconds. Every
 * field has a setter, so after construction the values can move apart, and toString lists only
 * non-null fields.
 */
package com.brisavik.development.core.commons.model;

import com.brisavik.development.core.tools.Util;

import java.util.Calendar;

public class DateObject {
	private String year;
	private String month;
	private String day;
	private String hour;
	private String minute;
	private String second;
	private Long currentDateInLong;
	private Long tomorrowDateInLong;
	
	private void init() {
		String currentDate = Util.getCurrentDate("yyyy-MM-dd HH:mm:ss");		
		
		// The offsets rely on the fixed layout: characters 0-3 year, 5-6 month, 8-9 day, 11-12
		// hour, 14-15 minute, 17-18 second; a shorter string throws
		// StringIndexOutOfBoundsException.
		year = currentDate.substring(0, 4);
		month = currentDate.substring(5, 7);
		day = currentDate.substring(8, 10);
		
		hour = currentDate.substring(11, 13);
		minute = currentDate.substring(14, 16);
		second = currentDate.substring(17, 19);
		
		// The Calendar reads the clock separately from the formatted string, so the millisecond
		// values can differ slightly from the text fields.
		Calendar cal = Calendar.getInstance();
		
		currentDateInLong = cal.getTimeInMillis();
		
		// Adding one DATE moves the calendar day forward and keeps the clock time, so across a
		// daylight-saving change the gap is not exactly 24 hours.
		cal.add(Calendar.DATE, 1);
		
		tomorrowDateInLong = cal.getTimeInMillis();
	}
	
	public DateObject() {
		init();
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public Long getCurrentDateInLong() {
		return currentDateInLong;
	}

	public void setCurrentDateInLong(Long currentDateInLong) {
		this.currentDateInLong = currentDateInLong;
	}

	public Long getTomorrowDateInLong() {
		return tomorrowDateInLong;
	}

	public void setTomorrowDateInLong(Long tomorrowDateInLong) {
		this.tomorrowDateInLong = tomorrowDateInLong;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DateObject [");
		if (year != null)
			builder.append("year=").append(year).append(", ");
		if (month != null)
			builder.append("month=").append(month).append(", ");
		if (day != null)
			builder.append("day=").append(day).append(", ");
		if (hour != null)
			builder.append("hour=").append(hour).append(", ");
		if (minute != null)
			builder.append("minute=").append(minute).append(", ");
		if (second != null)
			builder.append("second=").append(second).append(", ");
		if (currentDateInLong != null)
			builder.append("currentDateInLong=").append(currentDateInLong).append(", ");
		if (tomorrowDateInLong != null)
			builder.append("tomorrowDateInLong=").append(tomorrowDateInLong);
		builder.append("]");
		return builder.toString();
	}
		
}
