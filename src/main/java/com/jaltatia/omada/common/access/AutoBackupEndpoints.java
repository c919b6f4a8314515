/*
 * Collects the controller-wide auto-backup API paths; none carries a site placeholder, and
 * autoBackupRoot is a bare segment without the /api/v2 prefix that the others share.
 */
package com.jaltatia.omada.common.access;

public class AutoBackupEndpoints {

    public static final String autoBackupRoot = "/autoBackup";

    public static final String autoBackupTask = "/api/v2/autoBackup/autoBackupTask";

    public static final String autoBackupTaskDetail = "/api/v2/autoBackup/autoBackupTask";

    public static final String gridAutoBackupFiles = "/api/v2/autoBackup/gridAutoBackupFiles";

    public static final String autoBackupFile = "/api/v2/autoBackup/autoBackupFile";

    public static final String autoBackupFileDetail = "/api/v2/autoBackup/autoBackupFile";

    public static final String restore = "/api/v2/autoBackup/restore";

    /**
     * Private, so this constant holder cannot be instantiated from outside.
     */
    private AutoBackupEndpoints() {
    }
}
