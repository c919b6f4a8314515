/*
 * Drives one full start of the controller in a fresh test home and checks each stage in turn.
 * TestHome.prepare writes the home, startController brings up the database on the port TestHome
 * chose, runStartupTasks builds the Spring context and starts the first-run data, device servers
 * and search servers, and shutdown stops the database again. The calls must come in that order,
 * since the bean lookups, the repository round trip and the search answer all read state that the
 * earlier calls leave in static holders such as SpringContextHolder, ConfigLoader and
 * DiscoveryState.
 */
package com.jaltatia.omada.start;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.omada.common.omadac.config.ConfigLoader;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.SystemUtil;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.manager.repository.global.setting.GeneralSettingRepoService;
import com.jaltatia.omada.service.site.CommonSiteSettingService;
import com.jaltatia.omada.service.site.Dot1xSettingService;
import com.jaltatia.omada.service.site.MeshSettingService;
import com.jaltatia.omada.service.site.RoamingSettingService;
import com.jaltatia.omada.service.site.portal.PortalAccessControlService;
import com.jaltatia.omada.start.search.DiscoveryState;
import com.jaltatia.omada.start.search.SearchRequestSender;
import com.mongodb.MongoClient;

import java.net.InetSocketAddress;
import java.util.Arrays;

import org.bson.Document;
import org.junit.jupiter.api.Test;
import org.springframework.data.mongodb.core.MongoTemplate;

class StartPathTest {

