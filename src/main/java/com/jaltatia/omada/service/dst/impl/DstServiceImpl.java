/*
 * Keeps each site's daylight saving time state in step with its settings. Saving new settings
 * drops the cached DstInfo, rebuilds it from the DstPO and time zone, posts a DST event and
 * schedules the next switchover. refreshDst is the path taken when a scheduled start or end
 * arrives: it refreshes the cached info and schedules again, so start and end tasks follow one
 * after another. The key "global" marks the global settings. sendDstConfig pushes one encoded
 * DstConfig to the site's switches, to its gateway when one exists, and to its access points.
 */
package com.jaltatia.omada.service.dst.impl;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.DstConfig;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OswSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.SiteSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingType;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.DstPO;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.manager.util.DateFormatUtil;
import com.jaltatia.omada.manager.cache.dst.DstInfo;
import com.jaltatia.omada.manager.cache.dst.DstInfoCacheManager;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.service.dst.DstService;
import com.jaltatia.omada.service.dst.event.DstEvent;
import com.jaltatia.omada.service.site.servicesetting.service.ScheduleService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 夏令时管理类
 */
@KeepClassNameAndSetter
public class DstServiceImpl implements DstService {

    private EventBusService eventBusService;

    /**
     * scheduleDst cancels the site's DST task before adding another, so each call replaces what
     * was scheduled before.
     */
    private ScheduleService scheduleService;

    private OswSetMsgService oswSetMsgService;

    private OsgSetMsgService osgSetMsgService;

    private ApSetMsgService apSetMsgService;

    @Autowired
    private GatewayRepository gatewayRepository;

    /**
     * Save dst configuration and publish task, this method check if the new DstPO will activate dst immediately
     * @param newDstPO part of new configuration
     * @param timeZoneId TimeZoneId
     * @param siteKey site key
     */
    @Override
    public OperationResponse saveDst(DstPO newDstPO, String timeZoneId, String siteKey){
        // The old status is read before the cache entry is evicted, so the event can report
        // whether DST turned on or off; a null status counts as off.
        final DstInfo beforeDst = DstInfoCacheManager.getDstInfo(siteKey);
        boolean beforeStatus = Boolean.TRUE.equals(beforeDst.getStatus());
        DstInfoCacheManager.evictDstInfo(siteKey);
        // afterDst is built straight from the new settings, not read back from the cache.
        final DstInfo afterDst = DateFormatUtil.toDstInfo(newDstPO, timeZoneId);
        boolean afterStatus = Boolean.TRUE.equals(afterDst.getStatus());

        // Config changed is always true here, while status changed is true only when the before
        // and after status differ, for example off before and on after.
        publishDstEvent(siteKey, timeZoneId, afterDst, true, beforeStatus != afterStatus);
        scheduleDst(afterDst, timeZoneId, siteKey);
        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse saveGlobalDst(DstPO globalDstPO, String timeZoneId) {
        // The global settings reuse the site path under the key "global", so publishDstEvent
        // builds a global event for them.
        return saveDst(globalDstPO, timeZoneId, "global");

    }

    /**
     * refreshDst after start time or end time
     *
     * @param timeZoneId
     * @param sitekey
     */
    @Override
    public void refreshDst(String timeZoneId, String sitekey) {
        // Takes the refreshed info from the cache manager and schedules the following switchover
        // from it; no event is posted on this path.
        DstInfo afterDst = DstInfoCacheManager.refreshDstInfo(timeZoneId, sitekey);
        scheduleDst(afterDst, timeZoneId, sitekey);
    }

    @Override
    public void publishDstEvent(String siteKey, String timeZoneId, DstInfo dstInfo, boolean isConfigChanged, boolean isStatusChanged) {
        DstEvent dstEvent;
        // The global constructor fixes siteKey to "global" and siteEvent to false, while the site
        // branch sets siteEvent to true and carries the site key.
        if ("global".equals(siteKey)) {
            dstEvent = new DstEvent(timeZoneId, dstInfo, isConfigChanged, isStatusChanged);
        } else {
            dstEvent = new DstEvent(true, timeZoneId, dstInfo, siteKey, isConfigChanged, isStatusChanged);
        }
        eventBusService.post(EventType.DST, dstEvent);
    }

    @Override
    public void sendDstConfig(String siteKey, DstInfo dstInfo) {
        // One DstConfig is built and sent to all three device kinds, so they all receive the same
        // settings.
        DstConfig dst = SiteSettingEncoder.buildDstConfig(dstInfo);
        oswSetMsgService.sendConfigToSiteAsync(siteKey, OswSettingType.DST, dst, null);
        // A site with no gateway skips the gateway message and still sends to its access points.
        GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getValue(), siteKey);
        if (gatewayDO != null) {
            osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_DST, dst, gatewayDO.getMac(), null);
        }
        apSetMsgService.sendCloneableToSiteWithCallback(siteKey, EapSettingType.ECB_DST, dst, null);
        LOG.info("Success sending config to devices.");
    }

    private void scheduleDst(DstInfo dstInfo, String timeZoneId, String siteKey){
        // Any pending DST task for the site is cancelled first; when DST is neither active nor
        // enabled, nothing new is scheduled after the cancel.
        scheduleService.cancelDstTask(siteKey);
        // While DST is active, the next task ends it at endTime.
        if (Boolean.TRUE.equals(dstInfo.getStatus())) {
            LOG.info("Add Dst Schedule {} for Site {} on {}.", false, siteKey, dstInfo.getEndTime());
            // end DST
            scheduleService.scheduleDstTask(siteKey, timeZoneId, false, dstInfo.getEndTime().longValue(), dstInfo);

        } else if (Boolean.TRUE.equals(dstInfo.getEnable())) {
            // shedule start DST
            if (System.currentTimeMillis() > dstInfo.getEndTime()) {
                // the current DST period is over, schedule the next start
                LOG.info("Add Dst Schedule {} for Site {} on {}.", true, siteKey, dstInfo.getNextStartTime());
                // When now is already past endTime, the current period is over and the start is
                // set for nextStartTime; for example, endTime 1000 and a current time of 2000
                // picks nextStartTime.
                scheduleService.scheduleDstTask(siteKey, timeZoneId, true, dstInfo.getNextStartTime().longValue(), dstInfo);
            } else {
                // the current DST period has not started yet, schedule its start
                LOG.info("Add Dst Schedule {} for Site {} on {}.", true, siteKey, dstInfo.getStartTime());
                // Otherwise the current period has not yet begun, and its startTime is used.
                scheduleService.scheduleDstTask(siteKey, timeZoneId, true, dstInfo.getStartTime().longValue(), dstInfo);
            }
        }
    }

    /**
     * These setters supply the collaborators, and each must be set before any method that uses it
     * runs; only the gateway repository is autowired.
     */
    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    public void setScheduleService(ScheduleService scheduleService) {
        this.scheduleService = scheduleService;
    }

    public void setOswSetMsgService(OswSetMsgService oswSetMsgService) {
        this.oswSetMsgService = oswSetMsgService;
    }

    public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) {
        this.osgSetMsgService = osgSetMsgService;
    }

    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }

    private static final Logger LOG = LoggerFactory.getLogger(DstServiceImpl.class);

}
