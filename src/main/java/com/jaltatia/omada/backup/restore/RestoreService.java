/*
 * Single entry point for a full controller restore, which reports success or an error code through
 * the returned OperationResponse.
 */
package com.jaltatia.omada.backup.restore;

import com.jaltatia.omada.common.error.OperationResponse;

import java.io.InputStream;

public interface RestoreService {
    /**
     * Restores the controller from an encrypted, compressed backup stream of any supported
     * version.
     */
    OperationResponse restore(InputStream inputStream);
}
