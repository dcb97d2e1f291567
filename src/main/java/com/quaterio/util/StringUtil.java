package com.quaterio.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adds the buyer app's own names to cn.telderex.StringUtil, whose isEmpty it inherits.
 */
public class StringUtil extends cn.telderex.StringUtil {

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * yyyy-MM-dd
	 */
	public static String formateDate(Date date) {
		return formatDate(date);
	}

	/**
	 * yyyy-MM-dd HH:mm, so the time starts at index 11
	 */
	public static String formateDateTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}
}
