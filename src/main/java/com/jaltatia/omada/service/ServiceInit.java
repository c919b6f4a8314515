/*
 * Starts the controller's background services at startup in a fixed order: module starters, backup
 * registration, module initializers, event listeners, then Spring-managed statistics, periodic
 * tasks, the schedule and speed-test schedulers, and RADIUS. Most services are fetched from
 * SpringContextHolder, some by class and some by bean name. For each bean wrapped in a null check,
 * a missing bean is logged and skipped, so the remaining steps still run. The last step sets the
 * runtime initialized flag. The cloud API services check that flag and answer CONTROLLER_STARTING
 * until it is set.
 */
package com.jaltatia.omada.service;

import com.jaltatia.omada.cloud.CloudStartup;
import com.jaltatia.omada.common.omadac.RuntimeFlags;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.datatrack.DataTrackBootstrap;
import com.jaltatia.omada.device.monitor.MonitorStartup;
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
 * Holds only static startup code, so nothing keeps per-instance state between calls.
 */
public class ServiceInit {

    private static final Logger logger = LoggerFactory.getLogger(ServiceInit.class);

    /**
     * Private so the class cannot be instantiated; startServices is the single entry point.
     */
    private ServiceInit() {
    }

    /**
     * Runs every startup step on the calling thread in the order written. The cloud API methods
     * keep refusing work until the final flag assignment is reached, so a step that throws leaves
     * the controller reported as starting.
     */
    public static void startServices() {

        // Monitoring, cloud and data-tracking starters run before any backup registration or
        // module initialization below.
        MonitorStartup.startServices();
        CloudStartup.startTasks();
        DataTrackBootstrap.start();

        // Registration runs before the user, site and client initializers are called.
        GlobalBackupRegistrar.registerAll();

        // The user, site, client and log modules are initialized before any event listener is
        // registered or any task is started.
        UserModuleInitializer.registerAll();
        SiteInitializer.initialize();
        ClientModuleInitializer.initialize();
        OmadaLogInit.init();

        HwcBackupRegistry.register();

        // Every listener is registered before the statistics service and the periodic tasks below
        // are started.
        startEventListeners();

        // Looked up by class; a null result only logs an error, and startup continues with the
        // next step.
        StatisticInit statisticService = SpringContextHolder.getBean(StatisticInit.class);
        if (statisticService == null) {
            logger.error("Failed to start Statistic service");
        } else {
            statisticService.initStatistic();
        }

        // Scheduled through a static call, with no bean lookup and no null check.
        DbLogRollTask.schedule();

        // This block and the six after it share one pattern: fetch a task bean by class, log an
        // error when it is absent, otherwise start it.
        CheckFreeSpaceTask checkFreeSpaceTask = SpringContextHolder.getBean(CheckFreeSpaceTask.class);
        if (checkFreeSpaceTask == null) {
            logger.error("Failed to Start checkFreeSpaceTask.");
        } else {
            checkFreeSpaceTask.start();
        }

        FacebookVerifyTask facebookVerifyTask = SpringContextHolder.getBean(FacebookVerifyTask.class);
        if (facebookVerifyTask == null) {
            logger.error("Failed to Start Facebook verify task.");
        } else {
            facebookVerifyTask.start();
        }

        AuthTimeoutTask authTimeoutTask = SpringContextHolder.getBean(AuthTimeoutTask.class);
        if (authTimeoutTask == null) {
            logger.error("Failed to start auth timeout task.");
        } else {
            authTimeoutTask.start();
        }

        PortalFileClearTask portalFileClearTask = SpringContextHolder.getBean(PortalFileClearTask.class);
        if (portalFileClearTask == null) {
            logger.error("Failed to Start Portal file clear task.");
        } else {
            portalFileClearTask.start();
        }

        HotspotClearTask hotspotClearTask = SpringContextHolder.getBean(HotspotClearTask.class);
        if (hotspotClearTask == null) {
            logger.error("Failed to Start Hotspot clear task.");
        } else {
            hotspotClearTask.start();
        }

        RadiusAccountingTask radiusAccountingTask = SpringContextHolder.getBean(RadiusAccountingTask.class);
        if (radiusAccountingTask == null) {
            logger.error("Failed to start RadiusAccounting task.");
        } else {
            radiusAccountingTask.start();
        }

        VpnCertificateClearTask vpnCertificateClearTask = SpringContextHolder.getBean(VpnCertificateClearTask.class);
        if (vpnCertificateClearTask == null) {
            logger.error("Failed to start vpnCertificateClearTask");
        } else {
            // This task is started through startScheduler rather than start.
            vpnCertificateClearTask.startScheduler();
        }

        NeighborApInit neighborApInitService = SpringContextHolder.getBean(NeighborApInit.class);
        if (neighborApInitService == null) {
            logger.error("Failed to start NeighborApInit.");
        } else {
            neighborApInitService.init();
        }

        // Looked up by bean name, so the cast relies on the bean registered as scheduleService
        // being a ScheduleService.
        ScheduleService scheduleService = (ScheduleService) SpringContextHolder.getBean("scheduleService");
        if (scheduleService == null) {
            logger.error("Failed to start scheduleService");
        } else {
            //disable scheduler
            scheduleService.restartAllTasks(false);
        }

        SpeedTestTask speedTestTask = (SpeedTestTask) SpringContextHolder.getBean("speedTestTask");
        speedTestTask.startScheduler();

        // RADIUS is started after all portal tasks, including the RADIUS accounting task, have
        // been started.
        RadiusService radiusService = (RadiusService) SpringContextHolder.getBean("radiusService");
        if (radiusService == null) {
            logger.error("Failed to start radiusService");
        } else {
            radiusService.startRadius();
        }

        // Set only after every earlier step returns. Until then, the RuntimeFlags.getInitialized
        // checks in the cloud API services return CONTROLLER_STARTING.
        RuntimeFlags.setInitialized(true);
    }

