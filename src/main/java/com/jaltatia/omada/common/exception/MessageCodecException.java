/*
 * The constructors only forward the message, the cause or both to OmadaException; the fixed
 * serialVersionUID keeps the serialized form stable across builds.
 */
package com.jaltatia.omada.common.exception;

/**
 * Unchecked failure of a device message encoder or decoder inside the channel pipeline.
 */
public class MessageCodecException extends OmadaException {
    private static final long serialVersionUID = 1L;

    public MessageCodecException(String msg) {
        super(msg);
    }

    public MessageCodecException(Throwable cause) {
        super(cause);
    }

    public MessageCodecException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