    @Test
    void startsTheDatabaseRunsTheStartupTasksAndStopsTheDatabase() throws Exception {
        TestHome.prepare();
        OmadaBootstrap bootstrap = new OmadaBootstrap();
        // A return of 0 means the controller started; any other code fails the test here, before
        // the database is checked.
        assertEquals(0, bootstrap.startController());
        // The loaded settings must hold the free port that TestHome wrote in place of the default,
        // which shows the loader read the file in the test home.
        assertEquals(String.valueOf(TestHome.mongoPort),
                ConfigLoader.getConfig("omada.properties").getProperty("eap.mongod.port"));
        try (MongoClient client = new MongoClient("127.0.0.1", TestHome.mongoPort)) {
            // The ping goes to the admin database, which every server has; an ok of 1.0 means the
            // started mongod answers on that port.
            assertEquals(1.0, ((Number) client.getDatabase("admin").runCommand(new Document("ping", 1)).get("ok")).doubleValue());
        }

        // Runs only after a successful startController, because the checks below use the database
        // that call started.
        bootstrap.runStartupTasks();
        // The application context is a startup task: it holds every bean the code looks up by name.
        for (String name : new String[] {
                "adoptFailEventListener", "adoptSuccessEventListener", "autoBackupScheduleRepository",
                "autoBackupService", "checkCloudStatusTask", "checkDeviceFwTask", "clientConnectionStatInformDecoder",
                "clientHistoryRepository", "clientMtrInit", "cloudDeviceInfoRepoService", "cloudDeviceService",
                "cloudDeviceUpgradeService", "cloudReqEventListener", "cloudUserService", "dDnsInformHandlerInit",
                "deviceInit", "deviceStatusPushTask", "deviceStompInit", "discoveryEventListener",
                "dstEventScheduleListener", "dstService", "eapDevInformDecoder", "eapFirstInformHandler",
                "eapLanInformDecoder", "eventBusService", "eventListenerInit", "fileRepoService",
                "getReplyEventListener", "hotspotEventListener", "hotspotRateLimitEventListener", "hwcService",
                "informEventListener", "internetSettingRepository", "lanNetworkRepository", "lanProfileRepository",
                "localUserService", "loopbackInformDecoder", "mailLogEventListener", "manageMessageServiceInit",
                "mapRestoreAssistUnit", "mapRestoreUnitV30100", "mapRestoreUnitV40000", "mapSiteImportUnit",
                "meshInit", "mongoTemplate", "netTrafficInformDecoder", "osgDevInformDecoder",
                "osgFirstInformHandler", "osgPortInformDecoder", "oswDevInformDecoder", "oswEventListener",
                "oswFirstInformHandler", "oswPortInformDecoder", "portalQueryEventListener",
                "portalSettingRepository", "proxyConnManageTask", "radiusService",
                "restoreSiteClearExceedEventListener", "routingEventListenerInit", "routingHandlerInit",
                "scheduleService", "sendUpgradeFileEventListener", "settingReplyEventListener",
                "siteCreateEventListener", "siteDeleteEventListener", "siteRepoService", "siteRepository",
                "siteSettingRepoService", "speedTestTask", "ssidInformDecoder", "syslogEventListener",
                "systimeEventListener", "timeoutEventListener", "topologyInit", "upgradeReplyEventListener",
                "upgradeStatusEventListener", "userRepoService", "voucherService", "vpnAutoIpSecEventListener",
                "wlanInformDecoder"}) {
            // The name doubles as the failure message, so a missing bean is reported by its name.
            assertNotNull(SpringContextHolder.getBean(name), name);
        }
        assertTrue(SpringContextHolder.getBean("mongoTemplate") instanceof MongoTemplate);
        // Its repositories work on the database: a site saved is found by its key.
        SiteRepository sites = (SiteRepository) SpringContextHolder.getBean("siteRepository");
        SiteDO site = new SiteDO();
        site.setKey("test-site");
        site.setName("Test");
        // The save and the lookup both go through the running database, so reading the name back
        // shows the repository is wired to it.
        sites.save(site);
        assertEquals("Test", sites.findByKey("test-site").getName());
        // The first-run data is a startup task: on this fresh database it stored the general setting
        // (it stops later, at the hidden AesUtil key, logged; the start goes on).
        assertNotNull(SpringContextHolder.getBean(GeneralSettingRepoService.class).getGeneralSetting("generalSetting"));
        // The site settings' services find their initial data (InitData.json) and store it for a site.
        for (Class<? extends CommonSiteSettingService<?>> type : Arrays.asList(MeshSettingService.class,
                RoamingSettingService.class, Dot1xSettingService.class, PortalAccessControlService.class)) {
            CommonSiteSettingService<?> service = SpringContextHolder.getBean(type);
            // Each service writes its initial data for the site saved above; the setting name
            // labels which of the four services failed.
            assertTrue(service.resetSetting("test-site").success(), service.getSettingName());
            assertNotNull(service.getSetting("test-site"), service.getSettingName());
        }
        // So are the device servers: manage (TCP 29811) and adopt (TCP 29812).
        for (int i = 0; i < 50 && !(SystemUtil.isPortInUse(29811) && SystemUtil.isPortInUse(29812)); i++) {
            Thread.sleep(100);
        }
        assertTrue(SystemUtil.isPortInUse(29811));
        assertTrue(SystemUtil.isPortInUse(29812));
        // The controller search servers are startup tasks: a search from this machine is answered.
        SearchRequestSender sender = new SearchRequestSender(new InetSocketAddress("127.0.0.1", 27001), "127.0.0.1");
        sender.send();
        for (int i = 0; i < 100 && !DiscoveryState.isRunning(); i++) {
            Thread.sleep(100);
        }
        // The sender is shut down before the checks, so a failed check does not leave it running.
        sender.shutdown();
        assertTrue(DiscoveryState.isRunning());
        assertEquals("127.0.0.1", DiscoveryState.getServerIp());
        // The answer must give the HTTPS management port, which is the free port TestHome wrote
        // into manage.https.port, so both are compared as text.
        assertEquals(ConfigLoader.getConfig("omada.properties").getProperty("manage.https.port"),
                String.valueOf(DiscoveryState.getServerPort()));

        bootstrap.shutdown();
        // Once shutdown returns, the database port must be free again, so the check shows that
        // mongod itself was stopped.
        assertFalse(SystemUtil.isPortInUse(TestHome.mongoPort));
    }
}
