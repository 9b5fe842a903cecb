package com.calriza.im.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类: the time stamps of chat messages and posts ("yyyy-MM-dd HH:mm:ss", sometimes followed
 * by " SSS") and the labels shown for them.
 */
public class DateUtil {
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	public static String date2Str(Calendar c, String format) {
		return new SimpleDateFormat(format).format(c.getTime());
	}

	/** The current time, "yyyy-MM-dd HH:mm:ss". */
	public static String getTime() {
		return new SimpleDateFormat(TIME).format(new Date());
	}

	/** The current time, "yyyy-MM-dd HH:mm:ss". */
	public static String getCurDateStr() {
		return getTime();
	}

	/** The current time as digits only, "yyyyMMddHHmmss", for file names. */
	public static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * How long ago {@code time} was: 刚刚, N分钟前, N小时前, N天前, or the date after 30 days. A text
	 * that is no time comes back as it is.
	 */
	public static String getTime(String time) {
		// parse ignores any text after the seconds, so stamps with a trailing " SSS" still read.
		Date date = parse(time, TIME);
		if (date == null) {
			return time;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		// A time in the future gives a negative diff and also shows 刚刚.
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			// Whole units, rounded down: 90 minutes ago shows 1小时前, and 47 hours ago shows 1天前.
			return diff / HOUR + "小时前";
		} else if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * The time of a chat message: HH:mm today, 昨天 HH:mm yesterday, MM-dd HH:mm this year, else
	 * yyyy-MM-dd HH:mm. A text that is no time comes back as it is.
	 */
	public static String getLiaoTianTime(String time) {
		Date date = parse(time, TIME);
		if (date == null) {
			return time;
		}
		Calendar msg = Calendar.getInstance();
		msg.setTime(date);
		Calendar today = Calendar.getInstance();
		String clock = new SimpleDateFormat("HH:mm").format(date);
		if (msg.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
		}
		// Compares days of the year within one year only; the year check above keeps this from
		// crossing years.
		int days = today.get(Calendar.DAY_OF_YEAR) - msg.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return clock;
		} else if (days == 1) {
			return "昨天 " + clock;
		}
		// Two or more days back, or a later day this year, shows the date.
		return new SimpleDateFormat("MM-dd HH:mm").format(date);
	}

	/**
	 * Whole hours from {@code now} to {@code target}, both in {@code format}; negative when the
	 * target is past, 0 when either cannot be read.
	 */
	public static long dateDiff(String now, String target, String format) {
		Date from = parse(now, format);
		Date to = parse(target, format);
		if (from == null || to == null) {
			return 0;
		}
		// The division truncates toward zero: 90 minutes gives 1, and minus 90 minutes gives -1.
		return (to.getTime() - from.getTime()) / HOUR;
	}

	/**
	 * True when the day (yyyy-MM-dd, months and days may have one digit) is after today.
	 */
	public static boolean campareDay(String day) {
		Date date = parse(day, "yyyy-MM-dd");
		// Today at midnight, so any day up to and including today returns false.
		Date today = parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "yyyy-MM-dd");
		return date != null && date.after(today);
	}

	private static Date parse(String time, String format) {
		if (time == null) {
			return null;
		}
		try {
			// Lenient by default: out-of-range fields roll over, so month 13 becomes January of
			// the next year.
			return new SimpleDateFormat(format).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}
}
