package com.jaltatia.omada.service;

import com.jaltatia.omada.cloud.CloudInit;
import com.jaltatia.omada.common.spring.SpringContext;
import com.jaltatia.omada.datatrack.DataTrackInit;
import com.jaltatia.omada.device.monitor.DeviceMonitorInit;
import com.jaltatia.omada.service.auth.event.HotspotEventListener;
import com.jaltatia.omada.service.client.ClientModuleInitializer;
import com.jaltatia.omada.service.device.osw.handler.OswEventListener;
import com.jaltatia.omada.service.global.GlobalBackupRegistrar;
import com.jaltatia.omada.service.global.task.CheckFreeSpaceTask;
import com.jaltatia.omada.service.global.task.DbLogRollTask;
import com.jaltatia.omada.service.hwc.HwcBackupRegistry;
import com.jaltatia.omada.service.log.OmadaLogInit;
import com.jaltatia.omada.service.site.SiteConfDeviceEventListener;
import com.jaltatia.omada.service.site.SiteInitializer;
import com.jaltatia.omada.service.site.backup.RestoreSiteClearExceedEventListener;
import com.jaltatia.omada.service.site.event.DstEventScheduleListener;
import com.jaltatia.omada.service.site.event.HotspotRateLimitEventListener;
import com.jaltatia.omada.service.site.event.SiteDeleteEventListener;
import com.jaltatia.omada.service.site.insight.neighborap.NeighborApInit;
import com.jaltatia.omada.service.site.portal.RadiusService;
import com.jaltatia.omada.service.site.portal.task.AuthTimeoutTask;
import com.jaltatia.omada.service.site.portal.task.FacebookVerifyTask;
import com.jaltatia.omada.service.site.portal.task.HotspotClearTask;
import com.jaltatia.omada.service.site.portal.task.PortalFileClearTask;
import com.jaltatia.omada.service.site.portal.task.RadiusAccountingTask;
import com.jaltatia.omada.service.site.servicesetting.service.ScheduleService;
import com.jaltatia.omada.service.site.speedtest.SpeedTestTask;
import com.jaltatia.omada.service.site.transmission.handler.GatewayPortForwardCacheListener;
import com.jaltatia.omada.service.site.vpn.event.OsgCacheEventListener;
import com.jaltatia.omada.service.site.vpn.event.VpnAutoIpSecEventListener;
import com.jaltatia.omada.service.statistic.StatisticInit;
import com.jaltatia.omada.service.task.VpnCertificateClearTask;
import com.jaltatia.omada.service.user.UserModuleInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static entry point that starts, in a fixed order, the module initializers, the event listeners
 * and the scheduled tasks. It cannot be instantiated.
 */
public class ServiceInit {

    private static final Logger logger = LoggerFactory.getLogger(ServiceInit.class);

    private ServiceInit() {
    }

