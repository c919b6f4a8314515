/*
 * Exception type under OmadaException whose five constructors each pass their arguments unchanged
 * to the matching parent constructor, so message, cause, suppression and stack-trace handling all
 * come from OmadaException.
 */
package com.jaltatia.omada.backup.error;

import com.jaltatia.omada.common.exception.OmadaException;

public class BackupException extends OmadaException {
    private static final long serialVersionUID = -694441051148519265L;

    public BackupException() {
        super();
    }

    public BackupException(String message) {
        super(message);
    }

    public BackupException(String message, Throwable cause) {
        super(message, cause);
    }

    public BackupException(Throwable cause) {
        super(cause);
    }

    public BackupException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
