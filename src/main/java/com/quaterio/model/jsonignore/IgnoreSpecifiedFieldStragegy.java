/*
 * Gson exclusion rule that skips fields listed by their declaring class's canonical name and field
 * name, and otherwise defers to the inherited check. No class is skipped as a whole.
 */
package com.quaterio.model.jsonignore;

import com.google.gson.FieldAttributes;

import java.util.ArrayList;
import java.util.List;

public class IgnoreSpecifiedFieldStragegy extends IgnoreAnnotationFieldStragegy {

	private List<ClassFields> ignoreFields;

	public IgnoreSpecifiedFieldStragegy(List<ClassFields> ignoreFields) {
		this.ignoreFields = ignoreFields;
	}

	@Override
	public boolean shouldSkipField(FieldAttributes f) {
		// Matching uses the declaring class, so an inherited field must be listed under its
		// superclass's name.
		String className = f.getDeclaringClass().getCanonicalName();
		String fieldName = f.getName();
		// Scans every entry; the list must be non-null.
		for (ClassFields cf : ignoreFields) {
			if (cf.className.equals(className)
					&& cf.ignoredFields.contains(fieldName))
				return true;
		}
		return super.shouldSkipField(f);
	}

	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		return false;
	}

	public static class ClassFields {
		List<String> ignoredFields = new ArrayList<String>();
		String className;

		public ClassFields(String canonicalName, String... fields) {
			super();
			this.className = canonicalName;
			for (String f : fields) {
				ignoredFields.add(f);
			}
		}
	}

}
