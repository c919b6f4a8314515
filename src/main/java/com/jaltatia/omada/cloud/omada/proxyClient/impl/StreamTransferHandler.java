/*
 * Proxies a remote request, received as a Netty request, to a local handler chosen by the path in
 * its Origin-Request-URI header. transferStream first rejects unknown request sources and missing
 * credentials, and logs the user in if there is no session. Otherwise it routes by path to one of
 * three forwarders. Each forwarder looks up the user, sets the SessionCache user context, posts an
 * HttpExchange on the event bus under PROXY_REQUEST, and reads the outcome back from the event. It
 * clears the context on every exit.
 */
package com.jaltatia.omada.cloud.omada.proxyClient.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaltatia.omada.cloud.common.http.CloudHttpHelper;
import com.jaltatia.omada.cloud.platform.CloudUserService;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.spring.InMemoryMultipartFile;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.manager.cache.session.SessionCache;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.event.http.HttpExchange;

import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;
import io.netty.handler.codec.http.multipart.InterfaceHttpData.HttpDataType;
import io.netty.util.ReferenceCountUtil;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.RequestEntity;
import org.springframework.web.multipart.MultipartFile;

/**
 * Holds only an injected ObjectMapper and a CloudUserService reference that the methods re-fetch
 * from the Spring context each time they use it.
 */
public class StreamTransferHandler {
    private static final Logger logger = LoggerFactory.getLogger(StreamTransferHandler.class);

    private ObjectMapper objectMapper;
    private CloudUserService cloudUserService;

