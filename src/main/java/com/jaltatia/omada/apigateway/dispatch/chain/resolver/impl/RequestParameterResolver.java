/*
 * Turns query-string values into arguments for parameters marked QueryParam. resolveParameter
 * decodes the query once and selects by the annotation's name: a nested map entry for Map, all
 * values for List, or the first value converted by convertParameter for primitive, wrapper and
 * String types. decodedQueryParams is package-visible and also feeds Message2VOResolver.
 */
package com.jaltatia.omada.apigateway.dispatch.chain.resolver.impl;

import com.google.common.primitives.Primitives;
import com.jaltatia.omada.apigateway.dispatch.chain.resolver.ParameterResolver;
import com.jaltatia.omada.apigateway.dispatch.chain.resolver.RequestContext;
import com.jaltatia.omada.apigateway.dispatch.chain.resolver.ResolveResult;
import com.jaltatia.omada.common.access.annotation.QueryParam;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.CollectionUtil;
import com.jaltatia.omada.common.util.StringUtil;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.MethodParameter;
import org.springframework.http.RequestEntity;
import org.springframework.util.Assert;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.util.NumberUtils;
import org.springframework.web.util.UriComponentsBuilder;
import org.springframework.web.util.UriUtils;

/**
 * QueryParam resolver.
 *
 */
@KeepClassNameAndSetter
public class RequestParameterResolver implements ParameterResolver {
    private static final Logger logger = LoggerFactory.getLogger(RequestParameterResolver.class);

    private static final Set<Class<?>> supportedTypes = new HashSet<>();

    static {
        supportedTypes.addAll(Primitives.allPrimitiveTypes());
        supportedTypes.addAll(Primitives.allWrapperTypes());
        supportedTypes.add(String.class);
    }

    @Override
    public boolean supportsParameter(MethodParameter parameter, RequestContext requestContext) {
        // Claims every QueryParam parameter regardless of type; unsupported types are only
        // rejected later, in resolveParameter, with PARAM_ERROR.
        return parameter.hasParameterAnnotation(QueryParam.class);
    }

    @Override
    public ResolveResult resolveParameter(MethodParameter parameter, RequestContext requestContext) {
        RequestEntity<String> request = requestContext.getRequest();

        QueryParam reqParamAnnotation = parameter.getParameterAnnotation(QueryParam.class);
        Assert.notNull(reqParamAnnotation, "ReqParam is not supposed to be null.");

        Class<?> resolvedClass = parameter.getNestedParameterType();
        String paramName = reqParamAnnotation.value();
        // A blank name is only logged; resolution continues, and the lookups below use that blank
        // name.
        if (StringUtil.isBlank(paramName)) {
            logger.warn("Request parameter");
        }

        MultiValueMap<String, String> params = decodedQueryParams(request.getUrl());
        try {
            // A Map parameter receives only the CollectionUtil.toNestedMap entry stored under paramName, not
            // the whole query.
            if (Map.class.isAssignableFrom(resolvedClass)) {    // Map
                return ResolveResult.success(CollectionUtil.toNestedMap(params).get(paramName));
            } else if (List.class.isAssignableFrom(resolvedClass)) {    // List
                // Raw decoded strings, or null when the name is absent; no element conversion is
                // done.
                return ResolveResult.success(params.get(paramName));
            } else if (supportedTypes.contains(resolvedClass)) {
                // Only the first value is used; for ?n=1&n=2 an Integer parameter gets 1.
                return ResolveResult.success(convertParameter(params.getFirst(paramName), resolvedClass));
            } else {
                logger.warn("Not supported type {} with ReqParam annotation.", resolvedClass);
                return ResolveResult.failedStop(OperationResponse.PARAM_ERROR);
            }
        } catch (Exception e) {
            logger.warn(e.toString(), e);
            return ResolveResult.failedStop(OperationResponse.PARAM_ERROR);
        }
    }

    /**
     * The query parameters of the URL, names and values decoded: the URL keeps them as they were
     * sent, percent-encoded. A value that is not valid percent-encoding is kept as it came.
     */
    static MultiValueMap<String, String> decodedQueryParams(URI url) {
        MultiValueMap<String, String> decoded = new LinkedMultiValueMap<>();
        // A name with no '=', as in ?flag, arrives with a null value, which stays null rather than
        // being decoded; repeated names keep their order as separate values.
        UriComponentsBuilder.fromUri(url).build().getQueryParams().forEach((name, values) -> {
            for (String value : values) {
                decoded.add(decode(name), value == null ? null : decode(value));
            }
        });
        return decoded;
    }

    /**
     * UriUtils.decode turns %XX sequences into UTF-8 text, e.g. caf%C3%A9 becomes café, and leaves
     * '+' as is; a malformed sequence such as %G1 raises IllegalArgumentException and the text is
     * returned undecoded.
     */
    private static String decode(String text) {
        try {
            return UriUtils.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /**
     * Converts one raw query value. An absent value gives null for wrappers and String, and a
     * NullPointerException for primitives. Blank numeric text gives null for wrappers.
     */
    private <T> T convertParameter(String source, Class<T> clazz) {
        if (clazz == null) {
            throw new NullPointerException("Request parameter class is null.");
        } else if (source == null) {
            if (Primitives.allWrapperTypes().contains(clazz) || String.class == clazz) {
                return null;
            }
            throw new NullPointerException("Origin parameter is null, cannot convert to class: " + clazz);
        }

        try {
            // Wrapping lets one branch serve both forms, e.g. int.class becomes Integer.class, so
            // int and Integer share the Number path.
            Class<T> wrappedClass = Primitives.wrap(clazz);
            if (Number.class.isAssignableFrom(wrappedClass)) {
                // For ?n= an Integer parameter gets null, while int throws NumberFormatException,
                // which the catch below wraps in ResolverException.
                if (StringUtil.isBlank(source)) {
                    if (Primitives.allWrapperTypes().contains(clazz)) {
                        return null;
                    }
                    throw new NumberFormatException(source + " cannot be converted to number.");
                }
                // Spring's NumberUtils also accepts hex forms such as 0x1F and raises
                // NumberFormatException for out-of-range text, e.g. 300 for a Byte.
                return (T) NumberUtils.parseNumber(source, (Class<Number>) wrappedClass);
            } else if (String.class.isAssignableFrom(wrappedClass)) {
                return (T) source;
            } else if (Boolean.class.isAssignableFrom(wrappedClass)) {
                // Boolean.valueOf is lenient: only "true", ignoring case, gives true, and any
                // other text, including "yes" or "1", gives false without error.
                return (T) Boolean.valueOf(source);
            } else if (Character.class.isAssignableFrom(wrappedClass)) {
                if (source.length() != 1) {
                    throw new ResolverException("String \"" + source + "\" has more than one character.");
                }
                return (T) Character.valueOf(source.charAt(0));
            }
        } catch (Exception e) {
            throw new ResolverException("Parameter type " + clazz + " is not compatible with value \"" + source + "\"", e);
        }
        // Reached by supported types that none of the branches cover, such as Void, when a
        // non-null value comes in.
        throw new ResolverSetupException("Class: " + clazz + " unsupported in RequestParameterResolver.");
    }
}
