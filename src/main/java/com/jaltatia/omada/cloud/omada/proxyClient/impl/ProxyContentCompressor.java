/*
 * Compresses outbound HTTP content as HttpContentCompressor does, except that any HttpRequest is
 * declined and passes through unchanged. Requests this client sends are therefore never
 * compressed, while other outbound messages still go through the parent's rules.
 */
package com.jaltatia.omada.cloud.omada.proxyClient.impl;

import io.netty.handler.codec.http.HttpContentCompressor;
import io.netty.handler.codec.http.HttpRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>A content compressor which is similar to HttpContentCompressor, but only disable acceptOutboundMessage
 * for HttpRequest.</p>
 */
public class ProxyContentCompressor extends HttpContentCompressor
{
    private static final Logger logger = LoggerFactory.getLogger(ProxyContentCompressor.class);

    @Override
    public boolean acceptOutboundMessage(Object msg) throws Exception
    {
        if (msg instanceof HttpRequest) {
            logger.trace("msg is HttpRequest");
            return false;
        }

        boolean result = super.acceptOutboundMessage(msg);
        logger.trace("acceptOutboundMessage {}", result);
        return result;
    }
}
