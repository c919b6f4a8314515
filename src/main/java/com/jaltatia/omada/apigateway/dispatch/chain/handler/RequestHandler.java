/*
 * Declares the contract each gateway chain step implements: handle runs before the service method
 * and returns an OperationResponse, and postHandle receives that response afterwards. Both get the
 * request, response adapter, cached method info and the HandlerChain, through which a step can
 * pass state such as resolved arguments to later steps.
 */
package com.jaltatia.omada.apigateway.dispatch.chain.handler;

import com.jaltatia.omada.apigateway.dispatch.chain.HandlerChain;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.apigateway.dispatch.cache.ServiceMethodInfo;
import com.jaltatia.omada.common.error.OperationResponse;

import java.util.Map;

import org.springframework.http.RequestEntity;
import org.springframework.web.multipart.MultipartFile;

public interface RequestHandler {

    /**
     * 接口处理前处理
     * @return 处理结果
     * */

    OperationResponse handle(RequestEntity<String> entity,
                             Map<String, MultipartFile> fileMap,
                             ResponseAdapter<?> responseAdapter,
                             ServiceMethodInfo invocationInfo,
                             HandlerChain chain);

    /**
     * 接口结果处理
     * */

    void postHandle(RequestEntity<String> entity,
                    OperationResponse response,
                    ResponseAdapter<?> responseAdapter,
                    ServiceMethodInfo invocationInfo,
                    HandlerChain chain);
}
