/*
 * Builds the argument list for the target service method by offering each parameter, in
 * declaration order, to the configured resolvers and keeping the first final answer. A parameter
 * that no resolver settles falls back to a zero or null default. A FAILED_STOP outcome ends
 * handling at once, with the resolver's own OperationResponse or an invalid-parameters error. On
 * success the arguments are stored on the HandlerChain and also returned inside an OK response.
 */
package com.jaltatia.omada.apigateway.dispatch.chain.handler.impl;

import com.jaltatia.omada.apigateway.dispatch.chain.HandlerChain;
import com.jaltatia.omada.apigateway.dispatch.chain.resolver.ParameterResolver;
import com.jaltatia.omada.apigateway.dispatch.chain.resolver.RequestContext;
import com.jaltatia.omada.apigateway.dispatch.chain.resolver.ResolveResult;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.apigateway.dispatch.cache.ServiceMethodInfo;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.MethodParameter;
import org.springframework.http.RequestEntity;
import org.springframework.util.CollectionUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * 参数解析模块，复杂参数转换模块
 *
 *参数解析模块通过参数解析器，尝试将参数转化为对应的paramType，并记录在args中
 * 如果无法转化，则提前向前端做出反馈
 *
 * 没有解析器处理的参数会采用默认值代替
 * */
@KeepClassNameAndSetter
public class ParameterResolverHandler extends AbstractRequestHandler {
    private static final Logger LOG = LoggerFactory.getLogger(ParameterResolverHandler.class);

    /**
     * Order matters: for each parameter, resolvers are tried first to last, and the first SUCCESS
     * or FAILED_STOP result wins.
     */
    private List<ParameterResolver> resolvers = new ArrayList<>();

    @Override
    public OperationResponse handle(RequestEntity<String> entity,
                                    Map<String, MultipartFile> fileMap,
                                    ResponseAdapter<?> responseAdapter,
                                    ServiceMethodInfo info,
                                    HandlerChain chain) {
        // With no resolvers configured, every parameter takes its type default; this branch
        // returns the defaults in the response but does not call chain.setArgs.
        if (CollectionUtils.isEmpty(resolvers)) {
            return new OperationResponse(ErrorCode.OK, null,
                    getDefaultArguments(info.getMethod()));
        }
        List<Object> arguments = new ArrayList<>();
        RequestContext context = new RequestContext(entity, fileMap, responseAdapter);
        for (int i = 0; i < info.getMethod().getParameterCount(); i++) {
            // Index i is also the position in arguments, so the list lines up with the signature;
            // e.g. for (String name, int count) where nothing resolves count, the list becomes
            // [resolvedName, 0].
            MethodParameter methodParameter = new MethodParameter(info.getMethod(), i);
            ResolveResult resolveResult = resolveParameter(context, methodParameter);
            if (resolveResult.isSuccess()) {
                arguments.add(resolveResult.getValue());
            } else if (resolveResult.getValue() != null && resolveResult.getValue() instanceof OperationResponse) {
                return (OperationResponse) resolveResult.getValue();
            } else {
                return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS, null, null);
            }
        }
        // The chain receives arguments only after every parameter has resolved; an early return
        // leaves the chain's args unset.
        chain.setArgs(arguments);
        return new OperationResponse(ErrorCode.OK, null, arguments);
    }

    private ResolveResult resolveParameter(RequestContext context, MethodParameter methodParameter) {
        ResolveResult result = null;
        for (ParameterResolver resolver : resolvers) {
            if (!resolver.supportsParameter(methodParameter, context)) {
                continue;
            }
            try {
                result = resolver.resolveParameter(methodParameter, context);
                // Any other status lets the next supporting resolver try the same parameter.
                switch (result.getStatus()) {
                    case FAILED_STOP:
                    case SUCCESS:
                        return result;
                    default:
                        break;
                }
            } catch (Exception e) {
                LOG.warn("Resolve API parameter failed {}.", methodParameter, e);
            }
        }

        // Nothing gave a final answer, so the parameter gets its type default, e.g. 0 for int and
        // null for String.
        return ResolveResult.success(getDefaultValue(methodParameter));
    }

    private List<Object> getDefaultArguments(Method method) {
        List<Object> arguments = new ArrayList<>();
        for (int i = 0; i < method.getParameterCount(); i++) {
            MethodParameter methodParameter = new MethodParameter(method, i);
            arguments.add(getDefaultValue(methodParameter));
        }
        return arguments;
    }

    private Object getDefaultValue(MethodParameter methodParameter) {
        // Reference types, including wrappers such as Integer, default to null; primitives need a
        // zero value because null cannot be unboxed into them.
        if (!methodParameter.getNestedParameterType().isPrimitive()) {
            return null;
        }
        if (byte.class == methodParameter.getNestedParameterType()) {
            return (byte) 0;
        } else if (short.class == methodParameter.getNestedParameterType()) {
            return (short) 0;
        } else if (int.class == methodParameter.getNestedParameterType()) {
            return 0;
        } else if (long.class == methodParameter.getNestedParameterType()) {
            return 0L;
        } else if (boolean.class == methodParameter.getNestedParameterType()) {
            return false;
        } else if (char.class == methodParameter.getNestedParameterType()) {
            return (char) 0;
        } else if (float.class == methodParameter.getNestedParameterType()) {
            return 0f;
        } else if (double.class == methodParameter.getNestedParameterType()) {
            return 0d;
        } else {
            return null;
        }
    }

    public List<ParameterResolver> getResolvers() {
        return resolvers;
    }

    /**
     * A null list is treated like an empty one, because handle tests it with
     * CollectionUtils.isEmpty.
     */
    public void setResolvers(List<ParameterResolver> resolvers) {
        this.resolvers = resolvers;
    }
}
