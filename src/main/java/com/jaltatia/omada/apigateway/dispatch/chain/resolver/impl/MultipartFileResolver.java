/*
 * Supplies uploaded files to parameters typed MultipartFile or Map<String, MultipartFile>, taking
 * them from the RequestContext's file map; no annotation is required.
 */
package com.jaltatia.omada.apigateway.dispatch.chain.resolver.impl;

import com.jaltatia.omada.apigateway.dispatch.chain.resolver.ParameterResolver;
import com.jaltatia.omada.apigateway.dispatch.chain.resolver.RequestContext;
import com.jaltatia.omada.apigateway.dispatch.chain.resolver.ResolveResult;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import org.springframework.core.MethodParameter;
import org.springframework.web.multipart.MultipartFile;

@KeepClassNameAndSetter
public class MultipartFileResolver implements ParameterResolver {

    public MultipartFileResolver() {
        super();
    }

    @Override
    public boolean supportsParameter(MethodParameter parameter, RequestContext requestContext) {
        if (MultipartFile.class.equals(parameter.getNestedParameterType())) {
            return true;
        } else if (Map.class.isAssignableFrom(parameter.getNestedParameterType())) {
            Type genericType = parameter.getNestedGenericParameterType();
            if (genericType instanceof ParameterizedType) {
                Type[] actualTypes = ((ParameterizedType) genericType).getActualTypeArguments();
                if (actualTypes == null || actualTypes.length != 2) {
                    return false;
                }
                return String.class.equals(actualTypes[0]) && MultipartFile.class.equals(actualTypes[1]);
            }
        }
        return false;
    }

    @Override
    public ResolveResult resolveParameter(MethodParameter parameter, RequestContext requestContext) {
        Map<String, MultipartFile> files = requestContext.getMultipartFiles();
        if (MultipartFile.class.isAssignableFrom(parameter.getNestedParameterType())) {
            // A single-file parameter receives the entry stored under the field name "file",
            // whatever the parameter is called, and null if there is none.
            return ResolveResult.success(files.get("file"));
        }
        // Map parameters get the whole file map as the context holds it.
        return ResolveResult.success(files);
    }
}
