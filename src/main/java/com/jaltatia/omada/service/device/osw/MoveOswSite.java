/*
 * Fills in the switch-specific hooks of BaseMoveDeviceSite for moving switches between sites.
 * removeDeviceFromSite resets the switch's old-site configuration, parks it under a pending site
 * marker, saves it and posts a MOVE_SITE event carrying the original site. addDeviceToSite assigns
 * the target site, applies that site's configuration, saves and bumps the device's config version.
 * onDeviceMoved assigns the new site's tags and clears per-device settings held by other services.
 */
package com.jaltatia.omada.service.device.osw;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.device.OswSiteRelatedConfigger;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.repository.omada.device.SwitchRepository;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.event.device.DeviceEventAction;
import com.jaltatia.omada.manager.event.device.DeviceNotice;
import com.jaltatia.omada.manager.repository.device.OswRepoService;
import com.jaltatia.omada.manager.repository.device.VersionRepoService;
import com.jaltatia.omada.service.device.BaseMoveDeviceSite;
import com.jaltatia.omada.service.device.TagService;
import com.jaltatia.omada.service.site.firewall.service.AclService;
import com.jaltatia.omada.service.site.servicesetting.service.ScheduleService;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

/**
 * <p>
 *     交换机迁移站点的实现
 * </p>
 *
 */
@KeepClassNameAndSetter
public class MoveOswSite extends BaseMoveDeviceSite {
    private static final Logger log = LoggerFactory.getLogger(MoveOswSite.class);

    /**
     * Injected lazily but also given a setter below; the other collaborators are supplied only
     * through setters.
     */
    @Lazy
    @Autowired
    private SwitchRepository switchRepository;
    private VersionRepoService versionRepoService;
    private OswRepoService oswRepoService;
    private OswSiteRelatedConfigger oswSiteRelatedConfigger;

    private TagService tagService;
    private ScheduleService scheduleService;
    private AclService aclService;
    private SwitchService switchService;

    @Override
    public OperationResponse moveDeviceList(List terminalIds, String originalSiteId, String targetSiteId) {
        return moveDevices(terminalIds, originalSiteId, targetSiteId, DeviceTypeEnum.SWITCH);
    }

    protected SwitchDO checkDeviceStatus(String deviceMac) {
        return oswRepoService.getSwitchByMac(deviceMac);
    }

    /**
     * The reset runs before the site field changes and the record is saved, so it still sees the
     * switch as it stood in the original site.
     */
    protected OperationResponse applyMoveToSwitch(String deviceMac, String originalSiteId, String targetSiteId,
        SwitchDO device) {
        // 清除设备在原站点的相关配置
        oswSiteRelatedConfigger.resetSwitch(device);

        // A fixed marker rather than a real site id, stored until finishMoveSwitch sets the target
        // site.
        device.setSite("PENDING-SITE");
        switchRepository.save(device);

        // 发布事件
        DeviceNotice deviceEvent = DeviceNotice
            .ofSingle(DeviceEventAction.MOVE_SITE, deviceMac, DeviceTypeEnum.SWITCH,
                originalSiteId);
        // The event names the original site, not the target.
        eventBusService.post(EventType.DEVICE, deviceEvent);

        return OperationResponse.SUCCESS;
    }

    /**
     * Tags, PoE schedules and ACLs are handled under the new site id, while reboot schedules,
     * networks and static routes are cleared by MAC alone. No call's response is checked, and
     * SUCCESS is always returned.
     */
    @Override
    protected OperationResponse onDeviceMoved(String oswMac, String newSiteId) {
        tagService.assignTags(newSiteId, Collections.singletonList(oswMac));
        scheduleService.removeDeviceFromRebootSchedules(oswMac);
        scheduleService.removeDeviceFromPoeSchedules(newSiteId, oswMac);
        aclService.removeDeviceFromAcls(newSiteId, oswMac);

        switchService.deleteSwitchNetworks(oswMac);
        switchService.deleteSwitchStaticRoutes(oswMac);

        return OperationResponse.SUCCESS;
    }

    protected OperationResponse finishMoveSwitch(String deviceMac, String originalSiteId, String targetSiteId,
        SwitchDO device) {
        // The site is set before updateSiteConfig runs, so the configger receives the device
        // already pointing at the target site, and the following save stores both.
        device.setSite(targetSiteId);
        // 按新站点更新设备相关配置
        oswSiteRelatedConfigger.updateSiteConfig(targetSiteId, device);
        switchRepository.save(device);

        // The stored config version for the MAC is bumped only after the save.
        versionRepoService.increaseCurrentVersion(deviceMac);

        return OperationResponse.SUCCESS;
    }

    /* ------------- setter 方法 ------------- */
    public void setSwitchRepository(SwitchRepository switchRepository) {
        this.switchRepository = switchRepository;
    }

    public void setVersionRepoService(VersionRepoService versionRepoService) {
        this.versionRepoService = versionRepoService;
    }

    public void setOswRepoService(OswRepoService oswRepoService) {
        this.oswRepoService = oswRepoService;
    }

    public void setOswSiteRelatedConfigger(OswSiteRelatedConfigger oswSiteRelatedConfigger) {
        this.oswSiteRelatedConfigger = oswSiteRelatedConfigger;
    }

    public void setTagService(TagService tagService) {
        this.tagService = tagService;
    }

    public void setScheduleService(ScheduleService scheduleService) {
        this.scheduleService = scheduleService;
    }

    public void setAclService(AclService aclService) {
        this.aclService = aclService;
    }

    public void setSwitchService(SwitchService switchService) {
        this.switchService = switchService;
    }

    /**
     * The cast throws ClassCastException if the DeviceDO passed in is not a SwitchDO; getDevice
     * here only hands out SwitchDO instances.
     */
    @Override
    protected OperationResponse addDeviceToSite(String deviceMac, String originalSiteId, String targetSiteId,
        DeviceDO device) {
        return finishMoveSwitch(deviceMac, originalSiteId, targetSiteId, (SwitchDO) device);
    }

    @Override
    protected OperationResponse removeDeviceFromSite(String deviceMac, String originalSiteId, String targetSiteId,
        DeviceDO device) {
        // Same cast rule as addDeviceToSite.
        return applyMoveToSwitch(deviceMac, originalSiteId, targetSiteId, (SwitchDO) device);
    }

    /**
     * Whatever getSwitchByMac returns for the MAC is passed on unchanged.
     */
    @Override
    protected DeviceDO getDevice(String mac) {
        return checkDeviceStatus(mac);
    }
}
