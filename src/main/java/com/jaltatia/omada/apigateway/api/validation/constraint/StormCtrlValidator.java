/*
 * Bean Validation check that each enabled storm control rate lies within bounds taken from the
 * annotation. initialize copies rateMin and rateMax into fields, and validate then tests
 * broadcast, multicast and unknown unicast in the same way, adding one message line per bad rate.
 * On failure the gathered text replaces the annotation's default violation.
 */
package com.jaltatia.omada.apigateway.api.validation.constraint;

import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.StormCtrlVO;
import com.jaltatia.omada.apigateway.api.validation.annotation.ValidStormCtrl;

import java.util.Locale;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class StormCtrlValidator implements ConstraintValidator<ValidStormCtrl, StormCtrlVO> {

    /**
     * Error message format when confirm failure
     */
    private static final String RANGE_MESSAGE_FORMAT = "StormCtrl parameter [%s] should between %d and %d Kbps.";

    /**
     * Inclusive bounds filled by applyAnnotation; they must be set before validate runs, since
     * both the checks and the message text read them.
     */
    private int rateMin;
    private int rateMax;

    public void applyAnnotation(ValidStormCtrl constraintAnnotation) {

        this.rateMin = constraintAnnotation.rateMin();
        this.rateMax = constraintAnnotation.rateMax();
    }

    public boolean validate(final StormCtrlVO value, final ConstraintValidatorContext context) {
        if (value == null) {
            return true;
        }

        StringBuilder message = new StringBuilder();
        boolean result = true;

        // A rate is checked only when its enable flag is exactly TRUE, so a null or false flag
        // skips it even if the rate is out of range. The null test comes first so the comparisons
        // never unbox a null Integer. The bounds are inclusive: with rateMin 1 and rateMax 100,
        // 100 passes and 101 fails.
        if (Boolean.TRUE.equals(value.getBroadcastEnable())
            && (value.getBroadcast() == null
            || rateMin > value.getBroadcast()
            || rateMax < value.getBroadcast())) {
            result = false;
            appendMessage(message, "broadcast");
        }

        if (Boolean.TRUE.equals(value.getMulticastEnable())
            && (value.getMulticast() == null
            || rateMin > value.getMulticast()
            || rateMax < value.getMulticast())) {
            result = false;
            appendMessage(message, "multicast");
        }

        if (Boolean.TRUE.equals(value.getUnknownUnicastEnable())
            && (value.getUnknownUnicast() == null
            || rateMin > value.getUnknownUnicast()
            || rateMax < value.getUnknownUnicast())) {
            result = false;
            appendMessage(message, "unknownUnicast");
        }

        if (!result) {
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate(message.toString()).addConstraintViolation();
        }

        return result;
    }

    /**
     * Each line names the field and repeats the current bounds, so three failing rates give three
     * lines joined by newline characters.
     */
    private void appendMessage(StringBuilder sb, String field) {
        if (sb.length() > 0) {
            sb.append('\n');
        }
        sb.append(String.format(Locale.ROOT, RANGE_MESSAGE_FORMAT, field, rateMin, rateMax));
    }

    @Override
    public boolean isValid(StormCtrlVO target, ConstraintValidatorContext context) {
        return validate(target, context);
    }

    @Override
    public void initialize(ValidStormCtrl annotation) {
        this.applyAnnotation(annotation);
    }
}
