/*
 * Holds one shared RestoreResult that RestoreManager.getRestoreResult returns in place of live
 * progress while no restore stage is running; prepareRestore clears it.
 */
package com.jaltatia.omada.common.omadac.restore.cache;

import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.common.omadac.restore.RestoreResult;
import com.jaltatia.omada.common.omadac.restore.RestoreManager;

@KeepClass
public class RestoreResultCache {

    private static RestoreResult restoreResult;

    public static void clearRestoreResult() {
        restoreResult = null;
    }

    public static RestoreResult getRestoreResult() {
        return restoreResult;
    }

    /**
     * Storing a result also calls RestoreManager.finishRestore, setting progress to complete and
     * status to idle.
     */
    public static void setRestoreResult(RestoreResult restoreResult) {
        RestoreResultCache.restoreResult = restoreResult;
        RestoreManager.finishRestore();
    }

    @Override
    public String toString() {
        return "RestoreResultCache()";
    }
}
