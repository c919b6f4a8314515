/*
 * Marks a method parameter, read at runtime, with where its value is taken from, whether it is
 * validated, and which validation groups apply.
 */
package com.jaltatia.omada.common.access.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface VO {
    RequestSource src() default RequestSource.REQ_BODY;

    /**
     * 是否对Body参数进行校验
     *
     * @return true 进行校验，否则不校验
     */
    boolean validate() default true;

    // Empty by default, meaning no groups are given.
    Class[] group() default {};
}
