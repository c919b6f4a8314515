/*
 * Contract for turning a method parameter into a value from the current request: first a support
 * test, then resolution.
 */
package com.jaltatia.omada.apigateway.dispatch.chain.resolver;

import org.springframework.core.MethodParameter;

public interface ParameterResolver {

    boolean supportsParameter(MethodParameter parameter, RequestContext requestContext);

    ResolveResult resolveParameter(MethodParameter parameter, RequestContext requestContext);
}
