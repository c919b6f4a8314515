/*
 * Holds an AP's trunk switch and numeric mode, starting as off and 0; the fields have no setters
 * here.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.apemberd;

/**
 * ap的trunk配置
 */
public class TrunkSettingOverdue {

    private boolean enable = false;


    public boolean isEnable() {
        return enable;
    }
    private int mode = 0;
    private String apId;

    public int getMode() {
        return mode;
    }
    public String getApId() {
        return apId;
    }

}
