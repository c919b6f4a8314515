/*
 * Bean Validation constraint checked by IpSettingValidator. It declares only the members that
 * every constraint needs, so it has no bounds to configure.
 */
package com.jaltatia.omada.apigateway.api.validation.annotation;

import com.jaltatia.omada.apigateway.api.validation.constraint.IpSettingValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The annotated IpSettingVO must carry the fields its mode needs. A null value passes.
 */
@Documented
@Constraint(validatedBy = IpSettingValidator.class)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ValidIpSetting {

    // Default message, reported when the validator raises a failure without building a message of
    // its own.
    String message() default "Invalid ip setting";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
