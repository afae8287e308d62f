/*
 * Pins down the date helpers: conversions between text and epoch milliseconds in the Manila zone,
 * day bounds in the JVM's default zone, calendar months padded out to whole Sunday-to-Saturday
 * weeks, week numbers that follow the default locale, expiry dates shifted by whole days, and the
 * parts of the current moment held by DateObject.
 */
package com.brisavik.development.core.tools;

import static org.junit.jupiter.api.Assertions.*;

import com.brisavik.development.core.commons.model.DateObject;

import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class DateUtilTest {

	/**
	 * Manila keeps UTC+8 all year with no daylight saving, so expected milliseconds do not depend
	 * on the date.
	 */
	private static final TimeZone MANILA = TimeZone.getTimeZone("Asia/Manila");

	@Test
	void millisConversionsUseManila() throws ParseException {
		// 2024-01-01 00:00 in Manila (UTC+8) is 2023-12-31 16:00 UTC
		assertEquals(1704038400000L, DateUtil.convertToMillis("2024-01-01 00:00:00"));
		// A date read with a custom pattern and no time counts as midnight in Manila, the same
		// instant as above.
		assertEquals(1704038400000L, DateUtil.convertToMillis("01/01/2024", "MM/dd/yyyy"));
		assertEquals("2024-01-01 00:00", DateUtil.convertToReadableDate(MANILA, 1704038400000L, "yyyy-MM-dd HH:mm"));
		assertEquals("2023-12-31 16:00", DateUtil.convertToReadableDate(TimeZone.getTimeZone("UTC"), 1704038400000L, "yyyy-MM-dd HH:mm"));
		// One second of drift from the system clock is allowed.
		assertTrue(Math.abs(DateUtil.getDateInMillis() - System.currentTimeMillis()) < 1000);
		assertThrows(ParseException.class, () -> DateUtil.convertToMillis("not a date"));
	}

	@Test
	void dayBoundsAreInTheDefaultZone() {
		// Expected values are built in the system default zone, so the test holds whatever zone
		// the machine uses.
		long start = LocalDateTime.of(2024, 3, 10, 0, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		long next = LocalDateTime.of(2024, 3, 11, 0, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		assertEquals(start, DateUtil.getStartTimestampOfDay("2024-03-10"));
		// A day ends one millisecond before the next midnight.
		assertEquals(next - 1, DateUtil.getEndTimestampOfDay("2024-03-10"));
		// a given time is kept
		assertEquals(start + 90 * 60000, DateUtil.getStartTimestampOfDay("2024-03-10 01:30"));
	}

	@Test
	void calendarMonthRunsFromSundayToSaturday() {
		// May 2024 starts on a Wednesday and ends on a Friday
		assertEquals(LocalDateTime.of(2024, 4, 28, 0, 0), DateUtil.getFirstSundayOfCalendarMonth("2024-05-15"));
		assertEquals(LocalDateTime.of(2024, 6, 1, 0, 0), DateUtil.getLastSaturdayOfCalendarMonth("2024-05-15"));
		// September 2024 starts on a Sunday; August 2024 ends on a Saturday; June 2024 on a Sunday
		assertEquals(LocalDateTime.of(2024, 9, 1, 0, 0), DateUtil.getFirstSundayOfCalendarMonth("2024-09-30"));
		assertEquals(LocalDateTime.of(2024, 8, 31, 0, 0), DateUtil.getLastSaturdayOfCalendarMonth("2024-08-01"));
		// Sunday June 30 needs six more days, reaching Saturday July 6.
		assertEquals(LocalDateTime.of(2024, 7, 6, 0, 0), DateUtil.getLastSaturdayOfCalendarMonth("30/06/2024", "dd/MM/yyyy"));
	}

	@Test
	void weekNumberFollowsTheDefaultLocale() {
		// The US locale starts weeks on Sunday and counts the week holding January 1 as week 1;
		// the default stays changed for the rest of the JVM.
		Locale.setDefault(Locale.US);
		assertEquals(1, DateUtil.getWeekofWeekBasedYear("2024-01-01"));
		// Week 1 of 2024 starts on Sunday December 31, and March 10 is 70 days later, so 70 / 7 +
		// 1 = 11.
		assertEquals(11, DateUtil.getWeekofWeekBasedYear("2024-03-10"));
		// the last Sunday of 2024 opens week 1 of 2025
		assertEquals(1, DateUtil.getWeekofWeekBasedYear("29.12.2024", "dd.MM.yyyy"));
	}

	@Test
	void expiryDateAddsDays() throws ParseException {
		// January 30 plus 5 days crosses into February 4; the time of day is kept.
		assertEquals("2024-02-04 10:00:00", DateUtil.generateExpiryDate("2024-01-30 10:00:00", 5));
		assertEquals("2024-01-25 10:00:00", DateUtil.generateExpiryDate("2024-01-30 10:00:00", -5));
		// The text must carry a time as well; a bare date fails to parse.
		assertThrows(ParseException.class, () -> DateUtil.generateExpiryDate("2024-01-30", 1));
	}

	@Test
	void dateObjectHoldsThePartsOfNow() {
		DateObject now = new DateObject();
		LocalDate today = LocalDate.now();
		// DateObject keeps its parts as strings, with month and day padded to two digits.
		assertEquals(String.valueOf(today.getYear()), now.getYear());
		assertEquals(String.format("%02d", today.getMonthValue()), now.getMonth());
		assertEquals(String.format("%02d", today.getDayOfMonth()), now.getDay());
		assertEquals(2, now.getSecond().length());
		assertTrue(Math.abs(now.getCurrentDateInLong() - System.currentTimeMillis()) < 1000);
		// Tomorrow's value lies after the current one.
		assertTrue(now.getTomorrowDateInLong() > now.getCurrentDateInLong());
	}
}
