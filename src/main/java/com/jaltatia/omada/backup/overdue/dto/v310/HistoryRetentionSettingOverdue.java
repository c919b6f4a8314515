/*
 * Holds a history retention period in days, with a record id and a key fixed from
 * BackupKey.KEY_HISTORY_RETENTION. The constants list the day counts the period can take.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import com.jaltatia.omada.backup.overdue.key.BackupKey;

public class HistoryRetentionSettingOverdue {
    public static final int D7 = 7;
    public static final int D30 = 30;
    public static final int D60 = 60;
    public static final int D90 = 90;
    public static final int D180 = 180;
    public static final int D365 = 365;
    /**
     * Zero is the value named D_ALWAYS, apart from the day counts above. D_DEFAULT is the same
     * value as D365.
     */
    public static final int D_ALWAYS = 0;
    public static final int D_DEFAULT = D365;
    
    private String id;

    /**
     * A new object starts at 365 days, which equals D_DEFAULT.
     */
    private Integer retention = D365;

    private String key = BackupKey.KEY_HISTORY_RETENTION.getValue();

    public String getId() {
        return id;
    }

    public Integer getRetention() {
        return retention;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "HistoryRetentionSettingOverdue(id=" + this.getId() + ", retention=" + this.getRetention() + ", key=" + this.getKey() + ")";
    }
}
