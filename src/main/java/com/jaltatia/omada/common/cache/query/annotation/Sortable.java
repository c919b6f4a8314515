/*
 * Marks a field as sortable; when present it overrides QueryField.sortable, and enabled false
 * turns sorting off.
 */
package com.jaltatia.omada.common.cache.query.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Sortable {
    boolean enabled() default true;

    // An empty name exposes the field under its Java field name.
    String name() default "";
}
