/*
 * Process-wide key-value store held in a static map, so every caller sees the same entries.
 * getAndRemove reads a value once and drops it, and gives null for a key that is absent.
 */
package cn.telderex.android.appfuse.common;

import java.util.HashMap;
import java.util.Map;

public class Session {
	private static Map<String, Object> storage = new HashMap<String, Object>();
	
	public Map getSession() {
		return storage;
	}

	public static void addSession(String k, Object v) {
		storage.put(k, v);
	}

	public static Object get(String k) {
		return storage.get(k);
	}
	
	public static  Object getAndRemove(String k){
		Object value= storage.get(k);
		storage.remove(k);
		return value;
	}
	
}
