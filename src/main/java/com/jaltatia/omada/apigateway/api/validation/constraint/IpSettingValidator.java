/*
 * Bean Validation check for an IP setting object, where initialize and isValid simply forward to
 * applyAnnotation and validate. The mode field decides which other fields must be present: DHCP
 * needs a fallback flag, and the fallback address and mask when that flag is on, while STATIC
 * needs address, mask and gateway. Every missing field adds one line to a shared message, and on
 * failure that message replaces the annotation's default violation, so the caller sees all
 * problems together.
 */
package com.jaltatia.omada.apigateway.api.validation.constraint;

import com.jaltatia.omada.apigateway.api.service.device.dto.IpSettingVO;
import com.jaltatia.omada.apigateway.api.validation.annotation.ValidIpSetting;
import com.jaltatia.omada.common.constant.IpMode;

import java.util.Locale;
import java.util.Objects;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class IpSettingValidator implements ConstraintValidator<ValidIpSetting, IpSettingVO> {

    /**
     * Error message format when confirm failure
     */
    private static final String NULL_MESSAGE_FORMAT = "IpSetting parameter [%s] should not be null.";

    /**
     * Nothing is read from the annotation, so the validator keeps no state and the checks depend
     * only on the value passed in.
     */
    public void applyAnnotation(ValidIpSetting constraintAnnotation) {

    }

    public boolean validate(IpSettingVO value, ConstraintValidatorContext context) {
        // A null setting passes, as is usual for Bean Validation constraints; only a present
        // object is checked.
        if (value == null) {
            return true;
        }

        StringBuilder message = new StringBuilder();
        // result only ever changes from true to false, and checks keep running after a failure so
        // the message gathers every missing field.
        boolean result = true;

        String mode = value.getMode();
        // Objects.equals tolerates a null mode, which then falls through to the final else and is
        // reported as an invalid mode.
        if (Objects.equals(mode, IpMode.Mode.DHCP)) {
            // fallback is a Boolean with three cases: null is an error, false needs nothing more,
            // and true requires both fallbackIp and fallbackMask. For example, fallback true with
            // neither present gives two message lines.
            if (value.getFallback() == null) {
                result = false;
                appendMessage(message, String.format(Locale.ROOT, NULL_MESSAGE_FORMAT, "fallback"));
            } else if (value.getFallback()) {
                if (value.getFallbackIp() == null) {
                    result = false;
                    appendMessage(message, String.format(Locale.ROOT, NULL_MESSAGE_FORMAT, "fallbackIp"));
                }
                if (value.getFallbackMask() == null) {
                    result = false;
                    appendMessage(message, String.format(Locale.ROOT, NULL_MESSAGE_FORMAT, "fallbackMask"));
                }
            }
        } else if (Objects.equals(mode, IpMode.Mode.STATIC)) {

            // The three STATIC checks are independent, so a value missing configIp and configGate
            // reports both.
            if (value.getConfigIp() == null) {
                result = false;
                appendMessage(message, String.format(Locale.ROOT, NULL_MESSAGE_FORMAT, "configIp"));
            }
            if (value.getConfigMask() == null) {
                result = false;
                appendMessage(message, String.format(Locale.ROOT, NULL_MESSAGE_FORMAT, "configMask"));
            }
            if (value.getConfigGate() == null) {
                result = false;
                appendMessage(message, String.format(Locale.ROOT, NULL_MESSAGE_FORMAT, "configGate"));
            }
        } else {
            // Any mode other than the two constants, including null, fails here without checking
            // the other fields.
            result = false;
            appendMessage(message, "IpSetting parameter [mode] should be \"" + IpMode.Mode.DHCP + "\" or \"" + IpMode.Mode.STATIC + "\"");
        }

        if (!result) {
            // Disabling the default violation keeps the annotation's own message from being
            // reported alongside the built one; the joined text is used as the message template.
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate(message.toString()).addConstraintViolation();
        }

        return result;
    }

    /**
     * Puts a newline only between entries, so the message never starts with a blank line.
     */
    private void appendMessage(StringBuilder sb, String msg) {
        if (sb.length() > 0) {
            sb.append("\n");
        }
        sb.append(msg);
    }

    @Override
    public boolean isValid(IpSettingVO target, ConstraintValidatorContext context) {
        return validate(target, context);
    }

    @Override
    public void initialize(ValidIpSetting annotation) {
        this.applyAnnotation(annotation);
    }
}
