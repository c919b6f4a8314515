/*
 * Runs the client side of the connection to the proxy server: it sends a prepared connect request
 * as soon as the channel opens, then processes each HTTP response that comes back. Responses go to
 * an executor, or are handled on the calling thread if the executor rejects the task, and are
 * released afterwards. A response with the header Hello=true counts as a heartbeat and only
 * refreshes the last-receive time. Any other response is matched by X-Request-Id to the request
 * type that ProxyRegistry holds for that id, then passed to the connect, reconnect or resume
 * handler. Those handlers update the shared ProxyServer under ProxyRegistry.lock and record the
 * outcome in the registry for that request id.
 */
package com.jaltatia.omada.cloud.omada.proxyClient.impl;

import com.jaltatia.omada.cloud.omada.connectstate.ConnectAction;
import com.jaltatia.omada.cloud.omada.connectstate.ProxyConnectionStatus;
import com.jaltatia.omada.cloud.omada.proxyClient.model.ProxyResponse;
import com.jaltatia.omada.cloud.omada.proxyClient.model.ProxyServer;
import com.jaltatia.omada.cloud.omada.proxyinfo.ProxyRegistry;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.util.TimeUtils;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.common.util.StringUtil;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpContent;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.util.CharsetUtil;
import io.netty.util.ReferenceCountUtil;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxyClientHandler extends ChannelInboundHandlerAdapter {

    private static final Logger logger = LoggerFactory.getLogger(ProxyClientHandler.class);
    /**
     * Written once in channelActive, so it must be built before the channel becomes active, or
     * nothing is sent.
     */
    private DefaultFullHttpRequest connectRequest;
    private ExecutorService executor;

    public ProxyClientHandler(DefaultFullHttpRequest connectRequest, ExecutorService executor) {
        this.connectRequest = connectRequest;
        this.executor = executor;
    }
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        logger.debug("channelActive, going to send connect/reconnet request");
        if(connectRequest != null) {
            ctx.writeAndFlush(connectRequest);
        } else {
            logger.error("connectRequest is null, must build connectRequest to connect/reconnet to server");
        }
    }
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {

        if (msg instanceof HttpResponse) {
            try {
                // Moves parsing and registry updates off the I/O thread; a rejected task runs
                // inline so the response is still processed and released.
                executor.execute(() -> handleAndRelease(ctx, msg));
            } catch (RejectedExecutionException e) {
                logger.debug("workQueue RejectedExecutionException");
                handleAndRelease(ctx, msg);
            }
        } else {
            // Messages that are not responses are passed on unchanged and are not released here.
            ctx.fireChannelRead(msg);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        logger.error(cause.getMessage(), cause);
        // Closing the channel on any pipeline error ends the proxy session.
        ctx.close();
    }

    private void handleAndRelease(ChannelHandlerContext context, Object o) {
        try {
            handleResponse(context, o);
        } finally {
            // The release sits in finally, on whichever thread handled the message, so the buffer
            // is freed even when handling throws.
            ReferenceCountUtil.release(o);
        }
    }

    /**
     * Returns true for a heartbeat or a dispatched response, and false when the request id is
     * missing, unknown or of an unhandled type. The casts assume an aggregated full response; any
     * other HttpResponse throws ClassCastException, which propagates to handleAndRelease.
     */
    private boolean handleResponse(ChannelHandlerContext context, Object o) {
        //Get Header
        FullHttpResponse response = (FullHttpResponse) o;
        // Check whether it is an heartbeat response
        String hello = response.headers().get("Hello");
        // Heartbeat responses return before the body is parsed, so they need neither a JSON body
        // nor a request id.
        if (!StringUtil.isEmpty(hello) && hello.equals("true")) {
            logger.debug("receive heart beat response");
            refreshLastRecvTime();
            return true;
        }

        //Get Response body
        ProxyResponse proxyResponse = (ProxyResponse) JsonUtils.fromJson(((HttpContent) o).content().toString(CharsetUtil.UTF_8), ProxyResponse.class);

        String requestId = response.headers().get("X-Request-Id");
        if (StringUtil.isEmpty(requestId)) {
            logger.warn("Invalid response, missing requestId");
            return false;
        }
        ConnectAction requestType = ProxyRegistry.getRequestType(requestId);
        if (requestType == null) {
            logger.error("Failed to find reqInfo for {}", requestId);
            return false;
        }
        switch (requestType) {
            case CONNECT:
                // A failed connect or reconnect closes the channel, while a failed resume leaves
                // it open and only records the error.
                if (!handleConnectResponse(context, proxyResponse, requestId)) {
                    logger.warn("Connect response is not ok, close connection");
                    context.close();
                }
                break;
            case RECONNECT:
                if (!handleReconnectResponse(context, proxyResponse, requestId)) {
                    logger.warn("Reconnect response is not ok, close connection");
                    context.close();
                }
                break;
            case RESUME_SERVER_KEY:
                handleResumeResponse(context, proxyResponse, requestId);
                break;
            default:
                logger.error("Invalid requestId {}, which reqType is {}", requestId, requestType);
                return false;
        }
        return true;
    }

  private boolean handleConnectResponse(ChannelHandlerContext context, ProxyResponse proxyResponse, String requestId) {
    try {
      if (!proxyResponse.isSuccess()) {
        logger.warn("Failed to connect to proxy server, err is {}:{}", proxyResponse.getErrorCode(), proxyResponse.getMsg());
        ProxyRegistry.resetRequest(requestId, proxyResponse.getErrorCode(), proxyResponse.getMsg());
        return false;
      }
      // A result that is not a map throws ClassCastException, which is caught below and recorded
      // as GENERAL_ERROR.
      Map<String, Object> result = (Map<String, Object>) proxyResponse.getResult();
      int heartbeatInterval;
      if(result.containsKey("helloInterval")) {
        heartbeatInterval = (int) result.get("helloInterval");
      } else {
        // The defaults are helloInterval 40 when absent and connectionTimeout 180 further down. A
        // helloInterval that is present but not an Integer throws and is caught below.
        heartbeatInterval = 40;
      }

      //Check helloInterval
      if(heartbeatInterval <= 0) {
        logger.warn("Invalid helloInterval {}", heartbeatInterval);
        ProxyRegistry.resetRequest(requestId, ErrorCode.INVALID_REQUEST_PARAMS.getCode(), "Invalid helloInterval: " + heartbeatInterval);
        return false;
      }

      // Holding the registry lock makes the read, update and write-back of the shared ProxyServer
      // one step for any other code that takes the same lock.
      synchronized (ProxyRegistry.lock) {
        ProxyServer proxyServer = ProxyRegistry.getProxyServer();
        // A status other than CONNECTING is only logged, and the result is applied anyway.
        if(!ProxyConnectionStatus.CONNECTING.equals(proxyServer.getConnectionStatus())) {
          logger.error("receive connect response but current connectionStatus is {}, not CONNECTING", proxyServer.getConnectionStatus());
        }
        proxyServer.setServerKey((String)result.get("serverKey"));
        proxyServer.setExpiresIn((Integer)result.get("expiresIn"));
        proxyServer.setServerUrl((String)result.get("serverUrl"));
        proxyServer.setHelloInterval(heartbeatInterval);
        if(result.containsKey("connectionTimeout")) {
          proxyServer.setConnectedTimeout((int)result.get("connectionTimeout"));
        } else {
          proxyServer.setConnectedTimeout(180L);
        }
        // One timestamp is used for the update, receive and hello times, so all three start from
        // the same moment.
        long now = TimeUtils.nowSeconds();
        proxyServer.setUpdateTime(now);
        proxyServer.setLastRecvTime(now);
        proxyServer.setLastHelloTime(now);
        // Marks the server connected on this channel and clears the reconnect failure count and
        // interval.
        proxyServer.setConnectionStatus(ProxyConnectionStatus.CONNECTED);
        proxyServer.setCtx(context);
        proxyServer.setReconnFailedCnt(0);
        proxyServer.setReconnInterval(0);
        ProxyRegistry.setProxyServer(proxyServer);
        ProxyRegistry.updateRequestInfo(requestId, ErrorCode.OK.getCode(), ErrorCode.OK.getMessage());
      }
      return true;
    } catch (Exception e) {
      logger.warn(e.toString(), e);
      ProxyRegistry.resetRequest(requestId, ErrorCode.GENERAL_ERROR.getCode(), "Parse connect response failed: " + e.toString());
    }
    return false;
  }

    private boolean handleReconnectResponse(ChannelHandlerContext context, ProxyResponse proxyResponse, String requestId) {
        try {
            if (!proxyResponse.isSuccess()) {
                logger.warn("Failed to reconnect to proxy server, err is {}:{}", proxyResponse.getErrorCode(), proxyResponse.getMsg());
                ProxyRegistry.resetRequest(requestId, proxyResponse.getErrorCode(), proxyResponse.getMsg());
                return false;
            }
            Map<String, Object> result = (Map<String, Object>) proxyResponse.getResult();
            // Unlike a connect response, only expiresIn and serverUrl are read here; serverKey,
            // helloInterval, connection timeout and update time keep their earlier values.
            int expiresIn = (int) result.get("expiresIn");
            logger.debug("expiresIn: {}", expiresIn);
            synchronized (ProxyRegistry.lock) {
                ProxyServer proxyServer = ProxyRegistry.getProxyServer();
                proxyServer.setExpiresIn(expiresIn);
                long now = TimeUtils.nowSeconds();
                proxyServer.setLastRecvTime(now);
                proxyServer.setLastHelloTime(now);
                proxyServer.setConnectionStatus(ProxyConnectionStatus.CONNECTED);
                proxyServer.setCtx(context);
                proxyServer.setServerUrl((String) result.get("serverUrl"));
                proxyServer.setReconnFailedCnt(0);
                proxyServer.setReconnInterval(0);
                ProxyRegistry.setProxyServer(proxyServer);
                ProxyRegistry.updateRequestInfo(requestId, ErrorCode.OK.getCode(), ErrorCode.OK.getMessage());
            }
            return true;
        } catch (Exception e) {
            logger.warn(e.toString(), e);
            ProxyRegistry.resetRequest(requestId, ErrorCode.GENERAL_ERROR.getCode(), "Parse reconnect response failed: " + e.toString());
        }
        return false;
    }

    private void handleResumeResponse(ChannelHandlerContext context, ProxyResponse proxyResponse, String requestId) {
        try {
            // Success refreshes the expiry, update and receive times but not the last hello time;
            // failure only records the error code and message for the request id.
            if (proxyResponse.isSuccess()) {
                Map<String, Object> result = (Map<String, Object>) proxyResponse.getResult();
                int expiresIn = (int) result.get("expiresIn");
                logger.debug("expiresIn: {}", expiresIn);

                synchronized (ProxyRegistry.lock) {
                    ProxyServer proxyServer = ProxyRegistry.getProxyServer();
                    proxyServer.setExpiresIn(expiresIn);
                    long now = TimeUtils.nowSeconds();
                    proxyServer.setUpdateTime(now);
                    proxyServer.setLastRecvTime(now);
                    proxyServer.setConnectionStatus(ProxyConnectionStatus.CONNECTED);
                    proxyServer.setCtx(context);
                    proxyServer.setReconnFailedCnt(0);
                    proxyServer.setReconnInterval(0);
                    ProxyRegistry.setProxyServer(proxyServer);
                    ProxyRegistry.updateRequestInfo(requestId, ErrorCode.OK.getCode(), ErrorCode.OK.getMessage());
                }
            } else {
                logger.warn("Failed to resumeServerKey to proxy server, err is {}", proxyResponse.getMsg());
                synchronized (ProxyRegistry.lock) {
                    ProxyRegistry.updateRequestInfo(requestId, proxyResponse.getErrorCode(), proxyResponse.getMsg());
                }
            }
        } catch (Exception e) {
            logger.warn(e.toString(), e);
            synchronized (ProxyRegistry.lock) {
                ProxyRegistry.updateRequestInfo(requestId, ErrorCode.GENERAL_ERROR.getCode(),
                        "Parse resumeServerKey response failed: " + e.toString());
            }
        }
    }

    /**
     * Called for heartbeat responses; only the last-receive time changes.
     */
    private void refreshLastRecvTime() {
        synchronized (ProxyRegistry.lock) {
            ProxyServer proxyServer = ProxyRegistry.getProxyServer();
            proxyServer.setLastRecvTime(TimeUtils.nowSeconds());
            ProxyRegistry.setProxyServer(proxyServer);
        }
    }
}
