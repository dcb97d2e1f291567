/*
 * Wraps one SharedPreferences file in a static instance. init opens the file by name and mode, and
 * getInstance returns the wrapper for string reads and writes, so init must run before any
 * getInstance use.
 */
package com.quaterio.shop.buyer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application's preferences file, opened once by init.
 */
public class SharedPreferencesUtil {
	private static SharedPreferencesUtil instance;

	private SharedPreferences preferences;

	private SharedPreferencesUtil(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public static void init(Context context, String name, int mode) {
		instance = new SharedPreferencesUtil(context.getSharedPreferences(name, mode));
	}

	/**
	 * null until init is called
	 */
	public static SharedPreferencesUtil getInstance() {
		return instance;
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit writes synchronously, and its boolean result is dropped.
		preferences.edit().putString(key, value).commit();
	}
}
