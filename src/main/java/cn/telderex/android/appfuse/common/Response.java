/*
 * Result bag that a started activity fills and RequestHandler.deliverResult keeps for the
 * requester's handler.
 */
package cn.telderex.android.appfuse.common;

import java.util.HashMap;
import java.util.Map;

public class Response {
	private Map<String, Object> storage = new HashMap<String, Object>();

	public Map getResponse() {
		return storage;
	}

	public void put(String k, Object v) {
		storage.put(k, v);
	}

	public Object get(String k) {
		return storage.get(k);
	}
}
