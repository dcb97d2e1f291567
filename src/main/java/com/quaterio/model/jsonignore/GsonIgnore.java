/*
 * Marker annotation for fields only, kept at runtime so code can find it through reflection.
 */
package com.quaterio.model.jsonignore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface GsonIgnore {
}
