/*
 * Declares the operations that open the link to the proxy server and its channels. Each reports
 * its outcome as an OperationResponse rather than by exception. The connect calls take a timeout
 * in seconds, and a request ID ties a channel or a reconnect to its request.
 */
package com.jaltatia.omada.cloud.omada.service;

import com.jaltatia.omada.common.error.OperationResponse;

import io.netty.channel.ChannelHandlerContext;

import org.json.JSONObject;

/**
 * The controller's connection to the cloud proxy server: connect, reconnect and the hello that
 * keeps the channel open.
 */
public interface ProxyService {

    OperationResponse connect(String serverUrl, String deviceId, String deviceToken, int timeoutSeconds, String requestId, JSONObject userInfo);

    OperationResponse connectCloud(int timeoutSeconds, JSONObject userInfo);

    OperationResponse openChannel(ChannelHandlerContext clientCtx, String deviceId, String requestId);

    OperationResponse reconnect(String requestId, String serverKey);
}
