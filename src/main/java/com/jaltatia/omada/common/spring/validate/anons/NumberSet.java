/*
 * Bean Validation constraint checked by NumberSetValidator. It can be placed on fields, methods,
 * parameters and other annotations. It is kept at runtime so the validator can read value() and
 * ranges() from it.
 */
package com.jaltatia.omada.common.spring.validate.anons;

import com.jaltatia.omada.common.spring.validate.validator.NumberSetValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

import org.hibernate.validator.constraints.Range;

/**
 * The annotated Integer must be one of value() or lie within ranges(). A null value passes.
 */
@Documented
@Constraint(validatedBy = NumberSetValidator.class)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface NumberSet {

    // Default violation message; a use site may override it.
    String message() default "Invalid number";

    // groups and payload are members Bean Validation requires on every constraint annotation; both
    // default to empty.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    int[] value() default {};

    Range[] ranges() default {};
}
