/*
 * Unchecked exception type for the net layer. Its constructors take a message, a cause or both,
 * each passed unchanged to the matching OmadaException constructor.
 */
package com.jaltatia.omada.device.net.exception;

import com.jaltatia.omada.common.exception.OmadaException;

/**
 * Unchecked failure of the device net layer: building an adopt request, or starting the device
 * servers (for example a port already in use).
 */
public class AdoptException extends OmadaException {
    private static final long serialVersionUID = 1L;

    public AdoptException(String msg) {
        super(msg);
    }

    public AdoptException(Throwable cause) {
        super(cause);
    }

    public AdoptException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
