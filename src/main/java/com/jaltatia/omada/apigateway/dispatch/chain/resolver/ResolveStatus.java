/*
 * The three outcomes a resolver can report through ResolveResult.
 */
package com.jaltatia.omada.apigateway.dispatch.chain.resolver;

public enum ResolveStatus {
    UNHANDLED_CONTINUE,
    FAILED_STOP,
    SUCCESS
}
