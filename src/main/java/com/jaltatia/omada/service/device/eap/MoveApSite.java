/*
 * Moves APs between sites by filling in the hooks of a generic device-move base class, with the AP
 * device type passed to its moveDevices routine. Removal resets the AP's site-related config,
 * parks the record under a placeholder site, saves it and posts a MOVE_SITE device event naming
 * the old site. Adding sets the new site, applies that site's config, saves, and raises the stored
 * version for the MAC. After the move, the AP is reloaded so tags, reboot schedules, mesh parent
 * and children, and the mesh topology can be brought in line.
 */
package com.jaltatia.omada.service.device.eap;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.device.ApMtrService;
import com.jaltatia.omada.device.monitor.device.ApSiteRelatedConfigger;
import com.jaltatia.omada.device.monitor.mesh.MeshSetMtrService;
import com.jaltatia.omada.device.monitor.mesh.scan.MeshLinkTopology;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.event.device.DeviceEventAction;
import com.jaltatia.omada.manager.event.device.DeviceNotice;
import com.jaltatia.omada.manager.repository.device.ApRepoService;
import com.jaltatia.omada.manager.repository.device.VersionRepoService;
import com.jaltatia.omada.service.device.BaseMoveDeviceSite;
import com.jaltatia.omada.service.device.TagService;
import com.jaltatia.omada.service.site.servicesetting.service.ScheduleService;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class MoveApSite extends BaseMoveDeviceSite<ApDO> {

    private static final Logger logger = LoggerFactory.getLogger(MoveApSite.class);

    @Autowired
    @Lazy
    private ApRepository apRepository;
    /**
     * These collaborators have no injection annotation and are filled by the public setters below,
     * so each must be set before a hook that uses it runs.
     */
    private VersionRepoService versionRepoService;
    private ApRepoService apRepoService;
    private ApSiteRelatedConfigger apSiteRelatedConfigger;
    private ApMtrService apMtrService;
    private MeshSetMtrService meshSetMtrService;
    private TagService tagService;
    private ScheduleService scheduleService;

    /**
     * move the dev to the site
     */
    @Override
    public OperationResponse moveDeviceList(List devList, String currentSiteId, String newSiteId) {

        // The whole move is handed to the base class's moveDevices, marked with DeviceTypeEnum.AP.
        return moveDevices(devList, currentSiteId, newSiteId, DeviceTypeEnum.AP);
    }

    @Override
    protected ApDO getDevice(String mac) {
        // Supplies the stored AP record for a MAC to the base class.
        return apRepository.findByMac(mac);
    }

    @Override
    protected OperationResponse removeDeviceFromSite(String devMac, String currentSiteId, String newSiteId, ApDO ap) {
        // The reset runs while the record still holds its old site, before the placeholder
        // overwrites it.
        apSiteRelatedConfigger.resetApSiteConfig(ap);

        // The placeholder site is saved so the AP is persisted as in transit until
        // addDeviceToSite stores the real site.
        ap.setSite("PENDING-SITE");
        apRepository.save(ap);

        // The event names currentSiteId, the site being left, not newSiteId.
        DeviceNotice event = DeviceNotice.ofSingle(
                DeviceEventAction.MOVE_SITE,
                devMac,
                DeviceTypeEnum.AP,
                currentSiteId
        );
        // eventBusService comes from the base class.
        eventBusService.post(EventType.DEVICE, event);
        return OperationResponse.SUCCESS;
    }

    @Override
    protected OperationResponse onDeviceMoved(String devMac, String siteId) {
        // Tags are assigned for the new siteId, with the single MAC wrapped in a one-element list.
        tagService.assignTags(siteId, Collections.singletonList(devMac));
        scheduleService.removeDeviceFromRebootSchedules(devMac);
        // The AP is read again rather than taken from the earlier steps. A null here means it was
        // deleted during the move. In that case the mesh cleanup, updateAp, releasePendingChildAps and
        // the MeshLinkTopology removal are all skipped, although tags and schedules have already been
        // changed.
        ApDO ap = apRepoService.getApByMac(devMac);
        if (ap == null) {
            logger.error("ap {} been deleted by some one while moving site", devMac);
            return OperationResponse.GENERAL_ERROR;
        }
        // 无线连接时，通知父节点
        if (ap.getWirelessLinked() && ap.getMeshConf() != null && !StringUtil.isEmpty(ap.getMeshConf().getParentApMac())) {
            // The parent is told to drop devMac within siteId, the site passed to this hook.
            meshSetMtrService.sendDisconnectCommand(ap.getMeshConf().getParentApMac(), devMac, siteId);
        }

        if (ap.getMeshConf() != null && !CollectionUtils.isEmpty(ap.getMeshConf().getChildApMacs())) {
            // check children who were tryToConnect this ap, remove the tryToConnect info.
            Set<String> childApMacs = ap.getMeshConf().getChildApMacs();
            for (String childApMac : childApMacs) {
                // Each child is locked by its own MAC before its real-time cache entry is touched,
                // and the finally block releases the lock even if the lookup or cast throws.
                Lock lock = DeviceLockManager.getLock(childApMac);
                lock.lock();
                try {
                    // A child missing from the real-time cache gives null and is skipped; the cast
                    // assumes any entry found is a RealTimeAp.
                    RealTimeAp rtChild = (RealTimeAp) RealTimeDeviceCache.getDevice(childApMac);
                    // Only a pending attempt aimed at this AP is cleared; a child whose tryParent
                    // is another AP, or null, keeps its value.
                    if (rtChild != null && rtChild.getWirelessLinkInfo() != null && Objects.equals(rtChild.getWirelessLinkInfo().getTryParent(), devMac)) {
                        rtChild.getWirelessLinkInfo().setTryParent(null);
                    }
                } finally {
                    lock.unlock();
                }
            }
        }

        // The reloaded record is written back through ApRepoService rather than ApRepository.
        apRepoService.saveAp(ap);

        // Child APs held pending on this AP in siteId are released, then the subtree rooted at
        // devMac is dropped from the static MeshLinkTopology.
        apMtrService.releasePendingChildAps(siteId, devMac);
        MeshLinkTopology.removeSubtree(devMac);
        return OperationResponse.SUCCESS;
    }

    @Override
    protected OperationResponse addDeviceToSite(String devMac, String currentSiteId, String newSiteId, ApDO ap) {
        // The placeholder site is replaced first, then newSiteId's config is applied, so the
        // single save stores both.
        ap.setSite(newSiteId);
        apSiteRelatedConfigger.applySiteConfigToAp(newSiteId, ap);
        apRepository.save(ap);
        // The version for this MAC is raised only after the record has been saved.
        versionRepoService.increaseCurrentVersion(devMac);
        return OperationResponse.SUCCESS;
    }

    public void setVersionRepoService(VersionRepoService versionRepoService) {
        this.versionRepoService = versionRepoService;
    }

    public void setApRepoService(ApRepoService apRepoService) {
        this.apRepoService = apRepoService;
    }

    public void setApSiteRelatedConfigger(ApSiteRelatedConfigger apSiteRelatedConfigger) {
        this.apSiteRelatedConfigger = apSiteRelatedConfigger;
    }

    public void setApMtrService(ApMtrService apMtrService) {
        this.apMtrService = apMtrService;
    }

    public void setMeshSetMtrService(MeshSetMtrService meshSetMtrService) {
        this.meshSetMtrService = meshSetMtrService;
    }

    public void setTagService(TagService tagService) {
        this.tagService = tagService;
    }

    public void setScheduleService(ScheduleService scheduleService) {
        this.scheduleService = scheduleService;
    }
}
