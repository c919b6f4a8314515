/*
 * Serves stream-transfer requests that arrive on the proxy channel: each HttpRequest is processed
 * on an executor, or inline if the executor rejects it, and released afterwards. Only the path
 * /proxy/transferStream is handled. Its transferId, sessionId and accountId query parameters go to
 * a shared StreamTransferHandler, and the result, or a JSON general-error response on failure, is
 * written back through ProxyRegistry.
 */
package com.jaltatia.omada.cloud.omada.proxyClient.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaltatia.omada.cloud.common.http.CloudHttpHelper;
import com.jaltatia.omada.cloud.omada.proxyinfo.ProxyRegistry;
import com.jaltatia.omada.common.error.OperationResponse;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.util.ReferenceCountUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class TransferStreamHandler extends ChannelInboundHandlerAdapter {
    private static final Logger logger = LoggerFactory.getLogger(TransferStreamHandler.class);

    /**
     * Static, so every instance of this handler shares it; each constructor call replaces its
     * ObjectMapper with the one passed in.
     */
    private static final StreamTransferHandler proxyHandler = new StreamTransferHandler();

    private ObjectMapper objectMapper;

    private ExecutorService executor;

    public TransferStreamHandler(ObjectMapper objectMapper, ExecutorService executor) {
        this.objectMapper = objectMapper;
        proxyHandler.setObjectMapper(objectMapper);
        this.executor = executor;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (msg instanceof HttpRequest) {
            try {
                executor.execute(() -> handleAndRelease(ctx, msg));
            } catch (RejectedExecutionException e) {
                logger.debug("workQueue RejectedExecutionException");
                handleAndRelease(ctx, msg);
            }
        } else {
            logger.error("Invalid msg {}", msg);
            // Messages that are not requests are logged and forwarded unreleased.
            ctx.fireChannelRead(msg);
        }
    }

    private void handleAndRelease(ChannelHandlerContext context, Object o) {
        try {
            // The cast assumes an aggregated full request; any other HttpRequest throws
            // ClassCastException, and the message is still released in finally.
            handleProxyRequest(context, (FullHttpRequest) o);
        } finally {
            ReferenceCountUtil.release(o);
        }
    }

    private boolean handleProxyRequest(ChannelHandlerContext context, FullHttpRequest request) {
        logger.debug("Begin to handle Proxy Request.");
        if (request == null || context == null) {
            logger.warn("Invalid ctx or request");
            return false;
        }
        String uri = request.uri();
        try {
            if (StringUtils.isEmpty(uri)) {
                logger.warn("Invalid proxy request, missing uri");
                return false;
            } else {
                QueryStringDecoder decoder = new QueryStringDecoder(uri);
                // The path comparison ignores the query string, so
                // "/proxy/transferStream?transferId=t1&sessionId=s1&accountId=a1" matches.
                if (decoder.path().equals("/proxy/transferStream")) {
                    transferStream(context, request, decoder);
                    return true;
                } else {
                    logger.warn("unsupport uri {}", uri);
                    return false;
                }
            }
        } catch (Exception e) {
            logger.warn(e.toString(), e);
            return false;
        }
    }

    private void transferStream(ChannelHandlerContext context, FullHttpRequest request, QueryStringDecoder decoder) {
        ProxyRegistry.touchServerTimes();
        // transferId is read outside the try, so a missing one throws NullPointerException up to
        // handleProxyRequest, which logs it and writes no response. Only the first value of a
        // repeated parameter is used.
        String transferId = decoder.parameters().get("transferId").get(0);
        try {
            // A missing sessionId or accountId fails inside the try, so the caller still gets an
            // error response tagged with the transferId.
            String sessionId = decoder.parameters().get("sessionId").get(0);
            String accountId = decoder.parameters().get("accountId").get(0);
            FullHttpResponse response = proxyHandler.transferStream(request, sessionId, accountId, transferId);
            // A null result means nothing is written back here.
            if (response != null) {
                ProxyRegistry.writeMessage(context, response);
            }
        } catch (Exception e) {
            logger.warn(e.toString(), e);
            ProxyRegistry.writeMessage(context, CloudHttpHelper.buildJsonResponse(objectMapper, OperationResponse.GENERAL_ERROR, transferId));
        }
    }
}
