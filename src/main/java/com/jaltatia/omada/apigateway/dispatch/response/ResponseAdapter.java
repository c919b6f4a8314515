package com.jaltatia.omada.apigateway.dispatch.response;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Map;

/**
 * Adapter of {@link HttpServletResponse} and {@link FullHttpResponse}.
 *
 */
public abstract class ResponseAdapter<T> {

    /**
     * Set once by the constructor and never null afterwards, so subclasses use it without checks.
     */
    protected T response;

    /**
     * A null response is rejected here rather than failing later in a header or status call.
     */
    public ResponseAdapter(T response) {
        if (response == null) {
            throw new NullPointerException("Wrapped response cannot be null.");
        }
        this.response = response;
    }

    /**
     * Add response header.
     *
     * @param name  name of header
     * @param value value of header
     */
    public abstract void addHeader(String name, String value);

    /**
     * Return wrapped response.
     *
     * @return wrappered response
     */
    public T getResponse() {
        return response;
    }

    /**
     * Return response headers.
     */
    public abstract Map<String, Collection<String>> getHeaders();

    /**
     * Return the stream the response body is written to.
     */
    public abstract OutputStream getOutputStream() throws IOException;

    /**
     * Return response status.
     */
    public abstract int getStatus();

    /**
     * Set response status.
     * @param status Status code.
     */
    public abstract void setStatus(int status);

}
