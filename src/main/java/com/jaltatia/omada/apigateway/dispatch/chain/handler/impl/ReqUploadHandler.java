/*
 * Reports a configuration event after a request has been handled, for non-GET requests to methods
 * that carry ControllerApi and not NoAccessLogAnnotation, and only while data tracking is enabled.
 * It runs in postHandle, so it sees the final response, and any exception is logged and swallowed.
 */
package com.jaltatia.omada.apigateway.dispatch.chain.handler.impl;

import com.jaltatia.omada.apigateway.dispatch.chain.HandlerChain;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.apigateway.dispatch.cache.ServiceMethodInfo;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.NoAccessLogAnnotation;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.datatrack.DataTrackManager;
import com.jaltatia.omada.datatrack.datacollect.handler.UploadDataHandler;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;
import org.springframework.http.RequestEntity;

/**
 * 接口数据上报处理
 *
 * GET请求、带有@NoAccessLogAnnotation或没有@ControllerApi的接口不会上报。
 */
@KeepClassNameAndSetter
public class ReqUploadHandler extends AbstractRequestHandler {
    private static final Logger LOG = LoggerFactory.getLogger(ReqUploadHandler.class);

    private UploadDataHandler uploadDataHandler;

    @Override
    public void postHandle(RequestEntity<String> entity,
                           OperationResponse response,
                           ResponseAdapter<?> responseAdapter,
                           ServiceMethodInfo invocationInfo,
                           HandlerChain chain) {
        try {
            // The global switch is tested first, so no reflection happens when tracking is off.
            if (!DataTrackManager.isDataTrackEnabled()) {
                return;
            }

            HttpMethod method = entity.getMethod();
            // Only GET is skipped; a null method does not equal GET and continues.
            if (HttpMethod.GET.equals(method)) {
                return;
            }

            Method targetMethod = invocationInfo.getMethod();
            if (targetMethod.isAnnotationPresent(NoAccessLogAnnotation.class)) {
                return;
            }

            // The annotation found here is passed on to recordConfigEvent as the event's
            // description.
            ControllerApi annotation = targetMethod.getAnnotation(ControllerApi.class);
            if (annotation == null) {
                return;
            }

            // If setUploadDataHandler was never called, this throws and the catch below only logs
            // it.
            uploadDataHandler.recordConfigEvent(annotation, entity, response, targetMethod);
        } catch (Exception ex) {
            LOG.warn(ex.getMessage(), ex);
        }
    }

    public void setUploadDataHandler(UploadDataHandler uploadDataHandler) {
        this.uploadDataHandler = uploadDataHandler;
    }
}
