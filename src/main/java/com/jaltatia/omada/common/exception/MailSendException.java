/*
 * Extends Exception directly, so catch blocks for OmadaException do not catch it. Its constructors
 * pass the message and cause to Exception unchanged.
 */
package com.jaltatia.omada.common.exception;

/**
 * A mail could not be handed to the mail server. Checked, so senders declare it.
 */
public class MailSendException extends Exception {
    private static final long serialVersionUID = 1L;

    public MailSendException(String msg) {
        super(msg);
    }

    public MailSendException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public MailSendException(Throwable cause) {
        super(cause);
    }
}
