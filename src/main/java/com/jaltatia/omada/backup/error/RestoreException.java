/*
 * The class holds no state beyond the message it passes to OmadaException, and the fixed
 * serialVersionUID keeps its serialized form stable.
 */
package com.jaltatia.omada.backup.error;

import com.jaltatia.omada.common.exception.OmadaException;

/**
 * Raised by restore units when backup data cannot be restored. Like BackupException it is
 * unchecked and carries only a message.
 */
public class RestoreException extends OmadaException {
    private static final long serialVersionUID = 2817745960325094581L;

    public RestoreException(String message) {
        super(message);
    }
}
