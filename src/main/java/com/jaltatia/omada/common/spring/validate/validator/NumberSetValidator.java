/*
 * Bean Validation checker for the NumberSet constraint on Integer values: a value passes if it
 * equals one of the annotation's listed numbers or falls inside any of its Range entries.
 * initialize copies both lists into fields once, and isValid then reads them on each check.
 */
package com.jaltatia.omada.common.spring.validate.validator;

import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.common.spring.validate.anons.NumberSet;

import java.util.HashSet;
import java.util.Set;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.hibernate.validator.constraints.Range;

@KeepClass
public class NumberSetValidator implements ConstraintValidator<NumberSet, Integer> {

    private Set<Integer> validValues;

    private Range[] ranges;

    @Override
    public void initialize(NumberSet constraintAnnotation) {
        validValues = new HashSet<>();
        for (int i : constraintAnnotation.value()) {
            validValues.add(i);
        }
        ranges = constraintAnnotation.ranges();

    }

    @Override
    public boolean isValid(Integer value, ConstraintValidatorContext context) {
        if (value == null) {
            // Null always passes, so this validator never rejects a missing value.
            return true;
        }
        return validValues.contains(value) || inRanges(value);
    }

    // The value must lie within at least one configured range
    private boolean inRanges(Integer value) {
        // With no ranges, only the listed values pass.
        if (ranges == null || ranges.length == 0) {
            return false;
        }
        for (Range range : ranges) {
            // Both bounds are inclusive: with min 1 and max 5, values 1 and 5 pass and 6 fails.
            if (range.min() <= value && range.max() >= value) {
                return true;
            }
        }
        return false;
    }
}
