package com.jaltatia.omada.cloud.omada.proxyClient.impl;

import io.netty.handler.codec.http.DefaultHttpRequest;
import io.netty.handler.codec.http.DefaultHttpResponse;
import io.netty.handler.codec.http.HttpMessage;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpObjectDecoder;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>A custom http decoder which is similar to HttpRequestDecoder,
 * but calls createInvalidMessage() when createMessage failed</p>
 * <p>
 * A HttpMessageDecoder that decodes its input into either an HTTP Request or an HTTP Response. This overrides the
 * decoding portion of http decoding, leveraging the primarily the logic in HttpObjectDecoder. {@see HttpRequestDecoder}
 * and {@see HttpResponseDecoder}
 * </p>
 */
public class ProxyHttpDecoder extends HttpObjectDecoder
{
    private static final Logger logger = LoggerFactory.getLogger(ProxyHttpDecoder.class);

    /**
     * Status used for responses whose initial line cannot be parsed.
     */
    private static final HttpResponseStatus UNKNOWN_RESPONSE_STATUS = new HttpResponseStatus(999, "Unknown");

    /**
     * For both request & response indicates if we're decoding a request
     */
    private boolean decodingRequest = true;

    public ProxyHttpDecoder()
    {
        super();
    }

    /**
     * The fourth argument to HttpObjectDecoder is chunkedSupported, and here it is always true.
     */
    public ProxyHttpDecoder(int maxInitialLineLength, int maxHeaderSize, int maxChunkSize)
    {
        super(maxInitialLineLength, maxHeaderSize, maxChunkSize, true);
    }

    public ProxyHttpDecoder(int maxInitialLineLength, int maxHeaderSize, int maxChunkSize, boolean validateHeaders)
    {
        super(maxInitialLineLength, maxHeaderSize, maxChunkSize, true, validateHeaders);
    }

    /**
     * Only a first token of exactly "HTTP/1.1" marks a response. For example, "HTTP/1.1 200 OK"
     * gives status 200, and "POST /x HTTP/1.1" is read as a request. A line such as "HTTP/1.0 200
     * OK" therefore goes down the request branch. decodingRequest is set before parsing, so a bad
     * status code or a missing token falls back with the matching direction.
     */
    @Override
    protected HttpMessage createMessage(String[] initialLine) throws Exception
    {
        try
        {
            if (initialLine[0].equals("HTTP/1.1"))
            {
                logger.trace("Is a http response");
                decodingRequest = false;
                return new DefaultHttpResponse(HttpVersion.valueOf(initialLine[0]), new HttpResponseStatus(Integer.valueOf(initialLine[1]), initialLine[2]),
                        validateHeaders);
            }
            else
            {
                logger.trace("Is a http request");
                decodingRequest = true;
                return new DefaultHttpRequest(HttpVersion.valueOf(initialLine[2]), HttpMethod.valueOf(initialLine[0]), initialLine[1],
                        validateHeaders);
            }
        }
        catch (Exception e)
        {
            logger.warn(e.toString(), e);
            return createInvalidMessage();
        }
    }

    /**
     * Placeholders that let decoding continue: either GET /bad-request over HTTP/1.0, or a
     * response with status 999.
     */
    @Override
    protected HttpMessage createInvalidMessage()
    {
        if (decodingRequest)
        {
            return new DefaultHttpRequest(HttpVersion.HTTP_1_0, HttpMethod.GET, "/bad-request", validateHeaders);
        }
        else
        {
            return new DefaultHttpResponse(HttpVersion.HTTP_1_0, UNKNOWN_RESPONSE_STATUS, validateHeaders);
        }
    }

    /**
     * Reports to HttpObjectDecoder the direction of the last initial line it parsed.
     */
    @Override
    protected boolean isDecodingRequest()
    {
        return decodingRequest;
    }
}
