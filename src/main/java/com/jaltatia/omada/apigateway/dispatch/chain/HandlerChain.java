/*
 * Runs one registered service method wrapped by an ordered list of request handlers. Each
 * handler's handle call receives the chain itself, so it can call setArgs to supply the arguments;
 * the method is then invoked reflectively on its bean, and the resulting OperationResponse goes
 * back through postHandle in reverse order. Exceptions are turned into an OperationResponse
 * instead of propagating to the caller.
 */
package com.jaltatia.omada.apigateway.dispatch.chain;

import com.jaltatia.omada.apigateway.dispatch.cache.ServiceMethodInfo;
import com.jaltatia.omada.apigateway.dispatch.chain.handler.RequestHandler;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.exception.HandlerChainException;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.lock.exception.SiteNotExistException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.RequestEntity;
import org.springframework.util.CollectionUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * A chain of request handlers to handle before/after cases to http request.
 *
 */
public class HandlerChain {

    private static final Logger log = LoggerFactory.getLogger(HandlerChain.class);

    /**
     * {@link ServiceMethodInfo} of http request.
     */
    private final ServiceMethodInfo methodInfo;

    /**
     * {@link Method} to execute.
     */
    private final Method method;

    /**
     * {@link Object} where the {@link #method} is executed.
     */
    private final Object target;

    /**
     * A chain of {@link RequestHandler} to handle request.
     */
    private List<RequestHandler> handlers = new ArrayList<>();

	/**
	 * Handlers will populate this.
	 */
	private List<Object> args = Collections.emptyList();

    /**
     * Method info without a method or bean is rejected here, so execute can invoke without null
     * checks.
     */
    HandlerChain(ServiceMethodInfo methodInfo) {
        if (methodInfo == null || methodInfo.getMethod() == null || methodInfo.getService() == null) {
            throw new HandlerChainException("Cannot construct handlerChain");
        }
        this.methodInfo = methodInfo;
        this.method = methodInfo.getMethod();
        this.target = methodInfo.getService();
    }

	/**
	 * Execute a request chain.
	 *
	 * @param request {@link RequestEntity}
	 * @param files   {@link MultipartFile}
	 * @param res     {@link ResponseAdapter}
	 * @return {@link OperationResponse}
	 */
	public OperationResponse execute(RequestEntity<String> request, Map<String, MultipartFile> files, ResponseAdapter<?> res) {
		try {
			// Both loops share i: after the forward pass it marks the last handler reached, so
			// postHandle runs only for handlers whose handle was called, including one that
			// failed.
			int i = 0;
			OperationResponse operationResponse = OperationResponse.SUCCESS;
			if (!CollectionUtils.isEmpty(handlers)) {
				for (; i <= handlers.size() - 1; i++) {
					operationResponse = handlers.get(i).handle(request, files, res, methodInfo, this);
					if (!operationResponse.success()) {
						break;
					}
				}
			}
			// The service method runs only when every handler succeeded; otherwise the failing
			// handler's response is returned. Its result is cast, so the method must return an
			// OperationResponse.
			if (operationResponse.success()) {
				operationResponse = (OperationResponse)method.invoke(target, args.toArray());
			}
			// With three handlers that all succeed, i ends at 3 and is clamped to 2, giving
			// postHandle on 2, 1, 0; if handler 1 fails, i stays 1 and postHandle runs on 1, then
			// 0.
			if (i >= handlers.size()) {
				i = handlers.size()-1;
			}
			if (!CollectionUtils.isEmpty(handlers)) {
				for (; i >= 0; i--) {
					handlers.get(i).postHandle(request, operationResponse, res, methodInfo, this);
				}
			}
			return operationResponse;
		} catch (SiteNotExistException e) {
			return OperationResponse.SITE_NOT_EXIST;
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof SiteNotExistException) {
				return OperationResponse.SITE_NOT_EXIST;
			}
			log.error(e.toString(), e);
			return OperationResponse.GENERAL_ERROR;
		} catch (Exception e) {
			log.error(e.toString(), e);
			return OperationResponse.GENERAL_ERROR;
		}
	}

    public List<RequestHandler> getHandlers() {
        return handlers;
    }

    public void setHandlers(List<RequestHandler> handlers) {
        this.handlers = handlers;
    }

	public void setArgs(List<Object> list) {
		this.args = list;
	}
}
