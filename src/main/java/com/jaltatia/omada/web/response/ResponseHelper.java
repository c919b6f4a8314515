/*
 * Turns a request that a web interceptor rejected into an HTTP error reply. The rate-limit case
 * sends status 429 through the servlet sendError call.
 */
package com.jaltatia.omada.web.response;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;

/**
 * Writes the error responses of requests that the web interceptors reject.
 */
public final class ResponseHelper {

    private ResponseHelper() {
    }

    /**
     * Answers a request rejected by the rate limiter with 429 Too Many Requests.
     */
    public static void sendRateLimitError(HttpServletResponse response) throws IOException {
        // sendError commits the response, so the caller must not write to it afterwards.
        response.sendError(HttpStatus.TOO_MANY_REQUESTS.value());
    }
}
