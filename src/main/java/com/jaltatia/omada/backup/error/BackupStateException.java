/*
 * Exception type under OmadaException that adds no state or behaviour; every constructor forwards
 * its message, cause, suppression and writable-stack-trace arguments unchanged to the matching
 * OmadaException constructor.
 */
package com.jaltatia.omada.backup.error;

import com.jaltatia.omada.common.exception.OmadaException;

public class BackupStateException extends OmadaException {
    private static final long serialVersionUID = -8637573522541254972L;

    public BackupStateException() {
        super();
    }

    public BackupStateException(String message) {
        super(message);
    }

    public BackupStateException(String message, Throwable cause) {
        super(message, cause);
    }

    public BackupStateException(Throwable cause) {
        super(cause);
    }

    public BackupStateException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
