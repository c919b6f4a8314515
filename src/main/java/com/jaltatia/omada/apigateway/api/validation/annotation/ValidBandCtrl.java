/*
 * Bean Validation constraint checked by BandCtrlValidator. rateMin and rateMax can be overridden
 * where the annotation is used, and the validator copies them in initialize.
 */
package com.jaltatia.omada.apigateway.api.validation.annotation;

import com.jaltatia.omada.apigateway.api.validation.constraint.BandCtrlValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Each enabled direction of the annotated BandCtrlVO must have a limit within rateMin to
 * rateMax, inclusive, and a unit. A null value passes.
 */
@Documented
@Constraint(validatedBy = BandCtrlValidator.class)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ValidBandCtrl {

    // Never shown on failure, because the validator replaces it with one message per bad field.
    String message() default "Invalid bandwidth control setting";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    // Inclusive lower bound. With the defaults, a limit of 0 fails and 1 passes, and the upper end
    // works the same way: 9999999 passes and 10000000 fails.
    int rateMin() default 1;

    /**
     * The largest bandwidth limit the controller stores, as in LimitConverter.
     */
    int rateMax() default 9999999;
}
