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
     * Calls that change the appliance return an OperationResponse the caller should check; the
     * void methods further down report no result.
     */
    OperationResponse applyIpSetting(ControlType controlType, HwcIpSettingBO ipSettingBO);

    OperationResponse reboot();

    OperationResponse factoryReset();

    OperationResponse powerOff();

    OperationResponse resetEapController();

    OperationResponse configureNtp(boolean reboot, boolean preserveNetworkMode);

    OperationResponse setResetButtonEnabled(boolean enabled);

    OperationResponse setSystemLedEnabled(boolean enabled);

    OperationResponse startFirmwareUpgrade();

    OperationResponse cancelFirmwareUpgrade();

    OperationResponse checkFirmwareUpdate();

    OperationResponse getUpgradeProgress();

    OperationResponse setTimezone(String timezone);

    OperationResponse setAutoBackupEnabled(boolean enabled);

    String readUciValue(String command);

    OperationResponse setUciValue(String command, String call);

    List<String> listDiskNames();

    OperationResponse createDirectory(String dir);

    void downloadFirmware();

    void saveConfig();

    void setUptimeOffset(long uptimeOffset);

    void syncConfig();

    /**
     * The Boolean is boxed, so an implementation has to decide what a null value produces.
     */
    String buildUciCommand(String prefix, Boolean value);

    void refreshDeviceInfo();

    boolean isUpgrading();

    void loadSysInfo();

}
