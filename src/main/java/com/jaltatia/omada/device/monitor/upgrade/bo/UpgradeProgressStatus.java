/*
 * Orders an upgrade job's overall progress as three phases: file sending, then writing and
 * rebooting, then complete, each with a fixed int code.
 */
package com.jaltatia.omada.device.monitor.upgrade.bo;

/**
 * 升级进度状态
 */
public enum UpgradeProgressStatus {

    SENDING_FILE(0), //正在发送升级文件
    WRTING_REBOOTING(1), //升级文件发送完成，设备正在烧写和重启
    COMPLETE(2); //升级完成

    private int code;

    UpgradeProgressStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
