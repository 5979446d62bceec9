package net.renvonia.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	// "yyyy-MM-dd"
	public static String dateSwitchDateString(Date date) {
		return format("yyyy-MM-dd", date);
	}

	// "HH:mm:ss"
	public static String dateSwitchTimeString(Date date) {
		return format("HH:mm:ss", date);
	}

	// compact form for file names, "yyyyMMddHHmmss"
	public static String dateSwitchStringEx(Date date) {
		return format("yyyyMMddHHmmss", date);
	}

	public static String getCurrentDate() {
		return format("yyyy-MM-dd HH:mm:ss", new Date());
	}

	public static String getDateFromSeconds(String seconds) {
		return format("yyyy-MM-dd HH:mm:ss", new Date(Long.parseLong(seconds) * 1000));
	}

	// Both dates in the fixed-width form above, which sorts as text.
	public static boolean isDateOneBigger(String one, String two) {
		return one.compareTo(two) > 0;
	}

	// seconds of the day -> "HH:mm:ss"
	public static String secondSwitchHourString(int second) {
		return String.format(Locale.US, "%02d:%02d:%02d", second / 3600, second / 60 % 60, second % 60);
	}
}
