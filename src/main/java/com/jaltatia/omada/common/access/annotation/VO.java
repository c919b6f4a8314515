package com.jaltatia.omada.common.access.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime on parameters. By default the value comes from the request body and is validated
 * with no groups.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface VO {

    // Source of the parameter value
    Source src() default Source.REQ_BODY;

    // Whether validation should be applied
    boolean validate() default true;

    // Validation groups
    Class<?>[] group() default {};

    enum Source {
        REQ_BODY,
        REQ_PARAM
    }
}
