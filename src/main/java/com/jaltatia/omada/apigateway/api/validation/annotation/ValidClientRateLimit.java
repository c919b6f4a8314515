/*
 * Bean Validation constraint checked by ClientRateLimitValidator. limitMin and limitMax can be
 * overridden where the annotation is used, and the validator copies them in initialize.
 */
package com.jaltatia.omada.apigateway.api.validation.annotation;

import com.jaltatia.omada.apigateway.api.validation.constraint.ClientRateLimitValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Each enabled direction of the annotated ClientRateLimitSettingVO must have a limit within
 * limitMin to limitMax, inclusive, and a unit. A null value passes.
 */
@Documented
@Constraint(validatedBy = ClientRateLimitValidator.class)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ValidClientRateLimit {

    // Never shown on failure, because the validator replaces it with one message per bad field.
    String message() default "Invalid client rate limit setting";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    // Inclusive lower bound, declared long like limitMax. With the defaults the valid range is 1
    // to 10485760, so 10485761 fails.
    long limitMin() default 1;

    /**
     * 10 * 1024 * 1024 Kbps, the same bound as a rate limit profile.
     */
    long limitMax() default 10 * 1024 * 1024;
}
