/*
 * Unchecked, package-private exception carrying a message and optionally a cause.
 */
package com.jaltatia.omada.apigateway.dispatch.chain.resolver.impl;

class ResolverException extends RuntimeException {

    ResolverException(String message) {
        super(message);
    }

    /**
     * Keeps the cause's trace.
     */
    ResolverException(String message, Throwable cause) {
        super(message, cause);
    }

}
