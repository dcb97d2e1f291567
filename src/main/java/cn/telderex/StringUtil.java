/*
 * Static helpers for text, money and dates: blank and empty checks, a mobile-number pattern test,
 * turning a cent amount into a yuan string, and the day difference and yyyy-MM-dd text of dates.
 */
package cn.telderex;

import com.quaterio.util.DateUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

	/**
	 * null, "" and whitespace-only text are blank.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Unlike isBlank, whitespace-only text such as " " is not empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 手机号码：11位数字，以13-19开头
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}

	/**
	 * 金额（分）转为元，保留两位小数，例如 1250 为 "12.50"
	 */
	public static String formatMoney(long cents) {
		// valueOf with scale 2 moves the decimal point two places, so -5 gives "-0.05".
		return BigDecimal.valueOf(cents, 2).toPlainString();
	}

	/**
	 * 两个日期相隔的天数，to 早于 from 时为负数
	 */
	public static int daysBetween(Date from, Date to) {
		return DateUtil.dayDiff(from, to);
	}

	/**
	 * yyyy-MM-dd
	 */
	public static String formatDate(Date date) {
		// A new formatter is built on each call, so no formatter is shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
