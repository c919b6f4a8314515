/*
 * Unlike MessageCodecException, it extends Exception directly, so every method it passes through
 * must declare it. The constructors forward the message and cause unchanged.
 */
package com.jaltatia.omada.common.exception;

/**
 * A device message could not be parsed or decoded. Checked; the network handlers close the
 * channel when it reaches them.
 */
public class MessageException extends Exception {
    private static final long serialVersionUID = 1L;

    public MessageException(String msg) {
        super(msg);
    }

    public MessageException(Throwable cause) {
        super(cause);
    }

    public MessageException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
