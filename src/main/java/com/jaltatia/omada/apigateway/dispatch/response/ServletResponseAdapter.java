/*
 * Adapts a servlet HttpServletResponse to ResponseAdapter, forwarding headers, status and the body
 * stream directly to the wrapped response.
 */
package com.jaltatia.omada.apigateway.dispatch.response;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * {@link ResponseAdapter} of {@link HttpServletResponse}
 *
 */
public class ServletResponseAdapter extends ResponseAdapter<HttpServletResponse> {

    /** Whether a service took the output stream, and so answered through it. */
    private boolean streamTaken;

    public ServletResponseAdapter(HttpServletResponse response) {
        super(response);
    }

    @Override
    public void addHeader(String name, String value) {
        // setHeader replaces any earlier value of the same name, so only the last value set is
        // kept.
        response.setHeader(name, value);
    }

    @Override
    public Map<String, Collection<String>> getHeaders() {
        Map<String, Collection<String>> headerMap = new HashMap<>();
        // The map is built fresh on each call from the names the response currently reports.
        for (String key : response.getHeaderNames()) {
            headerMap.put(key, response.getHeaders(key));
        }
        return headerMap;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // Set before the stream is returned, so the flag is true even if nothing is ever written.
        streamTaken = true;
        return response.getOutputStream();
    }

    public boolean isStreamTaken() {
        return streamTaken;
    }

    @Override
    public int getStatus() {
        return response.getStatus();
    }

    @Override
    public void setStatus(int status) {
        response.setStatus(status);
    }

}
