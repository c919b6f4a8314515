/*
 * Waits until every listed switch has finished its upgrade-file check, then sends a reboot upgrade
 * setting only to the switches whose check passed. run polls UpgradeStateManager every five
 * seconds. An interrupt ends the wait after one more check, and the reboot is still sent to the
 * switches that have passed by then.
 */
package com.jaltatia.omada.device.monitor.upgrade.task;

import com.jaltatia.omada.device.message.manage.config.osw.OswUpgradeConfig;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.device.monitor.manage.message.OswSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingType;
import com.jaltatia.omada.device.monitor.upgrade.cache.UpgradeStateManager;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;
import org.springframework.util.CollectionUtils;

@Slf4j
public class SwitchFileCheckTask implements Runnable {
    private String upgradeId;

    private List<String> deviceMacs;

    private OswSetMsgService oswSetMsgService;

    public SwitchFileCheckTask(String upgradeId, List<String> deviceMacs) {
        this.upgradeId = upgradeId;
        this.deviceMacs = deviceMacs;
        // Looked up when the task is built, so the Spring context must be available wherever it is
        // constructed.
        this.oswSetMsgService = SpringContextHolder.getBean(OswSetMsgService.class);
    }

    @Override
    public void run() {
        log.info("wait for all switch check file complete, upgradeId[{}] deviceCount[{}]", upgradeId, deviceMacs.size());
        boolean isCompleted = false;
        while (!Thread.currentThread().isInterrupted() && !isCompleted) {
            try {
                TimeUnit.MILLISECONDS.sleep(5000);
            } catch (InterruptedException e) {
                log.warn("waiting switch check file Interrupted", e);
                Thread.currentThread().interrupt();
            }
            isCompleted = UpgradeStateManager.isFileCheckCompleteForDevices(upgradeId, deviceMacs);
        }
        // Passing devices are queried after the loop, so a switch whose check failed is left out
        // of the reboot.
        Set<String> okDevices = UpgradeStateManager.getFileCheckOkDevices(upgradeId, deviceMacs);
        log.info("all switch check file complete, upgradeId[{}] check ok device count[{}], start reboot", upgradeId, okDevices.size());
        rebootSwitches(okDevices);
    }

    /**
     * send the upgrade reboot setting to the switches that passed the file check
     */
    private void rebootSwitches(Set<String> deviceMacs) {
        // A null or empty set, for example when every check failed, sends nothing.
        if (CollectionUtils.isEmpty(deviceMacs)) {
            return;
        }
        OswUpgradeConfig oswUpgradeConfig = new OswUpgradeConfig();
        oswUpgradeConfig.setReboot(1);

        // A single switch gets interval 0; two or more share one message with interval 30, so
        // three passing switches all get 30.
        if (deviceMacs.size() == 1) {
            oswUpgradeConfig.setInterval(0);
        } else {
            oswUpgradeConfig.setInterval(30);
        }
        // Sent asynchronously, so run returns without waiting for the switches to reboot.
        oswSetMsgService.sendConfigToDevicesAsync(OswSettingType.UPGRADE, oswUpgradeConfig, null, deviceMacs);
    }
}
