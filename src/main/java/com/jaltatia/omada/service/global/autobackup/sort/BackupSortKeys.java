/*
 * Holds the string keys and order words used to sort auto backup file listings by name, time or
 * size, ascending or descending.
 */
package com.jaltatia.omada.service.global.autobackup.sort;

public final class BackupSortKeys {
    private BackupSortKeys() {
    }

    public static final String FILE_NAME_KEY = "fileName";
    public static final String BACKUP_TIME_KEY = "backupTime";
    public static final String SIZE_KEY = "size";

    public static final String ASC_ORDER = "asc";
    public static final String DESC_ORDER = "desc";
}
