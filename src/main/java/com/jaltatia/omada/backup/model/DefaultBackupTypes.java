package com.jaltatia.omada.backup.model;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Default backup unit, include user info, hotspot operator info and auto backup task by default.
 */
class DefaultBackupTypes {
    private DefaultBackupTypes() {}

    /**
     * Not filtered by controller type, and every call to getDefaultTypes shares this one list.
     */
    static final List<BackupType> DEFAULT_TYPES = Lists.newArrayList(BackupType.USER_INFO, BackupType.HOTSPOT_OPERATOR_INFO, BackupType.AUTO_BACKUP_TASK);
}