    public void setObjectMapper(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    /**
     * Every early exit answers with a JSON response that carries rToken, so the caller always gets
     * a reply shaped by CloudHttpHelper.
     */
    public FullHttpResponse transferStream(FullHttpRequest httpRequest, String email, String password, String rToken) {
        String originRequestUri = httpRequest.headers().get("Origin-Request-URI");
        String originRequestHttpMethod = httpRequest.headers().get("Origin-Request-Http-Method");
        String requestSource = httpRequest.headers().get("Omada-Request-Source");

        // A blank source header is accepted; only a non-blank value other than the two remote
        // types is refused.
        if (!StringUtil.isBlank(requestSource) && !requestSource.equals("web-remote") && !requestSource.equals("app-remote")) {
            logger.warn("Unsupport access type: {}", requestSource);
            return CloudHttpHelper.buildJsonResponse(this.objectMapper, OperationResponse.GENERAL_ERROR, rToken);
        } else if (StringUtil.isBlank(email) || StringUtil.isBlank(password) || StringUtil.isBlank(rToken)) {
            logger.warn("Missing parameters in transferStream request");
            return CloudHttpHelper.buildJsonResponse(this.objectMapper, OperationResponse.GENERAL_ERROR, rToken);
        } else if (SessionCache.isUserNotLogin(email)) {
            logger.info("cloud user is not login");
            this.cloudUserService = (CloudUserService) SpringContextHolder.getBean("cloudUserService");
            ErrorCode errorCode = this.cloudUserService.loginBySession(email, password);
            if (errorCode.equals(ErrorCode.OK)) {
                return CloudHttpHelper.buildJsonResponse(this.objectMapper, new OperationResponse(ErrorCode.OK), rToken);
            } else {
                logger.warn("cloudUserProxyLogin failed, err is {}", errorCode.getMessage());
                return CloudHttpHelper.buildJsonResponse(this.objectMapper, new OperationResponse(errorCode), rToken);
            }
        } else {
            int index;
            String contentType;
            // The files prefix is tested before "/api/v2/" because file paths also contain
            // "/api/v2/". The index must be greater than zero, so a marker at the very start of
            // the URI falls through. For example, "/x/api/v2/files/a" keeps "/api/v2/files/a".
            if ((index = originRequestUri.indexOf("/api/v2/files/")) > 0) {
                contentType = httpRequest.headers().get("Content-Type");
                // Only a Content-Type containing multipart/form-data is decoded as an upload;
                // other file requests, including ones with no Content-Type, go to
                // forwardFileRequest.
                return !StringUtil.isBlank(contentType) && contentType.contains("multipart/form-data") ? this.forwardMultipartRequest(httpRequest, originRequestUri.substring(index), originRequestHttpMethod, email, rToken) : this.forwardFileRequest(httpRequest, originRequestUri.substring(index), originRequestHttpMethod, email, rToken);
            } else if ((index = originRequestUri.indexOf("/api/v2/")) > 0) {
                return this.forwardApiRequest(httpRequest, originRequestUri.substring(index), originRequestHttpMethod, email, rToken);
            } else if ((index = originRequestUri.indexOf("/api/info")) > 0) {
                return this.forwardApiRequest(httpRequest, originRequestUri.substring(index), originRequestHttpMethod, email, rToken);
            } else {
                logger.warn("Unsupport request uri: {}", originRequestUri);
                return CloudHttpHelper.buildJsonResponse(this.objectMapper, OperationResponse.GENERAL_ERROR, rToken);
            }
        }
    }

    /**
     * Builds a Spring RequestEntity for the trimmed uri and method, then lets the event subscriber
     * fill in the result. The JSON reply is rebuilt from the event's OperationResponse, not taken
     * from the placeholder response.
     */
    private FullHttpResponse forwardApiRequest(FullHttpRequest httpRequest, String uri, String method, String email, String rToken) {
        FullHttpResponse response = null;
        OperationResponse operationResponse;
        try {
            RequestEntity requestEntity = CloudHttpHelper.buildRequestEntity(httpRequest, uri, method);
            String userName = SessionCache.getUserName(email);
            this.cloudUserService = (CloudUserService) SpringContextHolder.getBean("cloudUserService");
            UserDO userDO = this.cloudUserService.findUser(userName);
            // An unknown user name yields USER_NAME_NOT_EXIST without posting any event.
            if (userDO == null) {
                operationResponse = new OperationResponse(ErrorCode.USER_NAME_NOT_EXIST);
            } else {
                this.setUserContext(email, userDO);
                // This SUCCESS response is only a placeholder handed to the event. The real
                // outcome is read back from event.getOperationResponse() after publish returns.
                response = CloudHttpHelper.buildJsonResponse(this.objectMapper, OperationResponse.SUCCESS, rToken);
                EventBusService eventBusService = (EventBusService) SpringContextHolder.getBean(EventBusService.class);
                HttpExchange event = new HttpExchange(requestEntity,null, response);
                eventBusService.post(EventType.PROXY_REQUEST, event);
                operationResponse = event.getOperationResponse();
            }
        } catch (Exception e) {
            // Any failure, in building the entity, looking up the user or handling the event,
            // becomes GENERAL_ERROR.
            logger.error(e.toString(), e);
            operationResponse = OperationResponse.GENERAL_ERROR;
            // Releases the placeholder's buffer if it was already built; it is still null when the
            // failure happened before that point.
            ReferenceCountUtil.release(response);
        } finally {
            // Runs after both success and failure, so the SessionCache user context set for this
            // request is never left in place.
            this.clearUserContext();
        }

        return CloudHttpHelper.buildJsonResponse(this.objectMapper, operationResponse, rToken);
    }

    /**
     * Same flow as forwardApiRequest, but it first decodes the multipart body and passes the
     * uploaded file in the event. It answers with a text response instead of JSON.
     */
    private FullHttpResponse forwardMultipartRequest(FullHttpRequest httpRequest, String uri, String method, String email, String rToken) {
        FullHttpResponse response = null;
        OperationResponse operationResponse;
        try {
            // Only the key "file" is ever put in this map, so it holds at most one entry.
            Map<String, MultipartFile> headers = new HashMap(2);
            InMemoryMultipartFile file = null;
            HttpPostRequestDecoder decoder = new HttpPostRequestDecoder(httpRequest);
            try {
                for (InterfaceHttpData data : decoder.getBodyHttpDatas()) {
                    if (data.getHttpDataType() == HttpDataType.FileUpload) {
                        FileUpload upload = (FileUpload) data;
                        // When several file parts are present, each one replaces the previous one,
                        // so only the last upload is forwarded.
                        file = new InMemoryMultipartFile(upload.getName(), upload.getFilename(), upload.getContentType(), upload.get());
                    }
                }
            } finally {
                // Destroying the decoder frees its decoded parts; the file bytes were already
                // copied out by upload.get().
                decoder.destroy();
            }
            // A multipart body with no file part still gets forwarded, with an empty map.
            if (file != null) {
                headers.put("file", file);
            }
            RequestEntity requestEntity = CloudHttpHelper.buildRequestEntity(httpRequest, uri, method);
            String userName = SessionCache.getUserName(email);
            this.cloudUserService = (CloudUserService) SpringContextHolder.getBean("cloudUserService");
            UserDO userDO = this.cloudUserService.findUser(userName);
            if (userDO == null) {
                operationResponse = new OperationResponse(ErrorCode.USER_NAME_NOT_EXIST);
            } else {
                this.setUserContext(email, userDO);
                response = CloudHttpHelper.buildTextResponse(this.objectMapper, OperationResponse.SUCCESS, rToken);
                EventBusService eventBusService = (EventBusService) SpringContextHolder.getBean(EventBusService.class);
                HttpExchange event = new HttpExchange(requestEntity,headers, response);
                eventBusService.post(EventType.PROXY_REQUEST, event);
                operationResponse = event.getOperationResponse();
            }
        } catch (Exception e) {
            logger.error(e.toString(), e);
            operationResponse = OperationResponse.GENERAL_ERROR;
            ReferenceCountUtil.release(response);
        } finally {
            this.clearUserContext();
        }

        return CloudHttpHelper.buildTextResponse(this.objectMapper, operationResponse, rToken);
    }

    /**
     * Unlike the other forwarders, this one returns raw content: the subscriber writes to the
     * event's output stream and sets headers. Those are passed to buildRawResponse together with
     * rToken.
     */
    private FullHttpResponse forwardFileRequest(FullHttpRequest httpRequest, String uri, String method, String email, String rToken) {
        OutputStream output = null;
        Map headers = null;
        DefaultFullHttpResponse response = null;
        try {
            RequestEntity requestEntity = CloudHttpHelper.buildRequestEntity(httpRequest, uri, method);
            String userName = SessionCache.getUserName(email);
            this.cloudUserService = (CloudUserService) SpringContextHolder.getBean("cloudUserService");
            UserDO userDO = this.cloudUserService.findUser(userName);
            // If the user is not found, or an exception is thrown before the event runs, output
            // and headers stay null and buildRawResponse receives nulls.
            if (userDO != null) {
                this.setUserContext(email, userDO);
                OperationResponse result = OperationResponse.SUCCESS;
                // The body is SUCCESS serialised to a buffer; it only seeds the exchange, and the
                // returned response is built from output and headers instead.
                response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK, CloudHttpHelper.toBuffer(this.objectMapper, result));
                EventBusService eventBusService = (EventBusService) SpringContextHolder.getBean(EventBusService.class);
                HttpExchange event = new HttpExchange(requestEntity,null, response);
                eventBusService.post(EventType.PROXY_REQUEST, event);
                output = event.getOutputStream();
                headers = event.getHeaders();
            }
        } catch (Exception e) {
            logger.error(e.toString(), e);
            ReferenceCountUtil.release(response);
        } finally {
            this.clearUserContext();
        }

        return CloudHttpHelper.buildRawResponse(rToken, output, headers);
    }

    /**
     * Stores the caller's email through setToken and the stored user's email through setEmail. The
     * event subscriber runs while these values are set.
     */
    private void setUserContext(String email, UserDO userDO) {
        SessionCache.setToken(email);
        SessionCache.setEmail(userDO.getEmail());
    }

    /**
     * Resets both values to null; the order of the two calls does not matter.
     */
    private void clearUserContext() {
        SessionCache.setEmail(null);
        SessionCache.setToken(null);
    }

}
