package net.renvonia.common.util;

import android.text.TextUtils;

public class StringUtil {

	public static String joinStringArray(String[] array, String separator) {
		return TextUtils.join(separator, array);
	}
}
