/*
 * Process-wide restore and site-import flags, kept in volatile statics so a write on one thread is
 * seen by readers on others, plus checks that defer to RestoreManager and RestoreLock.
 */
package com.jaltatia.omada.common.omadac;

import com.jaltatia.omada.common.omadac.restore.RestoreLock;
import com.jaltatia.omada.common.omadac.restore.RestoreManager;

public class ControllerStatus {

    private volatile static boolean restoring = false;

    private volatile static boolean restored = false;

    private volatile static boolean importingSite = false;

    public static boolean getRestoring() {
        return restoring;
    }

    public static void setRestoring(boolean restoring) {
        ControllerStatus.restoring = restoring;
    }

    public static boolean getRestored() {
        return restored;
    }

    public static void setRestored(boolean restored) {
        ControllerStatus.restored = restored;
    }

    public static boolean isImportingSite() {
        return importingSite;
    }

    public static void setImportingSite(boolean importingSite) {
        ControllerStatus.importingSite = importingSite;
    }

    /**
     * Reads RestoreManager's restoring state, not the restoring flag stored here.
     */
    public static boolean isRestoreAllowed() {
        return RestoreManager.isRestoring();
    }

    /**
     * Ready exactly when RestoreLock reports it is held.
     */
    public static boolean isRestoreReady() {
        return RestoreLock.isLocked();
    }

    /**
     * True after restoring is set and before restored is; once restored is true this stays false
     * until restored is cleared.
     */
    public static boolean isRestorePending() {
        return getRestoring() && getRestored() == false;
    }
}
