/*
 * Parses the first element of the "f1" array inside object "f" into display fields, then builds a
 * title and a temperature string from them. success turns true only after every key has been read,
 * so callers should check isSuccess before using getTitle or getTemperature. A JSONException is
 * printed and leaves success false after the constructor.
 */
package com.quaterio.response.model;

import cn.telderex.StringUtil;

import com.quaterio.util.WeatherHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherInfo {

    public static final String DEGREE = "℃";
	public String currentCity;
	public String dayPictureUrl;
	public String weather;
	public String nightPictureUrl;
	public String tempMax;
	public String tempMin;
	private boolean isSameTemp = false;
	private boolean success = false;
	private static final String IMAGE_URL_BASE = "http://m.weather.com.cn/img/";
	
	public WeatherInfo(String weatherInfo){
		parse(weatherInfo);
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void parse(String info){
		JSONObject weatherObj;
		try {
			weatherObj = new JSONObject(info).getJSONObject("f").getJSONArray("f1").getJSONObject(0);
			this.currentCity = "上海";
			String fa = weatherObj.getString("fa");
			String fb = weatherObj.getString("fb");
			// A blank fa falls back to fb before WeatherHelper maps it.
			if(StringUtil.isBlank(fa)){
				fa = fb;
			}
			this.weather = WeatherHelper.getWeather(fa);
			String temp1 = weatherObj.getString("fc");
			String temp2 = weatherObj.getString("fd");
			if(StringUtil.isBlank(temp1)||StringUtil.isBlank(temp2)){
				isSameTemp = true;
			}
			// With fc "28" and fd "20": tempMax is "28℃", tempMin "20", and getTemperature gives "
			// 温度：20 - 28℃". If fc is blank and fd is "20", tempMax is "20℃" and isSameTemp makes
			// getTemperature show only that.
			this.tempMax = (StringUtil.isBlank(temp1) ? temp2 : temp1)+DEGREE;
			if(!StringUtil.isBlank(temp2)){
				temp1 = temp2;
			}
			this.tempMin = temp1;
			this.success = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getTitle(){
		return currentCity+"   "+weather;
	}
	
	public String getTemperature(){
		return isSameTemp?" 温度："+tempMax:" 温度："+tempMin+" - "+tempMax;
	}
	
	@Override
	public String toString() {
		return "WeatherInfo [currentCity=" + currentCity + ", dayPictureUrl="
				+ dayPictureUrl + ", weather=" + weather + ", nightPictureUrl="
				+ nightPictureUrl + ", tempMax=" + tempMax + ", tempMin="
				+ tempMin + ", success=" + success + "]";
	}
}
