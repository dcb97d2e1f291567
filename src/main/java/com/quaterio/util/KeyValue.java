/*
 * Fields are set only in the constructor and are exposed only through getters.
 */
package com.quaterio.util;

/**
 * An immutable key/value pair.
 */
public class KeyValue<K, V> {
	private K key;
	private V value;

	public KeyValue(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}
}
