/*
 * Unchecked service-level exception with no state of its own; each constructor forwards to the
 * matching OmadaException one, so the error code starts null.
 */
package com.jaltatia.omada.common.exception;

public class ServiceException extends OmadaException {
    private static final long serialVersionUID = 7177988331297044918L;

    public ServiceException() {
        super();
    }

    public ServiceException(String msg) {
        super(msg);
    }

    public ServiceException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }

    /**
     * With writableStackTrace false, no stack trace is recorded for this exception.
     */
    public ServiceException(String message, Throwable cause,
                            boolean enableSuppression,
                            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
