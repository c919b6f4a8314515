/*
 * A marker annotation with no members, placed on methods and kept at run time so reflection can
 * read it.
 */
package com.jaltatia.omada.common.access.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NoAccessLogAnnotation {
}
