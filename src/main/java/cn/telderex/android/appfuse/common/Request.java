/*
 * Parameter bag for RequestHandler.sendRequest. A second put under the same key replaces the
 * first, and getRequest exposes the live map.
 */
package cn.telderex.android.appfuse.common;

import java.util.HashMap;
import java.util.Map;

public class Request {
	private Map<String, Object> storage = new HashMap<String, Object>();

	public Map<String, Object> getRequest() {
		return storage;
	}

	public void addParam(String k, Object v) {
		storage.put(k, v);
	}

	public Object get(String k) {
		return storage.get(k);
	}
}
