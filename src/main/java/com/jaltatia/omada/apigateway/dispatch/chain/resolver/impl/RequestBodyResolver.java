/*
 * Hands the request body to parameters marked RequestBody, as the string itself, as an org.json
 * JSONObject or JSONArray, or as a Map or List deserialized by Jackson. A missing body is allowed
 * only when the annotation says it is not required. The ObjectMapper comes in through a setter and
 * is needed only for the Map and List cases.
 */
package com.jaltatia.omada.apigateway.dispatch.chain.resolver.impl;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Sets;
import com.jaltatia.omada.apigateway.dispatch.chain.resolver.ParameterResolver;
import com.jaltatia.omada.apigateway.dispatch.chain.resolver.RequestContext;
import com.jaltatia.omada.apigateway.dispatch.chain.resolver.ResolveResult;
import com.jaltatia.omada.common.access.annotation.RequestBody;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.MethodParameter;
import org.springframework.util.Assert;

@KeepClassNameAndSetter
public class RequestBodyResolver implements ParameterResolver {
    private static final Logger logger = LoggerFactory.getLogger(RequestBodyResolver.class);
    /**
     * Matching is by exact class, so a parameter declared as HashMap or ArrayList is not supported
     * even though the resolve branches would handle it.
     */
    private static final Set<Class<?>> bodyTypes = Sets.newHashSet(String.class, JSONObject.class, JSONArray.class,
            Map.class, List.class);

    private ObjectMapper objectMapper;

    @Override
    public boolean supportsParameter(MethodParameter parameter, RequestContext requestContext) {
        if (!bodyTypes.contains(parameter.getNestedParameterType())) {
            return false;
        }
        return parameter.hasParameterAnnotation(RequestBody.class);
    }

    @Override
    public ResolveResult resolveParameter(MethodParameter parameter,
                                          RequestContext requestContext) {
        RequestBody reqBodyAnnotation = parameter.getParameterAnnotation(RequestBody.class);
        Assert.notNull(reqBodyAnnotation, "ReqParameter is null.");
        String bodyString = requestContext.getRequest().getBody();
        // Only a null body counts as missing; an empty string goes on to parsing, where the JSON
        // and Jackson branches fail with PARAM_ERROR while a String parameter receives it as is.
        if (bodyString == null) {
            boolean required = reqBodyAnnotation.required();
            if (required) {
                return ResolveResult.failedStop(OperationResponse.PARAM_ERROR);
            } else {
                return ResolveResult.success(null);
            }
        }
        Class<?> resolvedClass = parameter.getNestedParameterType();
        try {
            if (String.class.isAssignableFrom(resolvedClass)) {
                return ResolveResult.success(bodyString);
            } else if (JSONObject.class.isAssignableFrom(resolvedClass)) {
                return ResolveResult.success(new JSONObject(bodyString));
            } else if (JSONArray.class.isAssignableFrom(resolvedClass)) {
                return ResolveResult.success(new JSONArray(bodyString));
            } else if (Map.class.isAssignableFrom(resolvedClass) || List.class.isAssignableFrom(resolvedClass)) {
                // Building the JavaType from the generic parameter type keeps declared element
                // types, e.g. List<Long> yields Long elements instead of Jackson's default Integer
                // for small numbers.
                JavaType javaType = objectMapper.getTypeFactory().constructType(parameter.getNestedGenericParameterType());
                return ResolveResult.success(objectMapper.readValue(bodyString, javaType));
            } else {
                logger.warn("Parameter type [{}] unsupported.", resolvedClass.getName());
                return ResolveResult.failedStop(OperationResponse.PARAM_ERROR);
            }
        } catch (Exception e) {
            logger.debug(e.toString(), e);
            return ResolveResult.failedStop(OperationResponse.PARAM_ERROR);
        }
    }

    public void setObjectMapper(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }
}
