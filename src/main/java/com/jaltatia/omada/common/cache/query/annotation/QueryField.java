/*
 * Declares sort, filter and search use for a field in one place; each flag is ignored when the
 * matching Sortable, Filterable or Searchable annotation is also present.
 */
package com.jaltatia.omada.common.cache.query.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface QueryField {
    // One name serves all three uses; an empty name falls back to the Java field name.
    String name() default "";

    boolean filterable() default false;

    boolean searchable() default false;

    boolean sortable() default false;
}
