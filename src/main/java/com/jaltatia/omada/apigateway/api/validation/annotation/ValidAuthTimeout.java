/*
 * Bean Validation constraint checked by AuthTimeoutValidator. It may be placed on a type, field,
 * parameter or another annotation, and is kept at runtime so the validator can find it.
 */
package com.jaltatia.omada.apigateway.api.validation.annotation;

import com.jaltatia.omada.apigateway.api.validation.constraint.AuthTimeoutValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * A custom authentication timeout of the annotated AuthTimeoutVO must give both its value and its
 * unit. A null value passes.
 */
@Documented
@Constraint(validatedBy = AuthTimeoutValidator.class)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ValidAuthTimeout {

    // AuthTimeoutValidator always replaces this default with its per-field message when it fails,
    // so this text is never shown.
    String message() default "Invalid authentication timeout";

    // groups and payload are the members that every Bean Validation constraint must declare.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
