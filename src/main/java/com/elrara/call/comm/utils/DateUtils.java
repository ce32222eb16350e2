/*
 * Formats timestamps and call durations as display strings. displayTime compares a millisecond
 * timestamp with the start of the current local day and picks one of three outputs: a clock time,
 * a relative day word or a full date. The three duration methods split a second count into hours,
 * minutes and seconds with the same integer arithmetic. They differ only in padding and
 * separators.
 */
package com.elrara.call.comm.utils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class DateUtils {
	/**
	 * 时间格式化:时间戳转实际时间
	 * 
	 * @param timeMillis
	 *            毫秒
	 * @return 显示用的时间
	 */
	public static String displayTime(long timeMillis) {
		String timeStr = "";

		SimpleDateFormat FORMAT_CHINA = new SimpleDateFormat("yyyy年MM月dd日");
		SimpleDateFormat FORMAT_CHINA_hhmm = new SimpleDateFormat("HH:mm:ss");

		long current = System.currentTimeMillis();
		long zeroCurrentTime = current;

		// Rounds now down to the start of the current day in the device's time zone: the zone's
		// offset is added before taking the remainder of a day (86,400,000 ms).
		current = zeroCurrentTime - (zeroCurrentTime + TimeZone.getDefault().getOffset(zeroCurrentTime)) % 86400000;

		// 一天：86400秒
		long timeGap = (current - timeMillis) / 1000;

		// timeGap is the number of seconds from the timestamp back to today's midnight. A
		// timestamp at or after midnight (gap ≤ 0) shows as a clock time. Up to one full day
		// earlier shows "昨天", and up to two days earlier shows "前天". For example, 36,000 s before
		// midnight gives "昨天".
		if (timeGap <= 0) {
			timeStr = FORMAT_CHINA_hhmm.format(timeMillis);
		} else if (timeGap > 0 && timeGap <= 86400) {
			timeStr = "昨天";
		} else if (timeGap > 86400 && timeGap <= 2 * 86400) {
			timeStr = "前天";
		} else {
			timeStr = FORMAT_CHINA.format(timeMillis);
		}

		return timeStr;
	}

	public static String callTime(int duration) {
		StringBuffer sb = new StringBuffer();
		// 3725 s splits as h = 1, m = 62 − 60 = 2 and s = 3725 − 3600 − 120 = 5, giving
		// "01:02:05". Hours of 100 or more print in full.
		int h = duration / 3600;
		int m = duration / 60 - 60 * h;
		int s = duration - h * 60 * 60 - m * 60;

		if (h < 10) {
			sb.append("0");
			sb.append(h);
			sb.append(":");
		} else {
			sb.append(h);
			sb.append(":");
		}

		if (m < 10) {
			sb.append("0");
			sb.append(m);
			sb.append(":");
		} else {
			sb.append(m);
			sb.append(":");
		}

		if (s < 10) {
			sb.append("0");
			sb.append(s);
		} else {
			sb.append(s);
		}

		return sb.toString();
	}

	public static String callTimeMinute(int duration) {
		StringBuffer sb = new StringBuffer();
		int h = duration / 3600;
		int m = duration / 60 - 60 * h;
		int s = duration - h * 60 * 60 - m * 60;

		// The hour and minute parts are each written only when above zero, each on its own test.
		// So 65 gives "01:05" and 5 gives "05".
		if (h > 0 && h < 10) {
			sb.append("0");
			sb.append(h);
			sb.append(":");
		} else if (h > 0) {
			sb.append(h);
			sb.append(":");
		}

		if (m > 0 && m < 10) {
			sb.append("0");
			sb.append(m);
			sb.append(":");
		} else if (m > 0) {
			sb.append(m);
			sb.append(":");
		}

		if (s < 10) {
			sb.append("0");
			sb.append(s);
		} else {
			sb.append(s);
		}

		return sb.toString();
	}

	public static String callTimeHanzi(int duration) {
		StringBuffer sb = new StringBuffer();
		int h = duration / 3600;
		int m = duration / 60 - 60 * h;
		int s = duration - h * 60 * 60 - m * 60;
		// A negative duration leaves a negative remainder, which is clamped to 0. Output looks
		// like "1时2分5", with no unit after the seconds.
		s = s < 0 ? 0 : s;

		if (h > 0 && h < 10) {
			sb.append(h);
			sb.append("时");
		} else if (h > 0) {
			sb.append(h);
			sb.append("时");
		}

		if (m > 0 && m < 10) {
			sb.append(m);
			sb.append("分");
		} else if (m > 0) {
			sb.append(m);
			sb.append("分");
		}

		if (s < 10) {
			sb.append(s);
		} else {
			sb.append(s);
		}
		return sb.toString();
	}
}
