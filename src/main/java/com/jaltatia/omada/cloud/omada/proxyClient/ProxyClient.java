package com.jaltatia.omada.cloud.omada.proxyClient;

import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.net.URI;

import org.json.JSONObject;

/**
 * A client used to connect to the Omada Cloud
 */
public interface ProxyClient
{
    /**
     * connect with the proxy server(Omada Cloud)
     *
     * @param host       proxy server host
     * @param port       proxy server port
     * @param connectUri uri path to connect the proxy server
     * @param msgId      request id
     * @param jsonBody   json content to send to the proxy server
     * @return a {@code OperationResponse} that sending connect request is successful or not
     */
    OperationResponse connect(String host, int port, URI connectUri, String msgId, JSONObject jsonBody);

    /**
     * re-connect to the proxy server(Omada Cloud)
     *
     * @param host           proxy server host
     * @param port           proxy server port
     * @param reconnectUri   uri path to connect the proxy server
     * @param msgId          request id
     * @param sessionCookies token sent as cookie to the proxy server
     * @return a {@code OperationResponse} that sending reconnect request is successful or not
     */
    OperationResponse reconnect(String host, int port, URI reconnectUri, String msgId, String sessionCookies);

    /**
     * send the http request to proxy server(Omada Cloud)
     *
     * @param ctx                  the context to write http request
     * @param registerInviteURI    uri of the request
     * @param cloudResponseContent content to send to the proxy server
     * @param requestId            request id
     * @return a {@code ErrorCode} result of the sending
     */
    ErrorCode sendRequest(ChannelHandlerContext ctx, URI registerInviteURI, ByteBuf cloudResponseContent,
                          String requestId);

    /**
     * stop the {@code ProxyHttpClient}
     */
    void stop();
}
