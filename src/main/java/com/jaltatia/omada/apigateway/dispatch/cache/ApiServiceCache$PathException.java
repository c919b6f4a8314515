package com.jaltatia.omada.apigateway.dispatch.cache;

/**
 * Unchecked, and thrown by register when two differently named parameter segments meet at one
 * level.
 */
public class ApiServiceCache$PathException extends RuntimeException {
    ApiServiceCache$PathException(String s) {
        super(s);
    }
}
