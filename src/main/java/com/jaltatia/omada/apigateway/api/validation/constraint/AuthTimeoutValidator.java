/*
 * Validates an AuthTimeoutVO: customTimeout and customTimeoutUnit are required only when
 * authTimeout equals SessionDuration.CUSTOM.value. Bean Validation calls initialize and then
 * isValid, which hands the work to validate. All failures are joined into one message that
 * replaces the annotation's default.
 */
package com.jaltatia.omada.apigateway.api.validation.constraint;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.AuthTimeoutVO;
import com.jaltatia.omada.apigateway.api.validation.annotation.ValidAuthTimeout;
import com.jaltatia.omada.common.constant.portal.SessionDuration;

import java.util.Locale;
import java.util.Objects;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * Checks that a custom authentication timeout carries its value and unit. The preset timeouts
 * need neither. Every missing field is reported together, one entry per line.
 */
public class AuthTimeoutValidator implements ConstraintValidator<ValidAuthTimeout, AuthTimeoutVO> {

    /**
     * Error message format when confirm failure
     */
    private static final String NULL_MESSAGE_FORMAT = "AuthTimeout parameter [%s] should not be null.";

    /**
     * The annotation has no bounds, so nothing is stored here.
     */
    public void applyAnnotation(ValidAuthTimeout constraintAnnotation) {

    }

    public boolean validate(AuthTimeoutVO value, ConstraintValidatorContext context) {
        if (value == null) {
            return true;
        }

        StringBuilder message = new StringBuilder();
        boolean result = true;

        // Objects.equals compares without throwing when authTimeout is null. Both fields are
        // checked, so a custom timeout with neither field set reports two lines, customTimeout
        // first.
        if (Objects.equals(value.getAuthTimeout(), SessionDuration.CUSTOM.value)) {
            if (value.getCustomTimeout() == null) {
                result = false;
                appendMessage(message, String.format(Locale.ROOT, NULL_MESSAGE_FORMAT, "customTimeout"));
            }
            if (value.getCustomTimeoutUnit() == null) {
                result = false;
                appendMessage(message, String.format(Locale.ROOT, NULL_MESSAGE_FORMAT, "customTimeoutUnit"));
            }
        }

        if (!result) {
            // Dropping the default violation leaves only the built message, so the caller sees the
            // missing field names instead of the generic text.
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
            sb.append("\n");
        }
        sb.append(msg);
    }

    @Override
    public boolean isValid(AuthTimeoutVO target, ConstraintValidatorContext context) {
        return validate(target, context);
    }

    @Override
    public void initialize(ValidAuthTimeout annotation) {
        this.applyAnnotation(annotation);
    }
}
