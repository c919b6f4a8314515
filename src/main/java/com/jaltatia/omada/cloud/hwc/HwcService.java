/*
 * Declares the operations callers use against the appliance: reading its status entry and IP
 * settings, applying IP settings, power and reset actions, firmware check, download and flashing,
 * time zone, reset button, configuration keys, disks, directories, the system LED and backups. The
 * interface holds no state and fixes no call order; each implementation decides how the calls run.
 */
package com.jaltatia.omada.cloud.hwc;

import com.jaltatia.omada.cloud.hwc.bo.HwcIpSettingBO;
import com.jaltatia.omada.cloud.hwc.constant.HwcEntry;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.error.OperationResponse;

import java.util.List;

/**
 * HWC service facade.
 */
public interface HwcService {

    HwcEntry getEntry();

    HwcIpSettingBO getIpSetting();

    /**
     * The passed HwcIpSettingBO has the same eight IP fields, with the same names and types, that
     * HwcEntry reports, so the two map one to one.
     */
    OperationResponse applyIpSetting(ControlType controlType, HwcIpSettingBO ipSettingBO);

    OperationResponse getFirmwareInfo();

    OperationResponse restart();

    OperationResponse powerOff();

    OperationResponse resetEapController();

    OperationResponse checkFirmwareImage(boolean scheduleUpgrade, boolean compareVersion);

    OperationResponse flashFirmware(boolean cancelPendingTask);

    OperationResponse checkLatestFirmware(boolean forceCheck);

    OperationResponse downloadLatestFirmware();

    OperationResponse getDownloadProgress();

    OperationResponse getUpgradeStatus();

    OperationResponse downloadAndUpgradeFirmware();

    OperationResponse setTimezone(String timezone);

    OperationResponse enableResetButton(boolean enabled);

    String readUciValue(String key);

    OperationResponse setUciValue(String key, String value);

    List<String> listDiskNames();

    OperationResponse createDirectory(String path);

    void turnOnSystemLed();

    void turnOffSystemLed();

    void blinkSystemLed(long offset);

    void applyNtpSettings();

    String getAutoBackupPath(String label, Boolean needReload);

    void clearUpgradeInfo();

    boolean isResetButtonEnabled();

    void syncUpgradeStatus();

}
