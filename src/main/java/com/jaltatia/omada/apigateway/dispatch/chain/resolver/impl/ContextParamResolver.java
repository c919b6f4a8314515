/*
 * Supplies handler parameters that are the request's own plumbing rather than request data: the
 * RequestContext itself, its RequestEntity, its ResponseAdapter, or that adapter's output stream.
 * supportsParameter and resolveParameter both go by the parameter's nested type, and each branch
 * takes the matching object straight from the RequestContext. Failures come back as a stopping
 * ResolveResult with a GENERAL_ERROR response, not as an exception.
 */
package com.jaltatia.omada.apigateway.dispatch.chain.resolver.impl;

import com.google.common.collect.Sets;
import com.jaltatia.omada.apigateway.dispatch.chain.resolver.ParameterResolver;
import com.jaltatia.omada.apigateway.dispatch.chain.resolver.RequestContext;
import com.jaltatia.omada.apigateway.dispatch.chain.resolver.ResolveResult;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.MethodParameter;
import org.springframework.http.RequestEntity;

@KeepClassNameAndSetter
public class ContextParamResolver implements ParameterResolver {
    private static final Logger logger = LoggerFactory.getLogger(ContextParamResolver.class);

    /**
     * Matched by exact class, so a parameter declared as a supertype such as Object, or a subtype
     * such as ByteArrayOutputStream, is not supported.
     */
    private final Set<Class<?>> supportedTypes = Sets.newHashSet(RequestContext.class, RequestEntity.class,
            ResponseAdapter.class, OutputStream.class);

    @Override
    public boolean supportsParameter(MethodParameter parameter, RequestContext requestContext) {
        // Uses the nested parameter type, the same type resolveParameter branches on, so the check
        // and the branches agree on what is supported.
        return supportedTypes.contains(parameter.getNestedParameterType());
    }

    @Override
    public ResolveResult resolveParameter(MethodParameter parameter, RequestContext requestContext) {
        if (RequestContext.class.equals(parameter.getNestedParameterType())) {
            // Passing the context itself gives the handler the uploaded files map and every other
            // input in one argument.
            return ResolveResult.success(requestContext);
        } else if (RequestEntity.class.equals(parameter.getNestedParameterType())) {
            return ResolveResult.success(requestContext.getRequest());
        } else if (ResponseAdapter.class.equals(parameter.getNestedParameterType())) {
            return ResolveResult.success(requestContext.getResponseAdapter());
        } else if (OutputStream.class.equals(parameter.getNestedParameterType())) {
            // Getting the stream can fail with IOException. That becomes an INTERNAL_ERROR stop
            // instead of propagating.
            try {
                // The stream is fetched at resolve time from the same adapter the ResponseAdapter
                // branch returns, so a handler taking both writes through one adapter.
                return ResolveResult.success(requestContext.getResponseAdapter().getOutputStream());
            } catch (IOException e) {
                logger.error("Resolve OutputStream failed.", e);
                return ResolveResult.failedStop(new OperationResponse(ErrorCode.GENERAL_ERROR, null,
                        "Get output stream failed."));
            }
        }

        // Reached only if supportedTypes gains a type with no branch above, so keep the two in
        // step.
        logger.error("Not supported to resolve {}", parameter.getNestedParameterType());
        return ResolveResult.failedStop(new OperationResponse(ErrorCode.GENERAL_ERROR, null,
                "Parameter resolve failed."));
    }
}
