/*
 * Resolves path-parameter arguments of methods marked AppApi by matching the request path against
 * that annotation's URI template, then reusing the inherited extraction in PathVariableResolver;
 * it differs from its parent only in which method annotation supplies the template.
 */
package com.jaltatia.omada.apigateway.dispatch.chain.resolver.impl;

import com.jaltatia.omada.apigateway.dispatch.chain.resolver.RequestContext;
import com.jaltatia.omada.apigateway.dispatch.chain.resolver.ResolveResult;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

import java.util.Map;

import org.springframework.core.MethodParameter;
import org.springframework.util.Assert;
import org.springframework.web.util.UriTemplate;

/**
 * PathVariable resolver.
 *
 */
@KeepClassNameAndSetter
public class AppPathVariableResolver extends PathVariableResolver {

    @Override
    public boolean supportsParameter(MethodParameter parameter, RequestContext requestContext) {
        // Four conditions must hold: AppApi on the method, PathParam on the parameter, the request
        // path matching the template, and a parameter type of exactly String or Map, so a subtype
        // such as HashMap is rejected.
        return parameter.hasMethodAnnotation(AppApi.class)
                && parameter.hasParameterAnnotation(PathParam.class) && new UriTemplate(parameter.getMethodAnnotation(AppApi.class).path())
                .matches(requestContext.getRequest().getUrl().getPath())
                && (String.class.equals(parameter.getNestedParameterType())
                || Map.class.equals(parameter.getNestedParameterType()));
    }

    @Override
    public ResolveResult resolveParameter(MethodParameter parameter, RequestContext requestContext) {
        String path = requestContext.getRequest().getUrl().getPath();
        AppApi apiAnnotation = parameter.getMethodAnnotation(AppApi.class);
        Assert.notNull(apiAnnotation, "Failed to resolve path variable, Api annotation is missing on method.");
        return resolvePathVariable(parameter, path, apiAnnotation.path());
    }
}
