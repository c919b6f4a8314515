/*
 * Resolves path-parameter arguments of methods marked ControllerApi: the request path is matched
 * against the annotation's URI template, and the named variable, or the full variable map, becomes
 * the argument. resolvePathVariable is protected and shared: AppPathVariableResolver calls it with
 * the AppApi template instead.
 */
package com.jaltatia.omada.apigateway.dispatch.chain.resolver.impl;

import com.jaltatia.omada.apigateway.dispatch.chain.resolver.ParameterResolver;
import com.jaltatia.omada.apigateway.dispatch.chain.resolver.RequestContext;
import com.jaltatia.omada.apigateway.dispatch.chain.resolver.ResolveResult;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.MethodParameter;
import org.springframework.util.Assert;
import org.springframework.web.util.UriTemplate;

/**
 * PathVariable resolver.
 *
 */
@KeepClassNameAndSetter
public class PathVariableResolver implements ParameterResolver {
    private static final Logger logger = LoggerFactory.getLogger(PathVariableResolver.class);

    @Override
    public boolean supportsParameter(MethodParameter parameter, RequestContext requestContext) {
        // Requires ControllerApi on the method, PathParam on the parameter, a matching request
        // path, and a declared type of exactly String or Map.
        return parameter.hasMethodAnnotation(ControllerApi.class)
                && parameter.hasParameterAnnotation(PathParam.class) && new UriTemplate(parameter.getMethodAnnotation(ControllerApi.class).path())
                .matches(requestContext.getRequest().getUrl().getPath())
                && (String.class.equals(parameter.getNestedParameterType())
                || Map.class.equals(parameter.getNestedParameterType()));
    }

    @Override
    public ResolveResult resolveParameter(MethodParameter parameter, RequestContext requestContext) {
        String path = requestContext.getRequest().getUrl().getPath();
        ControllerApi apiAnnotation = parameter.getMethodAnnotation(ControllerApi.class);
        Assert.notNull(apiAnnotation, "Failed to resolve path variable, Api annotation is missing on method.");
        return resolvePathVariable(parameter, path, apiAnnotation.path());
    }

    protected ResolveResult resolvePathVariable(MethodParameter parameter, String path, String pattern) {
        // UriTemplate.match maps each template variable to its path segment, e.g. pattern
        // /sites/{siteId} on path /sites/42 gives {siteId=42}; a path that does not match gives an
        // empty map.
        Map<String, String> variables = new UriTemplate(pattern).match(path);
        PathParam pathVarAnnotation = parameter.getParameterAnnotation(PathParam.class);
        Assert.notNull(pathVarAnnotation, "Failed to resolve path variable, PathVar annotation is missing on parameter.");
        String varName = pathVarAnnotation.value();
        // The name is checked even for Map parameters, so a Map parameter with a blank PathParam
        // value fails as well, and the failure carries a null value.
        if (StringUtil.isBlank(varName)) {
            logger.warn("Path variable name unknown {}", parameter);
            return ResolveResult.failedStop(null);
        }

        if (String.class.isAssignableFrom(parameter.getNestedParameterType())) {
            String value = variables.get(varName);
            if (value != null) {
                return ResolveResult.success(value);
            } else {
                logger.warn("Path variable [{}] resolved as null", varName);
            }
            // A variable absent from the template still succeeds, with null as the argument and
            // only a warning logged.
            return ResolveResult.success(null);
        } else if (Map.class.isAssignableFrom(parameter.getNestedParameterType())) {
            // A Map parameter receives every variable of the template, not only varName.
            return ResolveResult.success(variables);
        }
        logger.warn("Parameter class {} not supported in PathVariableResolver.", parameter.getNestedParameterType());
        return ResolveResult.failedStop(OperationResponse.GENERAL_ERROR);
    }
}
