/*
 * Per-device calls take a device MAC, while rolling calls take a site key, with a MAC list when
 * starting. Actions and status queries return an OperationResponse, and the yes-or-no checks
 * return a Boolean object. isUpgradable is asked with a compound model and its current firmware
 * version, and isDeviceReady with a live device snapshot.
 */
package com.jaltatia.omada.cloud.common.device;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;

import java.util.List;

/**
 * Online firmware upgrade of adopted devices: firmware checks against the cloud, download and
 * upgrade of one device, and rolling upgrades of a site.
 */
public interface CloudDeviceUpgradeService {

    OperationResponse checkLastFirmware();

    OperationResponse startDownloadAndUpgrade(String mac);

    OperationResponse getUpgradeStatus(String mac);

    Boolean isUpgradable(String compoundModel, String currentFwVer);

    Boolean isDeviceReady(RealTimeDevice realTimeDevice);

    OperationResponse startRollingUpgrade(String siteKey, List<String> macList);

    OperationResponse clearRollingQueue(String siteKey);

    OperationResponse getRollingUpgradeStatus(String siteKey);

    Boolean isDownloading(String mac);
}
