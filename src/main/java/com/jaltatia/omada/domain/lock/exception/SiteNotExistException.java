/*
 * Unchecked exception carrying only a message, with no constructor that chains a cause.
 */
package com.jaltatia.omada.domain.lock.exception;

/**
 * The site an operation names does not exist. HandlerChain answers it with SITE_NOT_EXIST.
 */
public class SiteNotExistException extends RuntimeException {

    public SiteNotExistException(String message) {
        super(message);
    }
}
