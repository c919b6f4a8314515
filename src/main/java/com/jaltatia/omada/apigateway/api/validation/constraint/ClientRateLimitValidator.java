/*
 * Validates a ClientRateLimitSettingVO against the bounds that initialize copies from its
 * @ValidClientRateLimit annotation. Up is checked before down, and each enabled direction needs a
 * limit within the range and a unit. Every failure is gathered into one violation, one line each,
 * that replaces the default message.
 */
package com.jaltatia.omada.apigateway.api.validation.constraint;

import com.jaltatia.omada.apigateway.api.service.client.ClientRateLimitSettingVO;
import com.jaltatia.omada.apigateway.api.validation.annotation.ValidClientRateLimit;

import java.util.Locale;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * Checks that each enabled direction of a client rate limit has a unit and a limit within the
 * inclusive range taken from the annotation. A disabled direction is not checked.
 */
public class ClientRateLimitValidator implements ConstraintValidator<ValidClientRateLimit, ClientRateLimitSettingVO> {

    /**
     * Error message format when confirm failure
     */
    private static final String RANGE_MESSAGE_FORMAT = "RateLimit parameter [%s] should between %d and %d.";

    private static final String NULL_MESSAGE_FORMAT = "RateLimit parameter [%s] should not be null.";

    /**
     * Kept as long to match the annotation members. Set by applyAnnotation, which Bean Validation
     * runs through initialize before any isValid call.
     */
    private long limitMin;
    private long limitMax;

    public void applyAnnotation(ValidClientRateLimit constraintAnnotation) {
        this.limitMin = constraintAnnotation.limitMin();
        this.limitMax = constraintAnnotation.limitMax();
    }

    /**
     * Returns true for null, leaving the decision on a missing value to other constraints.
     */
    public boolean validate(final ClientRateLimitSettingVO value, final ConstraintValidatorContext context) {
        if (value == null) {
            return true;
        }

        StringBuilder message = new StringBuilder();
        boolean result = true;

        // Boolean.TRUE.equals treats a null flag as disabled, so that direction skips its checks.
        if (Boolean.TRUE.equals(value.getUpEnable())) {
            // The null test comes first so the comparisons never unbox null. With the defaults 1
            // to 10485760, a limit of 0 or 10485761 fails and 10485760 passes.
            if (value.getUpLimit() == null || limitMin > value.getUpLimit() || limitMax < value.getUpLimit()) {
                result = false;
                appendMessage(message, String.format(Locale.ROOT, RANGE_MESSAGE_FORMAT, "upLimit", limitMin, limitMax));
            }
            // Checked even when the limit has already failed, so an enabled direction with no
            // limit and no unit reports two lines.
            if (value.getUpUnit() == null) {
                result = false;
                appendMessage(message, String.format(Locale.ROOT, NULL_MESSAGE_FORMAT, "upUnit"));
            }
        }

        // Down lines follow the up lines in the message.
        if (Boolean.TRUE.equals(value.getDownEnable())) {
            if (value.getDownLimit() == null || limitMin > value.getDownLimit() || limitMax < value.getDownLimit()) {
                result = false;
                appendMessage(message, String.format(Locale.ROOT, RANGE_MESSAGE_FORMAT, "downLimit", limitMin, limitMax));
            }
            if (value.getDownUnit() == null) {
                result = false;
                appendMessage(message, String.format(Locale.ROOT, NULL_MESSAGE_FORMAT, "downUnit"));
            }
        }

        if (!result) {
            // Only the built message remains, so the caller sees the names and bounds of the bad
            // fields.
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate(message.toString()).addConstraintViolation();
        }

        return result;
    }

    /**
     * Puts a newline only between entries, so a single failure gives one line with no trailing
     * break.
     */
    private void appendMessage(StringBuilder sb, String msg) {
        if (sb.length() > 0) {
            sb.append('\n');
        }
        sb.append(msg);
    }

    @Override
    public boolean isValid(ClientRateLimitSettingVO target, ConstraintValidatorContext context) {
        return validate(target, context);
    }

    @Override
    public void initialize(ValidClientRateLimit annotation) {
        this.applyAnnotation(annotation);
    }
}
