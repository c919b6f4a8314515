/*
 * Snapshot of backup progress as built by BackupManager.getBackupResult: the status code (0 idle,
 * 1 running, 2 stopped) and a whole-number percentage floored from finished over total items.
 */
package com.jaltatia.omada.common.omadac.restore;

import com.jaltatia.omada.common.obfuscate.KeepClass;

/**
 * The type Backup result.
 */
@KeepClass
public class BackupResult {

    /**
     * Status：
     * 0 idle,
     * 1 running,
     * 2 stopped.
     */
    private int status;

    /**
     * Backup progress from 0-100.
     */
    private int percent;

    /**
     * Values are stored as given, with no range check.
     */
    public BackupResult(int status, int percent) {
        this.status = status;
        this.percent = percent;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getStatus() {
        return status;
    }

    public int getPercent() {
        return percent;
    }
}