    /**
     * Steps run one after another in the order shown. Monitor, cloud and data-track init come
     * first, then backup registration and module initializers, then listeners, and then the
     * statistic service and tasks.
     */
    public static void startServices() {

        DeviceMonitorInit.init();
        CloudInit.init();
        DataTrackInit.init();

        GlobalBackupRegistrar.registerAll();

        UserModuleInitializer.registerAll();
        SiteInitializer.initialize();
        ClientModuleInitializer.init();
        OmadaLogInit.init();

        HwcBackupRegistry.register();

        // Listeners are registered after the module initializers and before any task below starts.
        // This way the tasks begin with every listener already in place.
        startEventListeners();

        // For this and each null-checked lookup below, a missing bean is logged and skipped, and
        // startup goes on with the next step.
        StatisticInit statisticService = SpringContext.getBean(StatisticInit.class);
        if (statisticService == null) {
            logger.error("Failed to start Statistic service");
        } else {
            statisticService.initStatistic();
        }

        // Scheduled through a static call, with no bean lookup.
        DbLogRollTask.schedule();

        CheckFreeSpaceTask checkFreeSpaceTask = SpringContext.getBean(CheckFreeSpaceTask.class);
        if (checkFreeSpaceTask == null) {
            logger.error("Failed to Start checkFreeSpaceTask.");
        } else {
            checkFreeSpaceTask.start();
        }

        FacebookVerifyTask facebookVerifyTask = SpringContext.getBean(FacebookVerifyTask.class);
        if (facebookVerifyTask == null) {
            logger.error("Failed to Start Facebook verify task.");
        } else {
            facebookVerifyTask.start();
        }

        AuthTimeoutTask authTimeoutTask = SpringContext.getBean(AuthTimeoutTask.class);
        if (authTimeoutTask == null) {
            logger.error("Failed to start auth timeout task.");
        } else {
            authTimeoutTask.start();
        }

        PortalFileClearTask portalFileClearTask = SpringContext.getBean(PortalFileClearTask.class);
        if (portalFileClearTask == null) {
            logger.error("Failed to Start Portal file clear task.");
        } else {
            portalFileClearTask.start();
        }

        HotspotClearTask hotspotClearTask = SpringContext.getBean(HotspotClearTask.class);
        if (hotspotClearTask == null) {
            logger.error("Failed to Start Hotspot clear task.");
        } else {
            hotspotClearTask.start();
        }

        RadiusAccountingTask radiusAccountingTask = SpringContext.getBean(RadiusAccountingTask.class);
        if (radiusAccountingTask == null) {
            logger.error("Failed to start RadiusAccounting task.");
        } else {
            radiusAccountingTask.start();
        }

        VpnCertificateClearTask vpnCertificateClearTask = SpringContext.getBean(VpnCertificateClearTask.class);
        if (vpnCertificateClearTask == null) {
            logger.error("Failed to start vpnCertificateClearTask");
        } else {
            vpnCertificateClearTask.startScheduler();
        }

        NeighborApInit neighborApInitService = SpringContext.getBean(NeighborApInit.class);
        if (neighborApInitService == null) {
            logger.error("Failed to start NeighborApInit.");
        } else {
            neighborApInitService.init();
        }

        // Looked up by bean name, so the name must match the registered bean. When found, its
        // schedules are switched off here rather than started.
        ScheduleService scheduleService = (ScheduleService) SpringContext.getBeanByName("scheduleService");
        if (scheduleService == null) {
            logger.error("Failed to start scheduleService");
        } else {
            //disable scheduler
            scheduleService.setSchedulesEnabled(false);
        }

        // Looked up by name and started without a null check, unlike the tasks above.
        SpeedTestTask speedTestTask = (SpeedTestTask) SpringContext.getBeanByName("speedTestTask");
        speedTestTask.startScheduler();

        // At startup RADIUS is stopped, not started.
        RadiusService radiusService = (RadiusService) SpringContext.getBeanByName("radiusService");
        if (radiusService == null) {
            logger.error("Failed to start radiusService");
        } else {
            radiusService.stopRadius();
        }
    }

    /**
     * Registers each listener in the order shown. Lookups by name are cast, so a bean of another
     * type under that name throws ClassCastException.
     */
    private static void startEventListeners() {
        SiteConfDeviceEventListener siteConfDeviceEventListener = SpringContext.getBean(SiteConfDeviceEventListener.class);
        siteConfDeviceEventListener.register();

        OsgCacheEventListener osgCacheEventListener = SpringContext.getBean(OsgCacheEventListener.class);
        osgCacheEventListener.register();

        VpnAutoIpSecEventListener vpnAutoIpSecEventListener = (VpnAutoIpSecEventListener) SpringContext.getBeanByName("vpnAutoIpSecEventListener");
        vpnAutoIpSecEventListener.register();

        SiteDeleteEventListener siteDeleteEventListener = (SiteDeleteEventListener) SpringContext.getBeanByName("siteDeleteEventListener");
        siteDeleteEventListener.register();

        GatewayPortForwardCacheListener gatewayPortForwardCacheListener = SpringContext.getBean(GatewayPortForwardCacheListener.class);
        gatewayPortForwardCacheListener.register();

        RestoreSiteClearExceedEventListener restoreSiteClearExceedEventListener = (RestoreSiteClearExceedEventListener) SpringContext.getBeanByName("restoreSiteClearExceedEventListener");
        restoreSiteClearExceedEventListener.register();

        HotspotRateLimitEventListener hotspotRateLimitEventListener = (HotspotRateLimitEventListener) SpringContext.getBeanByName("hotspotRateLimitEventListener");
        hotspotRateLimitEventListener.register();

        HotspotEventListener hotspotEventListener = (HotspotEventListener) SpringContext.getBeanByName("hotspotEventListener");
        hotspotEventListener.register();

        OswEventListener oswEventListener = (OswEventListener) SpringContext.getBeanByName("oswEventListener");
        oswEventListener.register();

        DstEventScheduleListener dstEventScheduleListener = (DstEventScheduleListener) SpringContext.getBeanByName("dstEventScheduleListener");
        dstEventScheduleListener.register();
    }
}
