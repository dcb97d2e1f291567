/*
 * Gson exclusion strategy that drops any field carrying @GsonIgnore and never skips a whole class.
 */
package com.quaterio.model.jsonignore;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Skips the fields marked with @GsonIgnore.
 */
public class IgnoreAnnotationFieldStragegy implements ExclusionStrategy {

	@Override
	public boolean shouldSkipField(FieldAttributes f) {
		return f.getAnnotation(GsonIgnore.class) != null;
	}

	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		// Whole types are kept, so exclusion works field by field only.
		return false;
	}
}
