/*
 * Waits for one mesh hop level to pass its file check, then starts upgrading the next lower hop
 * that has devices. It then queues a new task for that hop, so hops are upgraded one after another
 * from the starting hop down toward hop 0. Every five seconds it asks UpgradeStateManager whether
 * all devices of the current hop have completed file checking. An interrupt also ends the wait,
 * and the chain still moves on; it stops when no lower hop has a device set.
 */
package com.jaltatia.omada.device.monitor.upgrade.task;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.device.monitor.upgrade.DeviceUpgradeMtrService;
import com.jaltatia.omada.device.monitor.upgrade.cache.UpgradeStateManager;

import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeshHopUpgradeTask implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(MeshHopUpgradeTask.class);
    private Map<Integer, Set<String>> hopDeviceMap;
    private int hop;
    private String upgradeId;
    private int upgradeType;
    private DeviceTypeEnum deviceType;
    /**
     * Fetched from the Spring context when the task is built, so the context must be ready at that
     * point.
     */
    private DeviceUpgradeMtrService upgradeMtrService = SpringContextHolder.getBean(DeviceUpgradeMtrService.class);

    public MeshHopUpgradeTask(Map<Integer, Set<String>> hopDeviceMap, int hop, String upgradeId, int upgradeType, DeviceTypeEnum deviceType) {
        this.hopDeviceMap = hopDeviceMap;
        this.hop = hop;
        this.upgradeId = upgradeId;
        this.upgradeType = upgradeType;
        this.deviceType = deviceType;
    }

    @Override
    public void run() {
        // Null when the map has no entry for this hop; it is passed as is to the file-check query.
        Set<String> hopList = hopDeviceMap.get(hop);
        while (true) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                log.warn("interrupted when waiting mesh hop[{}] upgrade finish", hop, e);
                Thread.currentThread().interrupt();
                break;
            }
            // Checked after a normal sleep as well, so an interrupt flag set while awake also ends
            // the wait.
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
            boolean isFinished = UpgradeStateManager.isFileCheckCompleteForDevices(upgradeId, hopList);
            if (isFinished) {
                break;
            }
        }
        log.info("mesh hop[{}] finished upgrade file checking, start next hop[{}]", hop, hop -1);
        Set<String> devices = null;
        int nextHop;
        // Skips hops without an entry: with hops 3 and 1 and a start at 3, hop 2 is passed over
        // and hop 1 is chosen.
        for (nextHop = hop -1; nextHop >=0 ; nextHop --) {
            devices = hopDeviceMap.get(nextHop);
            if (devices != null) {
                break;
            }
        }
        if (nextHop < 0 || devices == null) {
            log.info("mesh upgrade to the last Hop[{}], finished", nextHop);
            return;
        }
        log.info("send upgrade req to mesh hop[{}], device num {}", nextHop, devices.size());
        //start next hop upgrade
        upgradeMtrService.startDeviceUpgrade(upgradeId, devices, upgradeType ,deviceType);
        //init task for next mesh level upgrade
        MeshHopUpgradeTask nextHopTask = new MeshHopUpgradeTask(hopDeviceMap, nextHop, upgradeId, upgradeType, deviceType);
        // The next task is queued on the service's executor, so this thread ends here while the
        // new task waits on the next hop.
        upgradeMtrService.executeSendRequest(nextHopTask);
    }
}
