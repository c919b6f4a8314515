/*
 * Runs Bean Validation on a target object, optionally limited to the given validation groups, and
 * turns the outcome into an OperationResponse. No violations gives the shared SUCCESS response;
 * otherwise the result is an invalid-request-params response whose message joins every violation
 * message, each followed by a newline. setValidator must be called before validate.
 */
package com.jaltatia.omada.common.spring;

import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

@KeepClassNameAndSetter
public class EntryValidator {
    private Validator validator;

    public void setValidator(Validator validator) {
        this.validator = validator;
    }

    public OperationResponse validate(Object target, Class... group) {
        // A missing validator or a null target gets the same error code as failed constraints, but
        // no message is set on it.
        if (null == validator || null == target) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
        }
        Set<ConstraintViolation<Object>> constraints = validator.validate(target, group);
        if (null != constraints && !constraints.isEmpty()) {
            StringBuilder errorInfo = new StringBuilder("");
            for (ConstraintViolation<Object> constraintViolation : constraints) {
                errorInfo.append(constraintViolation.getMessage()).append('\n');
            }
            OperationResponse operationResponse = new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
            operationResponse.setMsg(errorInfo.toString());
            return operationResponse;

        }
        return OperationResponse.SUCCESS;
    }
}
