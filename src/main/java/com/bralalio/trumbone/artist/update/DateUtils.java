package com.bralalio.trumbone.artist.update;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**
	 * Whole calendar days from start to end in the default time zone: a date stored today gives 0,
	 * yesterday 1, three days ago 3, whatever the time of day.
	 */
	public static long daysBetween(Date start, Date end) {
		return Math.round((startOfDay(end) - startOfDay(start)) / 86400000.0);
	}

	private static long startOfDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
}
