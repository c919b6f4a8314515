/*
 * Holds one device's part in an upgrade: its current UpgradeState, the firmware version before the
 * upgrade, a Long time and a loged flag. All four are set only through the two constructors and
 * are never changed afterwards. The is* methods group states into phases: isFinished covers the
 * five end states, isFileSendComplete and isFileCheckComplete add in-progress states on top of
 * isFinished, and isFileSending covers the states while the file is in transit.
 */
package com.jaltatia.omada.device.monitor.upgrade.bo;

import com.jaltatia.omada.common.constant.UpgradeState;
import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.ToString;

@KeepClass
@ToString
public class UpgradeDeviceItem {

    /**
     * 升级状态
     */
    private UpgradeState upgradeStatus;

    /**
     * 升级前的固件版本
     */
    private String oldFirmVersion;

    private Long time;

    private Boolean loged;

    public UpgradeDeviceItem(UpgradeState upgradeStatus, String oldFirmVersion, Long time, Boolean loged) {
        this.upgradeStatus = upgradeStatus;
        this.oldFirmVersion = oldFirmVersion;
        this.time = time;
        this.loged = loged;
    }

    /**
     * Copies every field of old except loged, so a changed flag means building a new item rather
     * than mutating the old one; old must not be null.
     */
    public UpgradeDeviceItem(UpgradeDeviceItem old, Boolean loged) {
        this.upgradeStatus = old.upgradeStatus;
        this.oldFirmVersion = old.oldFirmVersion;
        this.time = old.time;
        this.loged = loged;
    }

    /**
     * 是否有升级完成态
     *
     * @return 升级完成态true，否则false
     */
    public boolean isFinished() {
        // A null status matches none of the constants, so it yields false here and in every other
        // check of this class.
        return UpgradeState.FILE_SEND_FAIL.equals(this.upgradeStatus)
                || UpgradeState.FILE_CHECK_FAIL.equals(this.upgradeStatus)
                || UpgradeState.FIRMWARE_ALREADY_LATEST.equals(this.upgradeStatus)
                || UpgradeState.UPGRADE_SUCCEEDED.equals(this.upgradeStatus)
                || UpgradeState.UPGRADE_FAILED.equals(this.upgradeStatus);
    }

    /***
     * 文件是否传输完
     *
     * @return 是否传输完
     */
    public boolean isFileSendComplete() {
        return isFinished()
                || UpgradeState.FILE_CHECK_OK.equals(this.upgradeStatus)
                || UpgradeState.FILE_CHECKING.equals(this.upgradeStatus);
    }

    public boolean isFileCheckComplete() {
        return isFinished()
                || UpgradeState.FILE_CHECK_OK.equals(this.upgradeStatus);
    }

    /**
     * FILE_CHECKING counts both as sending here and as send-complete in isFileSendComplete, so the
     * two checks are not exclusive.
     */
    public boolean isFileSending() {
        return UpgradeState.FILE_SEND_START.equals(this.upgradeStatus)
                || UpgradeState.FILE_CHECKING.equals(this.upgradeStatus)
                || UpgradeState.CHANNEL_CONNECTED.equals(this.upgradeStatus);
    }

    public boolean isFileCheckOk() {
        return UpgradeState.FILE_CHECK_OK.equals(this.upgradeStatus);
    }

    public UpgradeState getUpgradeStatus() {
        return this.upgradeStatus;
    }

    public String getOldFirmVersion() {
        return this.oldFirmVersion;
    }

    public Long getTime() {
        return this.time;
    }

    public Boolean getLoged() {
        return this.loged;
    }
}
