/*
 * Lists the backup categories; getCategories returns one shared list, built from values() in
 * declaration order, instead of a new array on each call.
 */
package com.jaltatia.omada.backup.overdue.key;

import java.util.List;

public enum BackupCategory {
    GENERAL_SETTING, SITE, USER, SITE_SETTING, PROFILE, WIRELESS, MAP, AP, CLIENT_SETTING, SCHEDULE, AUTO_BACKUP, LOCAL_USER, VOUCHER,
    OMADA_LOGS, HWC_NETWORK;

    public static List<BackupCategory> getCategories() {
        return BackupCategories.categories;
    }
}
