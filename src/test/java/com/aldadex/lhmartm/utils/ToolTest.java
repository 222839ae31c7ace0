package com.aldadex.lhmartm.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/** Tool's money rounding and the date rules of the group-buy countdown and the delivery date. */
public class ToolTest {
	@Test
	public void moneyRoundsHalfUpToCents() {
		// In double, 0.1 + 0.2 is 0.30000000000000004. It must round to exactly 0.3 (delta 0).
		assertEquals(0.3, Tool.getNum(0.1 + 0.2), 0);
		// 1.005 is stored just below 1.005, and Math.round(x * 100) / 100.0 would give 1.0. This
		// checks the half-up result, 1.01.
		assertEquals(1.01, Tool.getNum(1.005), 0);
		assertEquals(2.34, Tool.getNum(2.344), 0);
		assertEquals(1090.0, Tool.getNum("1090.0"), 0);
		// The string form takes a leading space; 12.345 rounds up to 12.35.
		assertEquals(12.35, Tool.getNum(" 12.345"), 0);
	}

	@Test
	public void countdownAndDeliveryDates() {
		// Days between dates, in seconds, across a leap day and backwards.
		assertEquals(3 * 86400L, Tool.getDateDays("20240302", "20240228"));
		assertEquals(0L, Tool.getDateDays("20240228", "20240228"));
		// An earlier first date gives a negative result.
		assertEquals(-86400L, Tool.getDateDays("20231231", "20240101"));
		// Seconds left until midnight.
		assertEquals(30L, Tool.getTwoHour("24:00", "23:59:30"));
		// 8:05:07 is 29107 s into the day, so 86400 − 29107 = 57293 s are left.
		assertEquals(86400L - (8 * 3600 + 5 * 60 + 7), Tool.getTwoHour("24:00", "08:05:07"));
		// The next day keeps the time of day and crosses month and year ends.
		Calendar next = Calendar.getInstance();
		next.setTime(Tool.getAfterDate(new GregorianCalendar(2013, Calendar.DECEMBER, 31, 9, 30).getTime()));
		assertEquals("2014-1-1 9:30", next.get(Calendar.YEAR) + "-" + (next.get(Calendar.MONTH) + 1) + "-"
				+ next.get(Calendar.DAY_OF_MONTH) + " " + next.get(Calendar.HOUR_OF_DAY) + ":" + next.get(Calendar.MINUTE));
		// Today's date is 8 characters, the form getDateDays takes.
		assertEquals(8, Tool.getNowDateS().length());
		assertEquals(0L, Tool.getDateDays(Tool.getNowDateS(), Tool.getNowDateS()));
	}
}
