package com.jaltatia.omada.backup.overdue;

import com.jaltatia.omada.common.error.OperationResponse;

/**
 * Restores controller data from what an earlier load left in RestoreCache.
 */
public interface RestoreV310Service {

    /**
     * restore v310 service interface.
     *
     * @return the operation response
     */
    OperationResponse restore();

}
