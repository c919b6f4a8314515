/*
 * Checked exception that ScmpServer.onData throws for a bad frame length, a frame that is not
 * JSON, or data that arrives while the server is stopped.
 */
package com.jaltatia.omada.cloud.platform.pf.scm;

/**
 * Data a client sent over SCMP that is no well-formed SCMP frame.
 */
public class ScmpProtocolException extends Exception {

    public ScmpProtocolException(String message) {
        super(message);
    }

    public ScmpProtocolException(String message, Throwable cause) {
        super(message, cause);
    }
}
