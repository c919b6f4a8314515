/*
 * Parameter annotation kept at runtime with one boolean, required, which is true unless a use sets
 * it to false.
 */
package com.jaltatia.omada.common.access.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Whether the parameter is required
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface RequestBody {
    boolean required() default true;
}
