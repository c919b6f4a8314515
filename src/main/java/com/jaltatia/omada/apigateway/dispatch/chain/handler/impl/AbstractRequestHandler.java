/*
 * Supplies pass-through defaults for both chain phases, so a concrete handler overrides only the
 * phase it needs; each handler in this package overrides handle alone.
 */
package com.jaltatia.omada.apigateway.dispatch.chain.handler.impl;

import com.jaltatia.omada.apigateway.dispatch.chain.HandlerChain;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.apigateway.dispatch.cache.ServiceMethodInfo;
import com.jaltatia.omada.apigateway.dispatch.chain.handler.RequestHandler;
import com.jaltatia.omada.common.error.OperationResponse;

import java.util.Map;

import org.springframework.http.RequestEntity;
import org.springframework.web.multipart.MultipartFile;

/**
 * Declared abstract though it has no abstract methods, so it can only be used through a subclass.
 */
public abstract class AbstractRequestHandler implements RequestHandler {

    /**
     * @return 返回成功继续执行
     */
    @Override
    public OperationResponse handle(RequestEntity<String> entity,
                                    Map<String, MultipartFile> fileMap,
                                    ResponseAdapter<?> responseAdapter,
                                    ServiceMethodInfo invocationInfo,
                                    HandlerChain chain) {
        // The shared SUCCESS constant lets the chain continue when a subclass does not override
        // handle.
        return OperationResponse.SUCCESS;
    }

    /**
     * No-op by default: the response passes through untouched.
     */
    @Override
    public void postHandle(RequestEntity<String> entity,
                           OperationResponse response,
                           ResponseAdapter<?> responseAdapter,
                           ServiceMethodInfo invocationInfo,
                           HandlerChain chain) {

    }
}
