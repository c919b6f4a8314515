/*
 * Implements the proxy client by building HTTP requests and passing them to a ProxyConnector.
 * connect and reconnect build the initial request on the caller's thread, then submit
 * connector.connect to the shared single-thread executor and return SUCCESS at once. The real
 * outcome is written later into ProxyRegistry under the message id. sendRequest writes a POST on a
 * channel that is already open. setConverter must run before the other methods, because it creates
 * the connector they use.
 */
package com.jaltatia.omada.cloud.omada.proxyClient.impl;

import static com.jaltatia.omada.cloud.omada.connectstate.ProxyConstants.JSON_CONTENT_TYPE;
import static com.jaltatia.omada.cloud.omada.connectstate.ProxyConstants.REQUEST_ID_HEADER;

import com.jaltatia.omada.cloud.omada.proxyClient.ProxyClient;
import com.jaltatia.omada.cloud.omada.proxyinfo.ProxyRegistry;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpVersion;

import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

/**
 * client uses to connect with the Omada Cloud(proxy server)
 */
@KeepClassNameAndSetter
public class ProxyHttpClientImpl implements ProxyClient
{
    /**
     * Package-visible so that ProxyConnector logs through the same logger.
     */
    static final Logger logger = LoggerFactory.getLogger(ProxyHttpClientImpl.class);

    private MappingJackson2HttpMessageConverter converter;
    private ProxyConnector connector;

    /**
     * single thread for connecting to proxy server
     */
    private static ExecutorService getExecutor()
    {
        return ProxyExecutors.executor;
    }

    /**
     * Each call creates a new connector, so connect, reconnect and stop all work on the connector
     * from the most recent call.
     */
    public void setConverter(MappingJackson2HttpMessageConverter converter)
    {
        this.converter = converter;
        this.connector = new ProxyConnector(converter);
    }

    @Override
    public OperationResponse connect(String host, int port, URI connectUri, String msgId, JSONObject jsonBody)
    {
        // Shutting down the loop group closes the old channel, which lets its blocked connect
        // return. The new run then waits behind it on the single-thread executor.
        if (connector.isRunning())
        {
            logger.error("Old proxy client is running, some bad thing happened");
            connector.shutdown();
        }

        try
        {
            DefaultFullHttpRequest request = buildConnectRequest(host, connectUri, msgId, jsonBody);
            // A rejected submission lands in the catch and is reported as GENERAL_ERROR with the
            // exception text.
            getExecutor().execute(() -> connector.connect(host, port, request, msgId));
        }
        catch (Exception e)
        {
            logger.error(e.toString(), e);
            return new OperationResponse(ErrorCode.GENERAL_ERROR.getCode(),
                "Execute connect thread failed: " + e.toString());
        }
        // SUCCESS only means the task was queued; the connection result arrives later in
        // ProxyRegistry.
        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse reconnect(String host, int port, URI reconnectUri, String msgId, String sessionCookies)
    {
        if (connector.isRunning())
        {
            logger.error("Old proxy client is running, some bad thing happened");
            connector.shutdown();
        }

        // Built outside the try, so an exception while building reaches the caller; only a
        // RejectedExecutionException is turned into GENERAL_ERROR.
        DefaultFullHttpRequest request = buildCookieRequest(host, reconnectUri, msgId, sessionCookies);

        try
        {
            getExecutor().execute(() -> connector.connect(host, port, request, msgId));
        }
        catch(RejectedExecutionException e)
        {
            logger.error(e.toString(), e);
            return new OperationResponse(ErrorCode.GENERAL_ERROR.getCode(),
                "Execute reconnect thread failed: " + e.toString());
        }

        return OperationResponse.SUCCESS;
    }

    @Override
    public ErrorCode sendRequest(ChannelHandlerContext ctx, URI registerInviteURI, ByteBuf cloudResponseContent,
                                 String requestId)
    {
        DefaultFullHttpRequest request;
        // A null body gives a request with empty content, so Content-Length below becomes 0.
        if (cloudResponseContent == null)
        {
            request = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.POST, registerInviteURI.toASCIIString());
        } else
        {
            request = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.POST, registerInviteURI.toASCIIString(),
                cloudResponseContent);
        }

        request.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE);
        if (requestId != null)
        {
            request.headers().set(REQUEST_ID_HEADER, requestId);
        }

        // Measured while the buffer is still unread; for example, a 120-byte body gives
        // Content-Length 120.
        request.headers().set(HttpHeaderNames.CONTENT_LENGTH, request.content().readableBytes());
        // The write is flushed but not awaited, so OK only means the write was issued on this
        // context.
        ProxyRegistry.writeMessage(ctx, request);
        return ErrorCode.OK;
    }

    @Override
    public void stop()
    {
        connector.shutdown();
    }

    /**
     * build the Connect request
     *
     * @param host       proxy server host
     * @param connectUri uri path to connect the proxy server
     * @param msgId      request id
     * @param jsonBody   json content to send to the proxy server
     * @return a {@code DefaultFullHttpRequest}
     */
    private DefaultFullHttpRequest buildConnectRequest(String host, URI connectUri, String msgId, JSONObject jsonBody)
    {
        // Stays null if encoding throws inside the try; that error is only logged at debug, and
        // null is returned without headers.
        DefaultFullHttpRequest request = null;
        try
        {
            // With a JSON body the request is a GET carrying the UTF-8 bytes; without one it is a
            // POST with empty content.
            if (jsonBody != null)
            {
                request = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET,
                    connectUri.toASCIIString(), Unpooled.wrappedBuffer(jsonBody.toString().getBytes("UTF-8")));
            }
            else
            {
                request = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.POST,
                    connectUri.toASCIIString());
            }
        }
        catch (Exception e)
        {
            logger.debug(e.toString(), e);
        }

        if (request != null)
        {
            request.headers().set(HttpHeaderNames.HOST, host);
            request.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE);
            request.headers().set(HttpHeaderNames.ACCEPT, JSON_CONTENT_TYPE);

            // non-standard HTTP header
            request.headers().set(REQUEST_ID_HEADER, msgId);
            // Counts body bytes; for example, the body {"a":1} encodes to 7 UTF-8 bytes, giving
            // Content-Length 7.
            request.headers().set(HttpHeaderNames.CONTENT_LENGTH, request.content().readableBytes());
        }

        return request;
    }

    /**
     * build the Reconnect request
     *
     * @param host           proxy server host
     * @param reconnectUri   uri path to connect the proxy server
     * @param msgId          request id
     * @param sessionCookies token sent as cookie to the proxy server
     * @return a {@code DefaultFullHttpRequest}
     */
    private DefaultFullHttpRequest buildCookieRequest(String host, URI reconnectUri, String msgId, String sessionCookies)
    {
        // This request has no body, so Content-Length is 0; the session token travels in the
        // cookie header instead.
        DefaultFullHttpRequest request = new DefaultFullHttpRequest(
                HttpVersion.HTTP_1_1,
                HttpMethod.POST,
                reconnectUri.toASCIIString());
        request.headers().set(HttpHeaderNames.HOST, host);
        request.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE);
        request.headers().set(HttpHeaderNames.ACCEPT, JSON_CONTENT_TYPE);
        // sessionCookies is appended as it is; under Java string concatenation a null value
        // becomes the text null.
        request.headers().set(HttpHeaderNames.COOKIE, "DT-Token=" + sessionCookies);

        // non-standard HTTP header
        request.headers().set(REQUEST_ID_HEADER, msgId);
        request.headers().set(HttpHeaderNames.CONTENT_LENGTH, request.content().readableBytes());
        return request;
    }
}
