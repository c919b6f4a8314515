/*
 * Builds a value-object argument for parameters marked VO, either from the query parameters or
 * from the JSON body, and optionally validates it. supportsParameter filters out primitives,
 * wrappers, String and Void, so only richer types reach resolveParameter. The Jackson ObjectMapper
 * and the EntryValidator come in through setters and must be set before resolving; the validator
 * is used only when the annotation asks for validation.
 */
package com.jaltatia.omada.apigateway.dispatch.chain.resolver.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Sets;
import com.google.common.primitives.Primitives;
import com.jaltatia.omada.apigateway.dispatch.chain.resolver.ParameterResolver;
import com.jaltatia.omada.apigateway.dispatch.chain.resolver.RequestContext;
import com.jaltatia.omada.apigateway.dispatch.chain.resolver.ResolveResult;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.spring.EntryValidator;
import com.jaltatia.omada.common.util.CollectionUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.MethodParameter;
import org.springframework.http.RequestEntity;
import org.springframework.util.Assert;

@KeepClassNameAndSetter
public class Message2VOResolver implements ParameterResolver {
    private static final Logger logger = LoggerFactory.getLogger(Message2VOResolver.class);

    /**
     * Holds every primitive and wrapper class known to Guava's Primitives, plus String and Void;
     * filled once in the static block and read only through getSimpleTypes.
     */
    private static final Set<Class<?>> simpleTypes = new HashSet<>();

    static {
        simpleTypes.addAll(Primitives.allPrimitiveTypes());
        simpleTypes.addAll(Primitives.allWrapperTypes());
        simpleTypes.addAll(Sets.newHashSet(String.class, Void.class));
    }

    private ObjectMapper objectMapper;

    private EntryValidator validator;

    @Override
    public boolean supportsParameter(MethodParameter parameter, RequestContext requestContext) {
        if (!parameter.hasParameterAnnotation(VO.class)) {
            return false;
        }
        // Primitives are also in the set, so this check only decides them before the set lookup.
        if (parameter.getNestedParameterType().isPrimitive()) {
            return false;
        }
        if (getSimpleTypes().contains(parameter.getNestedParameterType())) {
            return false;
        }
        return true;
    }

    @Override
    public ResolveResult resolveParameter(MethodParameter parameter,
                                          RequestContext requestContext) {
        RequestEntity<String> entity = requestContext.getRequest();
        Class<?> paramClass = parameter.getNestedParameterType();
        Object paramVO;
        VO voAnnotation = parameter.getParameterAnnotation(VO.class);
        Assert.notNull(voAnnotation, "VO annotation not present!");

        try {
            // REQ_PARAM converts the query parameters through CollectionUtil.toNestedMap and convertValue.
            // Any other source reads the body as JSON.
            if (voAnnotation.src() == VO.Source.REQ_PARAM) {
                Map<?, ?> params = CollectionUtil.toNestedMap(RequestParameterResolver.decodedQueryParams(entity.getUrl()));
                // convertValue reports a type mismatch as IllegalArgumentException, which the
                // catch below turns into PARAM_ERROR just like a JSON parse failure.
                paramVO = objectMapper.convertValue(params, parameter.getNestedParameterType());

            } else {
                String body = entity.getBody();
                paramVO = objectMapper.readValue(body, paramClass);
            }
        } catch (IOException | IllegalArgumentException e) {
            logger.debug(e.toString(), e);
            return ResolveResult.failedStop(OperationResponse.PARAM_ERROR);
        }

        // Validation runs on the freshly built object with the annotation's group; a non-success
        // OperationResponse from the validator becomes the failure value unchanged.
        if (voAnnotation.validate()) {
            OperationResponse validationErr = this.validator.validate(paramVO, voAnnotation.group());
            if (!validationErr.success()) {
                return ResolveResult.failedStop(validationErr);
            }
        }
        return ResolveResult.success(paramVO);
    }

    /**
     * Wraps the shared set read-only on each call so callers cannot change it.
     */
    private Set<Class<?>> getSimpleTypes() {
        return Collections.unmodifiableSet(simpleTypes);
    }

    public void setObjectMapper(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    public void setEntryValidator(EntryValidator validator) {
        this.validator = validator;
    }
}
