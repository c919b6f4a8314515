/*
 * Handles the mesh part of an access point's inform report. The AP is looked up in the real-time
 * device cache, and the report decides whether it is now linked wirelessly. When that differs from
 * the cached flag, the flag is rewritten in the repository and the cache under the device lock,
 * and a STOMP device-list update is pushed for the AP's site. The resulting flag is then handed
 * with the report to the mesh inform service. Both services come through setters and must be set
 * before handle runs.
 */
package com.jaltatia.omada.device.monitor.mesh.inform;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.stomp.StompMessageTypeEnum;
import com.jaltatia.omada.common.stomp.message.StompMessageBuilder;
import com.jaltatia.omada.device.message.body.eap.EapInformBody;
import com.jaltatia.omada.device.message.manage.inform.eap.mesh.MeshInfo;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.device.inform.handler.PrioritizedInformHandler;
import com.jaltatia.omada.device.monitor.mesh.MeshInformMtrService;
import com.jaltatia.omada.device.monitor.util.ApUtils;
import com.jaltatia.omada.device.monitor.wo.ApWO;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApDeviceMiscDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.manager.capability.ApCapabilityChecker;
import com.jaltatia.omada.manager.repository.device.ApRepoService;

import java.util.Objects;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class MeshInformHandler extends PrioritizedInformHandler<EapInformBody> {

    private static final Logger logger = LoggerFactory.getLogger(MeshInformHandler.class);
    private MeshInformMtrService meshInformMtrService;
    private ApRepoService apRepoService;

    /**
     * Returns true on every path, so an AP missing from the cache or a report without mesh data
     * ends here with no error.
     */
    @Override
    public boolean handle(String operationId, String siteKey, String deviceMac, EapInformBody informBody,
                          long notAfterUnixSeconds) {
        RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(deviceMac);
        if (realTimeAp == null) {
            logger.warn("Failed to handle inform event, {} not exist", deviceMac);
            return true;
        }
        if (informBody.getMeshInfo() != null) {
            processMeshInform(deviceMac, siteKey, informBody, realTimeAp);
        }
        return true;
    }


    private void processMeshInform(String deviceMac, String siteKey, EapInformBody informBody,
                                   RealTimeAp ap) {
        MeshInfo meshInfo = informBody.getMeshInfo();
        ApDeviceMiscDO deviceMiscDO = ap.getDeviceMisc();

        boolean wireless = informBody.getDeviceInfo().getWirelessLinked();
        boolean wirelessLinked = ap.getWirelessLinked();

        // APs that fail the mesh capability check get no link change and no call to the mesh
        // service.
        if (ApCapabilityChecker.supportsMesh(deviceMiscDO)) {
            Boolean highLightStatus = null;
            // A non-zero mesh status means the AP is linked wirelessly
            if (meshInfo.getStatus() != null) {
                // Example: cached flag true, device-info flag false and status 0 give false, so
                // the AP switches to wired. Cached false with status 3 gives true and a switch to
                // wireless. Matching values change nothing.
                highLightStatus = wireless || meshInfo.getStatus() != 0;
                if (wirelessLinked && !highLightStatus) {
                    changeToWired(deviceMac);
                } else if (!wirelessLinked && highLightStatus) {
                    changeToWireless(deviceMac);
                }
            }
            // Without a mesh status the cached flag is passed on, so the service never gets null.
            if (highLightStatus == null) {
                highLightStatus = wirelessLinked;
            }
            // Service failures are logged and swallowed, and any link change above is already
            // saved by then.
            try {
                meshInformMtrService.handleMeshInform(deviceMac,
                siteKey, informBody, highLightStatus);
            } catch (Exception e) {
                logger.warn(e.getMessage(), e);
            }
        }
    }

    /**
     * The repository is written first, then the cache entry is fetched again under the lock. If it
     * has gone, the method returns after the save and the finally block still unlocks. The AP gets
     * the advanced status and hop 0.
     */
    private void changeToWired(String deviceMac) {
        logger.debug("RealTimeAp wirelessToWire {} ", deviceMac);
        Lock lock = DeviceLockManager.getLock(deviceMac);
        lock.lock();
        try {
            ApDO apDO = apRepoService.getApByMac(deviceMac);
            if (apDO != null) {
                apDO.setWirelessLinked(false);
                apRepoService.saveAp(apDO);
            }
            RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(deviceMac);
            if (realTimeAp == null) {
                return;
            }
            realTimeAp.setWirelessLinked(false);
            realTimeAp.setStatus(ApUtils.advanceStatus(realTimeAp.getStatus()));
            realTimeAp.setConnectedHop(0);

            // The notice reads the site and mesh config from the stored record, so nothing is
            // pushed when the AP is not stored.
            if (apDO != null) {
                notifyApStatus(deviceMac, apDO, realTimeAp, 0);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Mirrors changeToWired, but sets the flag to true, reverts the status and takes the hop count
     * from the repository, which the notice also reports.
     */
    private void changeToWireless(String deviceMac) {
        logger.debug("RealTimeAp wireToWireless {} ", deviceMac);
        Lock lock = DeviceLockManager.getLock(deviceMac);
        lock.lock();
        try {
            ApDO apDO = apRepoService.getApByMac(deviceMac);
            if (apDO != null) {
                apDO.setWirelessLinked(true);
                apRepoService.saveAp(apDO);
            }
            RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(deviceMac);
            if (realTimeAp == null) {
                return;
            }
            realTimeAp.setWirelessLinked(true);
            realTimeAp.setStatus(ApUtils.revertStatus(realTimeAp.getStatus()));
            realTimeAp.setConnectedHop(apRepoService.getMeshHopCount(deviceMac));

            if (apDO != null) {
                notifyApStatus(deviceMac, apDO, realTimeAp, realTimeAp.getConnectedHop());
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Queues one UPDATE entry as a DEVICE_LIST message for the AP's site, keyed by its MAC. The
     * entry carries the status category, the parent MAC as uplink, the child count as downlink and
     * the given hop.
     */
    private void notifyApStatus(String deviceMac, ApDO apDO, RealTimeAp realTimeAp, int connectedHop) {
        ApWO apWO = new ApWO(deviceMac);
        apWO.setOperation(OperationType.UPDATE.getValue());
        apWO.setStatusCategory(realTimeAp.getStatus().getCategory().getCode());
        apWO.setStatusCategory(realTimeAp.getStatus().getCategory().getCode());
        if (Objects.nonNull(apDO.getMeshConf())) {
            apWO.setUplink(apDO.getMeshConf().getParentApMac());
            // Downlink stays unset, not 0, when the child list is null or empty.
            if (!CollectionUtils.isEmpty(apDO.getMeshConf().getChildApMacs())) {
                apWO.setDownlink(apDO.getMeshConf().getChildApMacs().size());
            }
        }
        apWO.setHop(connectedHop);

        DeviceWoStompPublisher.addStompMessage(apWO.getMac(),
                StompMessageBuilder.build(StompMessageTypeEnum.DEVICE_LIST, apDO.getSite(), Lists.newArrayList(apWO)));
    }


    public void setMeshInformMtrService(MeshInformMtrService meshInformMtrService) {
        this.meshInformMtrService = meshInformMtrService;
    }

    public void setApRepoService(ApRepoService apRepoService) {
        this.apRepoService = apRepoService;
    }
}
