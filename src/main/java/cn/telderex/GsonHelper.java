/*
 * Provides one shared Gson whose date format separates date and time with a no-break space.
 */
package cn.telderex;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHelper {
	static Gson gson=new GsonBuilder().setDateFormat("yyyy-MM-dd\u00A0HH:mm:ss").create();
	public static Gson getGson(){
		return gson;
	}
}
