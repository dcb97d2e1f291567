/*
 * Parses a weather JSON reply into public string fields, reading only the first entry of "results"
 * and the first day of its "weather_data". The constructor runs parse at once. A JSONException is
 * printed, not thrown, so fields read before the failing key keep their values and later ones stay
 * null.
 */
package com.quaterio.response.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduWeatherInfo {
	 public String currentCity;
	 public String date;
	 public String weather;
	 public String wind;
	 public String dayPictureUrl;
	 public String nightPictureUrl;
	 public String pm25;
	 public String status;
	 public String temperature;
	 
	 
	 public BaiduWeatherInfo(String weather_json){
		 parse(weather_json);
	 }
	 
	 
	public void parse(String weather_json) {
		JSONObject weatherObject;
		JSONArray results = null;
		try {
			weatherObject = new JSONObject(weather_json);
			// Concatenating with "" turns any JSON type into text, so a number 0 becomes the
			// string "0".
			status = weatherObject.get("status") + "";
			this.date = weatherObject.getString("date");
			results = weatherObject.getJSONArray("results");
			JSONObject resultOne = results.getJSONObject(0);
			this.currentCity = resultOne.getString("currentCity");
			this.pm25 = resultOne.getString("pm25");
			JSONArray weatherDataArray = resultOne.getJSONArray("weather_data");
			JSONObject weather1 = weatherDataArray.getJSONObject(0);
			// Overwrites the top-level date read above with the first day's date.
			this.date = weather1.getString("date");
			this.dayPictureUrl = weather1.getString("dayPictureUrl");
			this.nightPictureUrl = weather1.getString("nightPictureUrl");
			this.weather = weather1.getString("weather");
			this.wind = weather1.getString("wind");
			this.temperature = weather1.getString("temperature");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
