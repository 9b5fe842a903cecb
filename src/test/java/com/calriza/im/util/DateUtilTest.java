package com.calriza.im.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * dateDiff gives the whole hours until a party or date is held (negative when past, 0 when a
 * time cannot be read); campareDay flags days after today.
 */
public class DateUtilTest {

	private static final String PATTERN = "yyyy-MM-dd HH:mm";

	private static String day(int daysFromToday, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, daysFromToday);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	@Test
	public void dateDiffCountsWholeHoursToTheTarget() {
		assertEquals(12, DateUtil.dateDiff("2014-05-01 10:00", "2014-05-01 22:00", PATTERN));
		// Partial hours are cut off: 11 h 59 min gives 11, not 12.
		assertEquals(11, DateUtil.dateDiff("2014-05-01 10:00", "2014-05-01 21:59", PATTERN));
		// Hours run across midnight: one day plus 12 hours is 36.
		assertEquals(36, DateUtil.dateDiff("2014-05-01 10:00", "2014-05-02 22:00", PATTERN));
		// a past target is negative
		assertEquals(-3, DateUtil.dateDiff("2014-05-01 10:00", "2014-05-01 07:00", PATTERN));
	}

	@Test
	public void dateDiffIsZeroWhenATimeCannotBeRead() {
		assertEquals(0, DateUtil.dateDiff("2014-05-01 10:00", null, PATTERN));
		assertEquals(0, DateUtil.dateDiff("2014-05-01 10:00", "soon", PATTERN));
	}

	@Test
	public void campareDayIsTrueOnlyAfterToday() {
		// Dates are built from today, so the test holds whatever day it runs.
		assertTrue(DateUtil.campareDay(day(1, "yyyy-MM-dd")));
		assertFalse(DateUtil.campareDay(day(0, "yyyy-MM-dd")));
		assertFalse(DateUtil.campareDay(day(-1, "yyyy-MM-dd")));
		// unpadded months and days, as LocalActivity's date label shows them
		assertTrue(DateUtil.campareDay(day(400, "yyyy-M-d")));
		// A past date in the unpadded form is false as well.
		assertFalse(DateUtil.campareDay("1990-1-5"));
	}
}
