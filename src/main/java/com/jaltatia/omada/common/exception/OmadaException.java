/*
 * Unchecked base exception with an optional ErrorCode; no constructor sets it, so it stays null
 * until setErrorCode is called.
 */
package com.jaltatia.omada.common.exception;

public class OmadaException extends RuntimeException {
    private static final long serialVersionUID = -4859753509005271883L;
    /**
     * Protected, so subclasses may also assign it directly.
     */
    protected ErrorCode errorCode;

    public OmadaException() {
        super();
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public OmadaException(String msg) {
        super(msg);
    }

    public OmadaException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public OmadaException(Throwable cause) {
        super(cause);
    }

    /**
     * Passes the flags to RuntimeException; with writableStackTrace false no stack trace is
     * captured.
     */
    public OmadaException(String message, Throwable cause,
                          boolean enableSuppression,
                          boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
