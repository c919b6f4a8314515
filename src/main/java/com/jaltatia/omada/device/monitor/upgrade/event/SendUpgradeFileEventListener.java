/*
 * Handles the event that starts sending the firmware to one device, on a static shared thread
 * pool. It looks up the device's upgradeId and UpgradeItem through UpgradeStateManager. If either
 * is missing, or the device has no entry in the item's map, it knocks MONITOR_UPGRADE_DESTROY for
 * that device and stops. Otherwise it moves the device to FILE_SEND_START and knocks
 * MONITOR_UPGRADE_FILE with the item's file bytes. Any exception knocks the destroy event, resets
 * the device's task and releases its request.
 */
package com.jaltatia.omada.device.monitor.upgrade.event;

import com.jaltatia.omada.common.constant.UpgradeState;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.monitor.base.EventKnocker;
import com.jaltatia.omada.device.monitor.config.UpgradeConfig;
import com.jaltatia.omada.device.monitor.upgrade.DeviceUpgradeMtrService;
import com.jaltatia.omada.device.monitor.upgrade.bo.UpgradeItem;
import com.jaltatia.omada.device.monitor.upgrade.cache.UpgradeStateManager;

import java.util.concurrent.ExecutorService;

import lombok.extern.slf4j.Slf4j;

@Slf4j
@KeepClassNameAndSetter
public class SendUpgradeFileEventListener extends AbstractEventHandler {

    /**
     * Static, so every listener instance shares one pool; it is sized from UpgradeConfig and
     * created when the class loads.
     */
    private static final ExecutorService executor =
            ThreadPools.newPool(UpgradeConfig.FILE_THREAD_COUNT, UpgradeConfig.MAX_CONNECTIONS, "sendUpgradeFileThreadPool");

    private DeviceUpgradeMtrService deviceUpgradeMtrService;

    public SendUpgradeFileEventListener() {
        super(executor);
    }

    @Override
    protected void doProcess(DeviceEvent event) {
        String mac = event.getDeviceId();
        log.info("start send upgrade file to mac[{}]", mac);
        try {
            String upgradeId = UpgradeStateManager.getUpgradeId(mac);
            if (StringUtil.isBlank(upgradeId)) {
                log.error("send upgrade file to mac[{}], but upgradeId is blank", mac);
                EventKnocker.knockDevice(EventType.MONITOR_UPGRADE_DESTROY, null, mac, mac);
                return;
            }
            UpgradeItem upgradeItem = UpgradeStateManager.getUpgradeItem(upgradeId);
            if (upgradeItem == null) {
                log.error("send upgrade file to mac[{}], but upgradeItem is null", mac);
                EventKnocker.knockDevice(EventType.MONITOR_UPGRADE_DESTROY, null, mac, mac);
                return;
            }
            // deviceMap needs a null check because the builder leaves it null unless
            // deviceMap(...) was called.
            if(upgradeItem.getDeviceMap() == null || upgradeItem.getDeviceMap().get(mac) == null){
                log.error("send upgrade file to mac[{}], but can't find it in upgrade cache", mac);
                EventKnocker.knockDevice(EventType.MONITOR_UPGRADE_DESTROY, null, mac, mac);
                return;
            }

            // The status moves to FILE_SEND_START before the file goes out. If the state manager
            // refuses the change, nothing is sent and no END is knocked.
            boolean result = UpgradeStateManager.updateDeviceUpgradeStatus(upgradeId, mac, UpgradeState.FILE_SEND_START);
            if (!result) {
                log.warn("skip sending file to device[mac={},upgradeId={}], status check failed, maybe timeout", mac,
                        upgradeId);
                return;
            }
            // The item's own byte array is handed on; no copy is made here.
            EventKnocker.knockDevice(EventType.MONITOR_UPGRADE_FILE, null, upgradeItem.getFileContent(), mac);
        } catch (Exception e) {
            log.error("SendUpgradeFileEventListener exception for mac: {}", mac, e);
            EventKnocker.knockDevice(EventType.MONITOR_UPGRADE_DESTROY, null, mac, mac);
            // The setter must have run before any event reaches this path, since the recovery
            // calls deviceUpgradeMtrService.
            deviceUpgradeMtrService.resetUpgradeTask(mac);
            UpgradeStateManager.releaseRequest(mac);
        }
    }

    public void setDeviceUpgradeMtrService(DeviceUpgradeMtrService deviceUpgradeMtrService) {
        this.deviceUpgradeMtrService = deviceUpgradeMtrService;
    }

}
