/*
 * Formats today's date and measures how far a date string lies from now, in minutes or in whole
 * days. Each call builds its own SimpleDateFormat, so no formatter is shared between threads.
 */
package com.data.panduola.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期与当前时间的差值
 */
public class DateUtils {

	private static final long MINUTE = 60 * 1000L;
	private static final long DAY = 24 * 60 * MINUTE;

	private static DateUtils instance = new DateUtils();

	public static DateUtils getInstance() {
		return instance;
	}

	/**
	 * @return 今天的日期，格式 yyyy-MM-dd
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * 当前时间与 date 相差的分钟数，date 在将来时为负；date 无法按 pattern 解析时为 -1
	 */
	public long minDiffCurr(String date, String pattern) {
		try {
			Date d = new SimpleDateFormat(pattern).parse(date);
			// Integer division truncates toward zero: 90 seconds ago gives 1, and 30 seconds in
			// the future gives 0.
			return (System.currentTimeMillis() - d.getTime()) / MINUTE;
		} catch (ParseException e) {
			LoggerUtils.e(e.toString());
			return -1;
		}
	}

	/**
	 * 今天与 date 相差的天数（0 今天，1 昨天...），两者都按 pattern 截断后比较，date 在将来时为负；
	 * date 无法按 pattern 解析时为 -1
	 */
	public long dayDiffCurr(String date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		try {
			Date d = format.parse(date);
			// Formatting now and parsing it back with the same pattern drops the fields the
			// pattern lacks. For example, with yyyy-MM-dd both values become midnight, so a date
			// two days back gives 2 even late in the evening.
			Date today = format.parse(format.format(new Date()));
			// 四舍五入，跨夏令时的那一小时不影响天数
			return Math.round((today.getTime() - d.getTime()) / (double) DAY);
		} catch (ParseException e) {
			LoggerUtils.e(e.toString());
			return -1;
		}
	}
}
