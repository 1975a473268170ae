/*
 * Converts a time string in yyyy/MM/dd HH:mm:ss form to epoch seconds. As a side effect it splits
 * that moment's distance from now into the three shared static spend fields, so read them after a
 * parse call.
 */
package com.example.StarVictory.utils;

import java.text.SimpleDateFormat;

public class TimeStampUtil {
	private static final int TIME1000 = 1000;

	public static long spendHour;
	public static long spendMin;
	public static long spendSec;

	/**
	 * 将字符串转为时间戳
	 */
	public static long parseStringToTimeStamp(final String time) {
		try {
			final SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy/MM/dd HH:mm:ss");
			// The spend fields are filled before returning. On a parse failure they keep earlier
			// values and -1 is returned.
			getDistanceTime(sdf.parse(time).getTime() / TIME1000);
			return sdf.parse(time).getTime() / TIME1000;
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return -1;
	}


	/**
	 *  获取 出发时间和现在的时间差值
	 * @param time1 过去
	 *
	 */
	private static void getDistanceTime(final long time1) {
		long time2 = System.currentTimeMillis() / TIME1000;
		final long diff;
		long hour;
		long min;
		long sec;
		if (time1 < time2) {
			diff = time2 - time1;
		} else {
			diff = time1 - time2;
		}
		// For example, diff 3725 gives hour 1, min 62-60=2 and sec 3725-3600-120=5.
		hour = diff / 3600;
		min = diff / 60 - hour * 60;
		sec = diff - hour * 60 * 60 - min * 60;
		spendHour = hour;
		spendMin = min;
		spendSec = sec;
	}
}
