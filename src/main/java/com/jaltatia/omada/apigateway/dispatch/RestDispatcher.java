/*
 * Routes one request to its registered service method. The URL path and HTTP method are looked up
 * in ApiServiceCache, which ApiServiceRegister fills, and the matched entry is run through a
 * handler chain built by HandlerChainManager. A null request or a failed lookup is returned as an
 * error OperationResponse rather than thrown.
 */
package com.jaltatia.omada.apigateway.dispatch;

import com.jaltatia.omada.apigateway.dispatch.cache.ApiServiceCache;
import com.jaltatia.omada.apigateway.dispatch.cache.ServiceMethodInfo;
import com.jaltatia.omada.apigateway.dispatch.chain.HandlerChainManager;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

import java.util.Collections;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;
import org.springframework.http.RequestEntity;
import org.springframework.web.multipart.MultipartFile;

/**
 * Rest dispatcher
 */
@KeepClassNameAndSetter
public class RestDispatcher {

    private static final Logger LOG = LoggerFactory.getLogger(RestDispatcher.class);

    /**
     * Must be set before the first request that finds a route; the early error returns below never
     * touch it.
     */
    private HandlerChainManager handlerChainManager;

    public OperationResponse dispatch(RequestEntity<String> requestEntity, Map<String, MultipartFile> multipartFileMap, ResponseAdapter<?> responseAdapter) {
        if (requestEntity == null) {
            LOG.warn("RequestEntity is null.");
            // A null request gets the shared GENERAL_ERROR response without touching the cache.
            return OperationResponse.GENERAL_ERROR;
        }
        // Null files become an empty map so the chain never receives null; the map is also wrapped
        // read-only before execution.
        if (multipartFileMap == null) {
            multipartFileMap = Collections.emptyMap();
        }

        // looking for service
        String path = requestEntity.getUrl().getPath();
        // Only the path part of the URL is used, so the query string has no effect on which
        // service is chosen: /api/sites?page=1 looks up /api/sites.
        HttpMethod method = requestEntity.getMethod();

        // lookup service info in cache
        ServiceMethodInfo methodInfo = ApiServiceCache.lookup(path, method);
        // can not find operation service
        if (methodInfo == null) {
            // No cache entry for this path and method pair means there is no route, reported as
            // UNSUPPORTED_REQUEST_PATH.
            LOG.warn("Unsupported path, path:{}, method:{}", path, method);
            return new OperationResponse(ErrorCode.UNSUPPORTED_REQUEST_PATH);
        }
        // An entry that lacks either the Method or its target object cannot be invoked, so it is
        // reported as UNSUPPORTED_REQ_METHOD instead.
        if (methodInfo.getMethod() == null || methodInfo.getService() == null) {
            LOG.warn("Unsupported request, path:{}, method:{}", path, method);
            return new OperationResponse(ErrorCode.UNSUPPORTED_REQ_METHOD);
        }

        // create handler chain and process the request with it
        return handlerChainManager.createChain(methodInfo).execute(requestEntity, Collections.unmodifiableMap(multipartFileMap), responseAdapter);
    }

    public void setHandlerChainManager(HandlerChainManager handlerChainManager) {
        this.handlerChainManager = handlerChainManager;
    }
}
