/*
 * Applies an UpgradeState pushed for one device. FILE_SEND_FAIL tears the upgrade down: it knocks
 * MONITOR_UPGRADE_DESTROY, resets the device's task, releases its request and records the failure
 * through deviceUpgradeMtrService. FILE_CHECKING stores the state and releases the request. Any
 * other state is only stored through updateUnfinishedDeviceStatus.
 */
package com.jaltatia.omada.device.monitor.upgrade.event;

import com.jaltatia.omada.common.constant.UpgradeState;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.monitor.base.EventKnocker;
import com.jaltatia.omada.device.monitor.upgrade.DeviceUpgradeMtrService;
import com.jaltatia.omada.device.monitor.upgrade.cache.UpgradeStateManager;

import lombok.extern.slf4j.Slf4j;

@Slf4j
@KeepClassNameAndSetter
public class UpgradeStatusEventListener extends AbstractEventHandler {

    private DeviceUpgradeMtrService deviceUpgradeMtrService;

    @Override
    public void doProcess(DeviceEvent event) {
        String mac = event.getDeviceId();
        // The reply data is cast to UpgradeState; data of any other type throws
        // ClassCastException.
        UpgradeState upgradeStatus = (UpgradeState) event.getMessage().getMessageContent();
        // A null state is logged and dropped; without this check the switch would throw
        // NullPointerException.
        if (upgradeStatus == null) {
            log.error("UpgradeStatusEventListener got a null upgradeStatus for mac[{}]", mac);
            return;
        }
        log.debug("UpgradeStatusEventListener change mac[{}] upgrade status to[{}]", mac, upgradeStatus);
        switch (upgradeStatus) {
            case FILE_SEND_FAIL:
                EventKnocker.knockDevice(EventType.MONITOR_UPGRADE_DESTROY, null, mac, mac);
                // Reset comes before the release and the status update, the same order the send
                // listener uses in its exception path.
                deviceUpgradeMtrService.resetUpgradeTask(mac);
                UpgradeStateManager.releaseRequest(mac);
                deviceUpgradeMtrService
                        .updateDeviceStatus(mac, null, null, UpgradeState.FILE_SEND_FAIL, null);
                break;
            // Once the device is checking the file, the request is released, as in the
            // FILE_CHECK_OK branch of the reply listener.
            case FILE_CHECKING:
                UpgradeStateManager.updateUnfinishedDeviceStatus(mac, upgradeStatus);
                UpgradeStateManager.releaseRequest(mac);
                break;
            default:
                UpgradeStateManager.updateUnfinishedDeviceStatus(mac, upgradeStatus);
                break;
        }
    }

    public void setDeviceUpgradeMtrService(DeviceUpgradeMtrService deviceUpgradeMtrService) {
        this.deviceUpgradeMtrService = deviceUpgradeMtrService;
    }
}
