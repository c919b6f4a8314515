/*
 * Pairs a ResolveStatus with a value; on success the value is the resolved argument, while the
 * failing resolvers shown put an OperationResponse, or null, into it.
 */
package com.jaltatia.omada.apigateway.dispatch.chain.resolver;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

public class ResolveResult {
    private ResolveStatus status;
    private Object value;

    public ResolveResult(ResolveStatus status, Object value) {
        this.status = status;
        this.value = value;
    }

    public static ResolveResult success(Object value) {
        return new ResolveResult(ResolveStatus.SUCCESS, value);
    }

    /**
     * Failure results from the resolvers here carry an OperationResponse such as PARAM_ERROR, or
     * null when a path variable name is blank.
     */
    public static ResolveResult failedStop(Object value) {
        return new ResolveResult(ResolveStatus.FAILED_STOP, value);
    }

    public static ResolveResult unhandledContinue(Object value) {
        return new ResolveResult(ResolveStatus.UNHANDLED_CONTINUE, value);
    }

    public ResolveStatus getStatus() {
        return status;
    }

    public void setStatus(ResolveStatus status) {
        this.status = status;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Only SUCCESS counts; both other statuses give false.
     */
    public boolean isSuccess() {
        return status == ResolveStatus.SUCCESS;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
