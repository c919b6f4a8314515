/*
 * Bean Validation constraint checked by StormCtrlValidator. rateMin and rateMax can be overridden
 * where the annotation is used.
 */
package com.jaltatia.omada.apigateway.api.validation.annotation;

import com.jaltatia.omada.apigateway.api.validation.constraint.StormCtrlValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Each enabled storm-control rate of the annotated StormCtrlVO must lie within rateMin to
 * rateMax, inclusive, in Kbps. A null value passes.
 */
@Documented
@Constraint(validatedBy = StormCtrlValidator.class)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ValidStormCtrl {

    // Default message, reported when the validator raises a failure without building a message of
    // its own.
    String message() default "Invalid storm control setting";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    // Inclusive lower bound. With the defaults the valid range is 1 to 1000000, so 0 and 1000001
    // fail.
    int rateMin() default 1;

    /**
     * The largest storm-control rate the controller stores, as in LimitConverter.
     */
    int rateMax() default 1000000;
}
