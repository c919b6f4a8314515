/*
 * Declares no constructor, so only the implicit no-argument one exists, and it carries no message.
 */
package com.jaltatia.omada.device.net.exception;

import com.jaltatia.omada.common.exception.OmadaException;

/**
 * Unchecked: a port the device servers need is already in use by another process.
 */
public class PortOccupiedException extends OmadaException {
    private static final long serialVersionUID = 1L;
}
