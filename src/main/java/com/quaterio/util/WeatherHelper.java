package com.quaterio.util;

/**
 * Weather phenomenon codes of weather.com.cn ("fa"/"fb") to their Chinese names.
 */
public class WeatherHelper {

	/** 编码 00 到 31，下标即编码 */
	private static final String[] WEATHERS = { "晴", "多云", "阴", "阵雨", "雷阵雨", "雷阵雨伴有冰雹", "雨夹雪",
			"小雨", "中雨", "大雨", "暴雨", "大暴雨", "特大暴雨", "阵雪", "小雪", "中雪", "大雪", "暴雪", "雾",
			"冻雨", "沙尘暴", "小到中雨", "中到大雨", "大到暴雨", "暴雨到大暴雨", "大暴雨到特大暴雨", "小到中雪",
			"中到大雪", "大到暴雪", "浮尘", "扬沙", "强沙尘暴" };

	/**
	 * An unknown or missing code gives "".
	 */
	public static String getWeather(String code) {
		if ("53".equals(code)) {
			return "霾";
		}
		try {
			int i = Integer.parseInt(code);
			if (i >= 0 && i < WEATHERS.length) {
				return WEATHERS[i];
			}
		} catch (NumberFormatException e) {
			// 不是编码
		}
		return "";
	}
}
