/*
 * Builds a RestoreResult marked as failed: createFailure returns a new instance on each call, with
 * both setCompatibleFailed and setMvlanOutOfRange set to true.
 */
package com.jaltatia.omada.backup.overdue;

import com.jaltatia.omada.common.omadac.restore.RestoreResult;

public class RestoreFailure {

    private Boolean failed;

    public static RestoreResult createFailure() {
        RestoreResult result = new RestoreResult();
        result.setCompatibleFailed(true);
        result.setMvlanOutOfRange(true);
        return result;
    }

    private void setFailed(final Boolean failed) {
        this.failed = failed;
    }

    public Boolean getFailed() {
        return failed;
    }
}
