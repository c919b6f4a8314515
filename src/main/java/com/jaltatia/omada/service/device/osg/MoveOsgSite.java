/*
 * Moves gateways between sites by supplying the gateway-specific steps that BaseMoveDeviceSite
 * drives through moveDevices with type GATEWAY. getDevice loads the gateway by MAC, and
 * removeDeviceFromSite refuses a destination that already has a gateway, resets its location,
 * parks it under a placeholder site and posts a move notice. addDeviceToSite gives it the
 * destination site, applies WAN configuration, saves it and raises its config version, and
 * onDeviceMoved clears tags, reboot schedules and the source site's IPv6 settings. Until
 * addDeviceToSite runs, the stored gateway belongs to neither site.
 */
package com.jaltatia.omada.service.device.osg;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.device.OsgSiteRelatedConfigger;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.event.device.DeviceEventAction;
import com.jaltatia.omada.manager.event.device.DeviceNotice;
import com.jaltatia.omada.manager.repository.device.OsgRepoService;
import com.jaltatia.omada.manager.repository.device.VersionRepoService;
import com.jaltatia.omada.manager.repository.site.LanNetworkRepoService;
import com.jaltatia.omada.manager.repository.site.WanSettingRepoService;
import com.jaltatia.omada.service.device.BaseMoveDeviceSite;
import com.jaltatia.omada.service.device.TagService;
import com.jaltatia.omada.service.site.servicesetting.service.ScheduleService;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

@KeepClassNameAndSetter
public class MoveOsgSite extends BaseMoveDeviceSite<GatewayDO> {

    private static final Logger LOGGER = LoggerFactory.getLogger(MoveOsgSite.class);

    /**
     * Spring injects a lazy proxy here, so the repository bean is resolved on first use; the other
     * dependencies below are set through setters.
     */
    @Autowired
    @Lazy
    private GatewayRepository gatewayRepository;

    private VersionRepoService versionRepoService;
    private OsgRepoService osgRepoService;
    private WanSettingRepoService wanSettingRepoService;
    private OsgSiteRelatedConfigger osgSiteRelatedConfigger;
    private TagService tagService;
    private ScheduleService scheduleService;
    private LanNetworkRepoService lanNetworkRepoService;

    @Override
    public OperationResponse moveDeviceList(List<String> deviceMacList, String oldSite, String newSite) {
        return moveDevices(deviceMacList, oldSite, newSite, DeviceTypeEnum.GATEWAY);
    }

    protected GatewayDO checkDeviceStatus(String deviceMac) {
        return osgRepoService.getGatewayByMac(deviceMac);
    }


    @Override
    protected OperationResponse removeDeviceFromSite(String deviceMac, String oldSite, String newSite, GatewayDO osgDO) {
        // This check runs before any change, so a refused move leaves the gateway record as it
        // was.
        if (gatewayRepository.existsByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), newSite)) {
            LOGGER.warn("Dest site {} already has gateway, stopping move site", newSite);
            return new OperationResponse(ErrorCode.GATEWAY_ALREADY_EXIST);
        }

        osgSiteRelatedConfigger.resetGatewayLocation(osgDO);

        // The gateway is saved under a placeholder site that is neither the old site nor the new
        // one. Only addDeviceToSite assigns desSite.
        osgDO.setSite("PENDING-SITE");
        gatewayRepository.save(osgDO);

        // Posted after the placeholder save, naming oldSite as the site the gateway left.
        DeviceNotice deviceEvent = DeviceNotice.ofSingle(DeviceEventAction.MOVE_SITE, deviceMac, DeviceTypeEnum.GATEWAY, oldSite);
        eventBusService.post(EventType.DEVICE, deviceEvent);
        return OperationResponse.SUCCESS;
    }

    @Override
    protected OperationResponse onDeviceMoved(String gatewayMac, String sourceSite) {
        // With TagServiceImpl, assignTags removes the gateway MAC from the source site's tags, and
        // does nothing for a blank site.
        tagService.assignTags(sourceSite, Collections.singletonList(gatewayMac));
        // The gateway is removed from the reboot schedules.
        scheduleService.removeDeviceFromRebootSchedules(gatewayMac);

        // The source site's WAN and LAN IPv6 settings are cleared.
        wanSettingRepoService.resetWanIpv6Config(sourceSite);
        lanNetworkRepoService.resetIpv6Config(sourceSite);
        // Returns success whatever the calls above did, since none of their return values are
        // read.
        return OperationResponse.SUCCESS;
    }

    @Override
    protected OperationResponse addDeviceToSite(String deviceMac, String site, String desSite, GatewayDO osgDO) {
        // The site is set before applySiteWanConfig so the configger receives the object already
        // under desSite, and the save after it stores both the site and any WAN changes made.
        osgDO.setSite(desSite);

        osgSiteRelatedConfigger.applySiteWanConfig(site, desSite, osgDO);
        gatewayRepository.save(osgDO);

        // Runs only after the save, raising the current config version recorded for this MAC.
        versionRepoService.increaseCurrentVersion(deviceMac);

        return OperationResponse.SUCCESS;
    }

    public void setVersionRepoService(VersionRepoService versionRepoService) {
        this.versionRepoService = versionRepoService;
    }

    public void setOsgRepoService(OsgRepoService osgRepoService) {
        this.osgRepoService = osgRepoService;
    }

    public void setWanSettingRepoService(WanSettingRepoService wanSettingRepoService) {
        this.wanSettingRepoService = wanSettingRepoService;
    }

    public void setOsgSiteRelatedConfigger(OsgSiteRelatedConfigger osgSiteRelatedConfigger) {
        this.osgSiteRelatedConfigger = osgSiteRelatedConfigger;
    }

    public void setTagService(TagService tagService) {
        this.tagService = tagService;
    }

    public void setScheduleService(ScheduleService scheduleService) {
        this.scheduleService = scheduleService;
    }

    public void setLanNetworkRepoService(LanNetworkRepoService lanNetworkRepoService) {
        this.lanNetworkRepoService = lanNetworkRepoService;
    }

    /**
     * Delegates to checkDeviceStatus, so both return the same osgRepoService lookup.
     */
    @Override
    protected GatewayDO getDevice(String deviceMac) {
        return checkDeviceStatus(deviceMac);
    }
}
