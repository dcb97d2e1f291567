/*
 * Keeps cache entries in a HashMap keyed by string. get hides expired entries, while getAnyway
 * returns them too. Expired entries are never removed on their own; they stay until overwritten or
 * removed.
 */
package com.quaterio.client.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CacheManager implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, CacheItem> storage;

    public CacheManager() {
        storage = new HashMap<String, CacheItem>();
    }

    public void put(String key, CacheItem item) {
        storage.put(key, item);
    }

    public void removeItem(String key) {
        storage.remove(key);
    }

    /**
     * 取得缓存数据，如果过期则返回null
     * 
     * @param key
     * @return 缓存的数据
     */
    public Object get(String key) {
        CacheItem item = storage.get(key);

        // Returns null both for a missing key and for an expired one, so a caller cannot tell
        // these apart, or tell them from a stored null.
        return item != null && item.isValid() ? item.getData() : null;
    }

    /**
     * 不管缓存是否有效直接取出缓存
     * 
     * @param key
     * @return 缓存的数据
     */
    public Object getAnyway(String key) {
        CacheItem item = storage.get(key);
        // Used where stale data is better than none, such as showing orders while logged out.
        return item != null ? item.getData() : null;
    }

    public void put(String key, Object data, long validPeriod) {
        // Overwrites any existing entry for the key and starts a new validity window from now.
        put(key, new CacheItem(data, validPeriod));
    }

}
