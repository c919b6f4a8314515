/*
 * Adapts a Netty FullHttpResponse to ResponseAdapter. Headers and status go straight to the
 * wrapped response, while the body is collected in an in-memory buffer instead of the response's
 * content, and is read back with toByteArray.
 */
package com.jaltatia.omada.apigateway.dispatch.response;

import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * {@link ResponseAdapter} of {@link FullHttpResponse}.
 * <p>
 * Store response body temporarily.
 *
 */
public class NettyResponseAdapter extends ResponseAdapter<FullHttpResponse> {

    private final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

    public NettyResponseAdapter(FullHttpResponse response) {
        super(response);
    }

    @Override
    public void addHeader(String name, String value) {
        // add keeps earlier values of the same name, so one header name can carry several values,
        // unlike the servlet adapter, which replaces them.
        response.headers().add(name, value);
    }

    @Override
    public Map<String, Collection<String>> getHeaders() {
        // The map is built fresh on each call, keyed by every header name with all its values.
        Map<String, Collection<String>> headerMap = new HashMap<>();
        for (String key : response.headers().names()) {
            headerMap.put(key, response.headers().getAll(key));
        }
        return headerMap;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // The same buffer is returned on every call, so separate writes append to one body.
        return outputStream;
    }

    @Override
    public int getStatus() {
        return response.status().code();
    }

    @Override
    public void setStatus(int status) {
        response.setStatus(HttpResponseStatus.valueOf(status));
    }

    /**
     * Returns a copy of everything written so far.
     */
    public byte[] toByteArray() {
        return outputStream.toByteArray();
    }
}
