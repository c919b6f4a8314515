/*
 * Handles a device's reply to the upgrade file. A reply with no message content knocks
 * MONITOR_UPGRADE_DESTROY; unless the device's file check has already finished, it also resets the
 * device's task and records FILE_SEND_FAIL. When the body is a BaseUpgradeRespBody, its error code
 * picks the outcome: 0 marks FILE_CHECK_OK and releases the request, 50002 marks
 * FIRMWARE_ALREADY_LATEST, and any other code marks FILE_CHECK_FAIL. Every one of these branches
 * then knocks the destroy event. Bodies of any other type are ignored.
 */
package com.jaltatia.omada.device.monitor.upgrade.event;

import com.jaltatia.omada.common.constant.UpgradeState;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.event.EventMessage;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.BaseUpgradeRespBody;
import com.jaltatia.omada.device.monitor.base.EventKnocker;
import com.jaltatia.omada.device.monitor.base.NetEventHandlerBase;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.upgrade.DeviceUpgradeMtrService;
import com.jaltatia.omada.device.monitor.upgrade.cache.UpgradeStateManager;
import com.jaltatia.omada.manager.repository.device.VersionRepoService;

import lombok.extern.slf4j.Slf4j;

@Slf4j
@KeepClassNameAndSetter
public class UpgradeReplyEventListener extends NetEventHandlerBase {
    private DeviceUpgradeMtrService deviceUpgradeMtrService;
    private VersionRepoService versionRepoService;

    @Override
    protected void doProcess(DeviceEvent event) {
        EventMessage reply = event.getMessage();
        String mac = event.getDeviceId();
        log.debug("UpgradeEventListener mac: {}", mac);
        DeviceMessage message;
        if (reply.getMessageContent() == null) {
            log.warn("handle unexpected null reply body.");
            EventKnocker.knockDevice(EventType.MONITOR_UPGRADE_DESTROY, null, mac, mac);
            // Skipping here keeps an outcome already recorded by a completed check from being
            // overwritten with FILE_SEND_FAIL.
            if (!UpgradeStateManager.isDeviceFileCheckComplete(mac)) {
                deviceUpgradeMtrService.resetUpgradeTask(mac);
                deviceUpgradeMtrService
                        .updateDeviceStatus(mac, null, null, UpgradeState.FILE_SEND_FAIL, null);
            }
            return;
        }
        message = (DeviceMessage) reply.getMessageContent();
        if (message.getBody() instanceof BaseUpgradeRespBody) {
            BaseUpgradeRespBody upgradeRespBody = (BaseUpgradeRespBody) message.getBody();
            if (upgradeRespBody == null) {
                log.warn("handle unexpected null reply body.");
                EventKnocker.knockDevice(EventType.MONITOR_UPGRADE_DESTROY, null, mac, mac);
                deviceUpgradeMtrService.resetUpgradeTask(mac);
                return;
            }
            int errCode = upgradeRespBody.getErrcode();
            log.debug("upgrade error code for mac {}  is : {} ", mac, errCode);
            if (errCode == 0) {
                // Only this branch releases the request and leaves the device marked as upgrading.
                // The two other branches clear the upgrading mark instead and also record the
                // state through deviceUpgradeMtrService.
                UpgradeStateManager.updateUnfinishedDeviceStatus(mac, UpgradeState.FILE_CHECK_OK);
                // 释放固件文件
                UpgradeStateManager.releaseRequest(mac);
            } else if (errCode == 50002) {
                // 50002 maps to FIRMWARE_ALREADY_LATEST, which isFinished treats as an end state.
                UpgradeStateManager.updateUnfinishedDeviceStatus(mac, UpgradeState.FIRMWARE_ALREADY_LATEST);
                RealTimeDeviceCache.relieveUpgrading(mac);
                deviceUpgradeMtrService
                        .updateDeviceStatus(mac, null, null, UpgradeState.FIRMWARE_ALREADY_LATEST, null);
            } else {
                //check没通过，认为升级失败
                UpgradeStateManager.updateUnfinishedDeviceStatus(mac, UpgradeState.FILE_CHECK_FAIL);
                RealTimeDeviceCache.relieveUpgrading(mac);
                deviceUpgradeMtrService
                        .updateDeviceStatus(mac, null, null, UpgradeState.FILE_CHECK_FAIL, null);
            }
            // Runs after every error-code branch, so the destroy event always follows the state
            // update.
            EventKnocker.knockDevice(EventType.MONITOR_UPGRADE_DESTROY, null, mac, mac);
        }
    }

    public void setDeviceUpgradeMtrService(DeviceUpgradeMtrService deviceUpgradeMtrService) {
        this.deviceUpgradeMtrService = deviceUpgradeMtrService;
    }

    public void setVersionRepoService(VersionRepoService versionRepoService) {
        this.versionRepoService = versionRepoService;
    }
}
