/*
 * Unchecked, package-private exception carrying only a message, never a cause.
 */
package com.jaltatia.omada.apigateway.dispatch.chain.resolver.impl;

class ResolverSetupException extends RuntimeException {

    ResolverSetupException(String message) {
        super(message);
    }

}
