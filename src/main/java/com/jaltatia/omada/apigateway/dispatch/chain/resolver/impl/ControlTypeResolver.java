/*
 * Turns the Omada-Request-Source request header into a ControlType handler argument.
 * supportsParameter claims only parameters whose nested type is exactly ControlType.
 * resolveParameter then reads the header from the request held in the RequestContext and maps its
 * single value, defaulting when it is missing.
 */
package com.jaltatia.omada.apigateway.dispatch.chain.resolver.impl;

import com.jaltatia.omada.apigateway.dispatch.chain.resolver.ParameterResolver;
import com.jaltatia.omada.apigateway.dispatch.chain.resolver.RequestContext;
import com.jaltatia.omada.apigateway.dispatch.chain.resolver.ResolveResult;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.MethodParameter;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class ControlTypeResolver implements ParameterResolver {
    private static final Logger logger = LoggerFactory.getLogger(ControlTypeResolver.class);

    @Override
    public boolean supportsParameter(MethodParameter parameter, RequestContext requestContext) {
        return ControlType.class.equals(parameter.getNestedParameterType());
    }

    /**
     * No header or an empty list means LOCAL_WEB. Exactly one value goes through
     * ControlType.resolve. Two or more values are rejected as INVALID_REQUEST rather than picking
     * one.
     */
    @Override
    public ResolveResult resolveParameter(MethodParameter parameter, RequestContext requestContext) {
        // HttpHeaders matches header names case-insensitively; an absent header gives null, which
        // isEmpty treats like an empty list.
        List<String> values = requestContext.getRequest().getHeaders().get("Omada-Request-Source");
        if (CollectionUtils.isEmpty(values)) {
            return ResolveResult.success(ControlType.LOCAL_WEB);
        } else if (values.size() == 1) {
            return ResolveResult.success(ControlType.resolve(values.get(0)));
        } else {
            logger.warn("Header Omada-Request-Source has multiple values: {}", values);
            // The response carries only the error code; the conflicting values appear only in the
            // warning logged above.
            return ResolveResult.failedStop(new OperationResponse(ErrorCode.INVALID_REQUEST_TYPE));
        }
    }
}