    /**
     * Calls register on each listener bean in the listed order. Each bean is looked up by class or
     * by bean name, and the named lookups are cast to the listener type.
     */
    private static void startEventListeners() {
        SiteConfDeviceEventListener siteConfDeviceEventListener = SpringContextHolder.getBean(SiteConfDeviceEventListener.class);
        siteConfDeviceEventListener.register();

        OsgCacheEventListener osgCacheEventListener = SpringContextHolder.getBean(OsgCacheEventListener.class);
        osgCacheEventListener.register();

        VpnAutoIpSecEventListener vpnAutoIpSecEventListener = (VpnAutoIpSecEventListener) SpringContextHolder.getBean("vpnAutoIpSecEventListener");
        vpnAutoIpSecEventListener.register();

        SiteDeleteEventListener siteDeleteEventListener = (SiteDeleteEventListener) SpringContextHolder.getBean("siteDeleteEventListener");
        siteDeleteEventListener.register();

        GatewayPortForwardCacheListener gatewayPortForwardCacheListener = SpringContextHolder.getBean(GatewayPortForwardCacheListener.class);
        gatewayPortForwardCacheListener.register();

        RestoreSiteClearExceedEventListener restoreSiteClearExceedEventListener = (RestoreSiteClearExceedEventListener) SpringContextHolder.getBean("restoreSiteClearExceedEventListener");
        restoreSiteClearExceedEventListener.register();

        HotspotRateLimitEventListener hotspotRateLimitEventListener = (HotspotRateLimitEventListener) SpringContextHolder.getBean("hotspotRateLimitEventListener");
        hotspotRateLimitEventListener.register();

        HotspotEventListener hotspotEventListener = (HotspotEventListener) SpringContextHolder.getBean("hotspotEventListener");
        hotspotEventListener.register();

        OswEventListener oswEventListener = (OswEventListener) SpringContextHolder.getBean("oswEventListener");
        oswEventListener.register();

        DstEventScheduleListener dstEventScheduleListener = (DstEventScheduleListener) SpringContextHolder.getBean("dstEventScheduleListener");
        dstEventScheduleListener.register();
    }
}
