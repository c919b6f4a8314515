/*
 * The constructors only forward the message, the cause or both to OmadaException; the fixed
 * serialVersionUID keeps the serialized form stable across builds.
 */
package com.jaltatia.omada.common.exception;

/**
 * Unchecked failure of an encryption, decryption or digest step, or of a call made in a state
 * that does not allow it.
 */
public class CryptoException extends OmadaException {
    private static final long serialVersionUID = 1L;

    public CryptoException(String msg) {
        super(msg);
    }

    public CryptoException(Throwable cause) {
        super(cause);
    }

    public CryptoException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
