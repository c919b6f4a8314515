/*
 * Each constructor passes the message, the cause or both straight to OmadaException, and the fixed
 * serialVersionUID keeps serialized instances readable between builds.
 */
package com.jaltatia.omada.common.exception;

/**
 * Unchecked failure while building or running a chain of request handlers. It aborts the whole
 * chain.
 */
public class HandlerChainException extends OmadaException {
    private static final long serialVersionUID = 1L;

    public HandlerChainException(String msg) {
        super(msg);
    }

    public HandlerChainException(Throwable cause) {
        super(cause);
    }

    public HandlerChainException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
