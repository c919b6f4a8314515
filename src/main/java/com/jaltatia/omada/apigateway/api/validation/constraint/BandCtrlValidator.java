/*
 * Validates a BandCtrlVO against the bounds that initialize copies from its @ValidBandCtrl
 * annotation, so each instance enforces the bounds of the place it annotates. Egress is checked
 * before ingress, and each enabled direction needs a limit within the range and a unit. Every
 * failure is gathered into one violation, one line each, that replaces the default message.
 */
package com.jaltatia.omada.apigateway.api.validation.constraint;

import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.BandCtrlVO;
import com.jaltatia.omada.apigateway.api.validation.annotation.ValidBandCtrl;

import java.util.Locale;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * Checks that each enabled bandwidth-control direction has a unit and a limit within the
 * inclusive range taken from the annotation. A disabled direction is not checked.
 */
public class BandCtrlValidator implements ConstraintValidator<ValidBandCtrl, BandCtrlVO> {

    /**
     * Error message format when confirm failure
     */
    private static final String RANGE_MESSAGE_FORMAT = "bandCtrl parameter [%s] should between %d and %d.";

    private static final String NULL_MESSAGE_FORMAT = "bandCtrl parameter [%s] should not be null.";

    /**
     * Set by applyAnnotation and read only in validate; Bean Validation calls initialize before
     * isValid, so they are in place when needed.
     */
    private int rateMin;
    private int rateMax;

    public void applyAnnotation(ValidBandCtrl constraintAnnotation) {
        this.rateMin = constraintAnnotation.rateMin();
        this.rateMax = constraintAnnotation.rateMax();
    }

    /**
     * Returns true for null, leaving the decision on a missing value to other constraints.
     */
    public boolean validate(final BandCtrlVO value, final ConstraintValidatorContext context) {
        if (value == null) {
            return true;
        }

        StringBuilder message = new StringBuilder();
        boolean result = true;

        // Boolean.TRUE.equals treats a null flag as disabled, so that direction skips its checks.
        if (Boolean.TRUE.equals(value.getEgressEnable())) {
            // The null test comes first so the comparisons never unbox null. With the defaults 1
            // to 9999999, a limit of 0 or 10000000 fails and 1 or 9999999 passes.
            if (value.getEgressLimit() == null || rateMin > value.getEgressLimit() || rateMax < value.getEgressLimit()) {
                result = false;
                appendMessage(message, String.format(Locale.ROOT, RANGE_MESSAGE_FORMAT, "egressLimit", rateMin, rateMax));
            }
            // Checked even when the limit has already failed, so both problems are reported
            // together. For example, egress enabled with limit 0 and no unit gives two lines.
            if (value.getEgressUnit() == null) {
                result = false;
                appendMessage(message, String.format(Locale.ROOT, NULL_MESSAGE_FORMAT, "egressUnit"));
            }
        }

        // Ingress lines follow the egress lines in the message.
        if (Boolean.TRUE.equals(value.getIngressEnable())) {
            if (value.getIngressLimit() == null || rateMin > value.getIngressLimit() || rateMax < value.getIngressLimit()) {
                result = false;
                appendMessage(message, String.format(Locale.ROOT, RANGE_MESSAGE_FORMAT, "ingressLimit", rateMin, rateMax));
            }
            if (value.getIngressUnit() == null) {
                result = false;
                appendMessage(message, String.format(Locale.ROOT, NULL_MESSAGE_FORMAT, "ingressUnit"));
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
    public boolean isValid(BandCtrlVO target, ConstraintValidatorContext context) {
        return validate(target, context);
    }

    @Override
    public void initialize(ValidBandCtrl annotation) {
        this.applyAnnotation(annotation);
    }
}
