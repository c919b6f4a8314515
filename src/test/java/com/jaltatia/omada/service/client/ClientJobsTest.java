/*
 * Starts the controller once, stores an AP record for the Default site, and makes each client
 * known by passing a one-client inform through EapClientInformHandler, the path an AP's report
 * takes. Tests then act through the client, access-control and portal services and check results
 * in RealTimeClientCache, ClientRepoService and the repositories. Each test uses its own client
 * MAC, so one test's clients do not change another's checks. The AP record and anything else a
 * test stores stay for the rest of the class.
 */
package com.jaltatia.omada.service.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.omada.apigateway.api.service.client.ClientApiService;
import com.jaltatia.omada.apigateway.api.service.client.ClientRateLimitSettingVO;
import com.jaltatia.omada.apigateway.api.service.client.ClientSettingVO;
import com.jaltatia.omada.apigateway.api.service.client.ClientVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.AccessControlApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.FreeAuthPolicyVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.PortalAccessControlVO;
import com.jaltatia.omada.common.constant.PortalAuthTypeEnum;
import com.jaltatia.omada.common.constant.portal.PortalAuthStatus;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.device.message.body.eap.EapInformBody;
import com.jaltatia.omada.device.message.manage.inform.eap.ClientStats;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClientCache;
import com.jaltatia.omada.device.monitor.client.inform.EapClientInformHandler;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStat5MinPO;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.ExternalPortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.FreeAuthPolicyPO;
import com.jaltatia.omada.domain.repository.data.AuthRecordRepository;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.FreeAuthPolicyRepository;
import com.jaltatia.omada.manager.repository.client.ClientRepoService;
import com.jaltatia.omada.service.site.portal.FreeAuthPolicyService;
import com.jaltatia.omada.service.site.portal.PortalAccessControlService;
import com.jaltatia.omada.service.statistic.client.ClientStatistic;
import com.jaltatia.omada.start.OmadaBootstrap;
import com.jaltatia.omada.start.TestHome;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A site's client jobs through the service of their REST paths, with the controller started once. The site's
 * AP record is stored through ApRepository (adoption itself is blocked, README) and each client is made known
 * as the AP's inform makes it: the inform's client list through the program's EAP client inform handler.
 */
class ClientJobsTest {

    /**
     * MAC of the site's AP; every inform below is handled as coming from this device.
     */
    private static final String AP = "AA-BB-CC-00-48-00";

    private static OmadaBootstrap bootstrap;
    private static String site;

    @BeforeAll
    static void start() throws Exception {
        bootstrap = TestHome.startProgram();
        site = TestHome.defaultSite().getKey();
        // Stored before any test so each inform names a device recorded on the site; only MAC,
        // name, model and site are set.
        ApDO ap = new ApDO();
        ap.setMac(AP);
        ap.setName(AP);
        ap.setModel("EAP245");
        ap.setSite(site);
        SpringContextHolder.getBean(ApRepository.class).save(ap);
    }

    @AfterAll
    static void stop() {
        // start may fail before bootstrap is set, so shutdown runs only when there is a program to
        // stop.
        if (bootstrap != null) {
            bootstrap.shutdown();
        }
    }

    /** The AP's inform reporting one wireless client, as the AP stand-in reports it. */
    private static void inform(String mac) {
        // One wireless client on radio 0 with small traffic counters and a 60 s association time,
        // the time the five-minute record test expects to see counted.
        ClientStats client = new ClientStats();
        client.setMac(mac);
        client.setRadioId(0);
        client.setSsid("StandIn");
        client.setRssi(-50);
        client.setActiveTime("0 days 0:01:00");
        client.setAssociationTime(60);
        client.setUp(1000L);
        client.setDown(2000L);
        client.setTxPacket(10L);
        client.setRxPacket(20L);
        EapInformBody body = new EapInformBody();
        body.setClients(Collections.singletonList(client));
        // The client must be in the real-time cache once handle returns, since the check right
        // after reads it.
        SpringContextHolder.getBean(EapClientInformHandler.class).handle(null, site, AP, body, System.currentTimeMillis());
        // The MAC is the failure message, so a missing client is named.
        assertNotNull(RealTimeClientCache.getClient(site, mac), mac);
    }

    @Test
    void authAuthorizesUnauthUnauthorizesAndKeepsTheRecordDeleteForgets() {
        String mac = "AA-BB-CC-00-48-01";
        inform(mac);
        ClientApiService api = SpringContextHolder.getBean(ClientApiService.class);
        // Authorizing sets AUTHORIZED in the real-time cache, read back before unauthorizing.
        assertEquals(0, api.authorizeClient(site, mac).getErrorCode());
        assertEquals(PortalAuthStatus.AUTHORIZED.code, RealTimeClientCache.getClient(site, mac).getAuthStatus());
        assertEquals(0, api.unauthorizeClient(site, mac).getErrorCode());
        // getClient still answers after unauthorizing, so the client is kept; only forget removes
        // it.
        assertEquals(0, api.getClient(site, mac).getErrorCode());
        assertEquals(PortalAuthStatus.UNAUTHORIZED.code, RealTimeClientCache.getClient(site, mac).getAuthStatus());
        assertEquals(0, api.forgetClient(site, mac).getErrorCode());
        // After forget no stored client is left for this MAC on the site.
        assertNull(SpringContextHolder.getBean(ClientRepoService.class).findByMacAndSite(mac, site));
    }

    @Test
    void enablingAClientsRateLimitIsStoredAndCounted() {
        String mac = "AA-BB-CC-00-48-02";
        inform(mac);
        // Only the upload side is set: enabled, unit 1, limit 512; the download fields stay unset.
        ClientRateLimitSettingVO limit = new ClientRateLimitSettingVO();
        limit.setUpEnable(true);
        limit.setUpUnit(1);
        limit.setUpLimit(512L);
        ClientSettingVO setting = new ClientSettingVO();
        setting.setRateLimit(limit);
        ClientApiService api = SpringContextHolder.getBean(ClientApiService.class);
        assertEquals(0, api.updateClientSetting(site, mac, setting).getErrorCode());
        ClientRateLimitSettingVO stored = ((ClientVO) api.getClient(site, mac).getResult()).getRateLimit();
        // The overall enable flag reads TRUE though only upEnable was sent, so enabling one
        // direction turns the client's limit on.
        assertEquals(Boolean.TRUE, stored.getEnable());
        assertEquals(Long.valueOf(512L), stored.getUpLimit());
        // Exactly one rate-limited client on the site, this one, since no other test here sets a
        // limit.
        assertEquals(1L, SpringContextHolder.getBean(ClientRepoService.class).countRateLimitedBySite(site));
    }

    @Test
    void theSiteSsidsAreFoundByTheirIds() {
        SsidRepository ssids = SpringContextHolder.getBean(SsidRepository.class);
        List<String> ids = new ArrayList<>();
        // Two SSIDs saved straight to the repository; their generated ids come from save.
        for (String name : new String[] {"Guest", "Staff"}) {
            SsidDO ssid = new SsidDO();
            ssid.setSite(site);
            ssid.setName(name);
            ids.add(ssids.save(ssid).getId());
        }
        // Both ids are passed in one list, so the lookup must return both records for the site.
        assertEquals(2, ssids.findByIdAndSite(ids, site).size());
    }

    @Test
    void clearingInvalidAuthRecordsRemovesTheOldestFirst() {
        AuthRecordRepository records = SpringContextHolder.getBean(AuthRecordRepository.class);
        // Two invalid records with starts 1 and 2, so start 1 is the oldest.
        for (long start = 1; start <= 2; start++) {
            AuthRecordDO record = new AuthRecordDO();
            record.setValid(false);
            record.setStart(start);
            records.save(record);
        }
        // Asking to clear one answers 1, the number removed.
        assertEquals(1, records.clearOldestInvalid(1));
        // Among records starting at 2 or earlier only start 2 is left, so start 1, the oldest, was
        // removed first; null or later starts are filtered out.
        assertEquals(Collections.singletonList(2L), records.findAll().stream().map(AuthRecordDO::getStart)
                .filter(start -> start != null && start <= 2).collect(Collectors.toList()));
    }

    @Test
    void reenablingFreeAuthClientsWithoutAListKeepsTheStoredPolicies() {
        PortalAccessControlService setting = SpringContextHolder.getBean(PortalAccessControlService.class);
        // Reset so the site starts from its initial access-control setting.
        setting.resetSetting(site);
        FreeAuthPolicyVO policy = new FreeAuthPolicyVO();
        // Policy type 4 for one client MAC, the only entry the list will hold.
        policy.setType(4);
        policy.setClientMac("AA-BB-CC-00-48-03");
        PortalAccessControlVO vo = new PortalAccessControlVO();
        vo.setPreAuthAccessEnable(false);
        vo.setFreeAuthClientEnable(true);
        vo.setFreeAuthClientPolicies(Collections.singletonList(policy));
        AccessControlApiService api = SpringContextHolder.getBean(AccessControlApiService.class);
        assertEquals(0, api.updatePortalAccessControl(site, vo).getErrorCode());
        // Disabling with no list sent, then enabling again with none: the stored policy must
        // survive both calls.
        vo.setFreeAuthClientPolicies(null);
        vo.setFreeAuthClientEnable(false);
        assertEquals(0, api.updatePortalAccessControl(site, vo).getErrorCode());
        vo.setFreeAuthClientEnable(true);
        assertEquals(0, api.updatePortalAccessControl(site, vo).getErrorCode());
        // The stored list still holds the one MAC sent in the first call.
        assertEquals(Collections.singletonList("AA-BB-CC-00-48-03"), setting.getSetting(site).getFreeAuthClientPolicies()
                .stream().map(FreeAuthPolicyPO::getClientMac).collect(Collectors.toList()));
    }

    @Test
    void aClientsAssociationTimeIsCountedInItsSitesFiveMinuteRecordAndNotAsAFailure() {
        inform("AA-BB-CC-00-48-04");
        // The collection covers every site; only the first record for this site is taken.
        AssociationTimeStat5MinPO stat = SpringContextHolder.getBean(ClientStatistic.class).collectAssociationTimeStats5Min()
                .stream().filter(record -> site.equals(record.getSite())).findFirst().orElse(null);
        assertNotNull(stat, "no association time record for the site");
        // No failures, and at least one association counted, from the client just informed.
        assertEquals(Integer.valueOf(0), stat.getAssociationFailures());
        assertTrue(stat.getATimes().stream().mapToInt(Integer::intValue).sum() >= 1, stat.toString());
    }

    @Test
    void anExternalPortalServerInIpModeKeepsOneFreeAuthEntryWhenUpdatedAndHasItRemovedWhenDeleted() {
        ExternalPortalSettingPO server = new ExternalPortalSettingPO();
        server.setHostType(1);
        server.setServerIp("192.0.2.10");
        server.setServerPort(8080);
        // the URL kept from the URL host mode it had before
        server.setServerUrl("portal.example.com");
        PortalSettingPO portal = new PortalSettingPO();
        // A fixed id; the same object is passed as both the old and new setting in the update.
        portal.setId("external-portal-ip-mode");
        portal.setSite(site);
        portal.setAuthType(PortalAuthTypeEnum.EXTERNAL_PORTAL_SERVER.getValue());
        portal.setExternalPortal(server);
        FreeAuthPolicyService service = SpringContextHolder.getBean(FreeAuthPolicyService.class);
        FreeAuthPolicyRepository policies = SpringContextHolder.getBean(FreeAuthPolicyRepository.class);
        assertEquals(0, service.addFreeAuthPolicy(portal).getErrorCode());
        // An update with the same setting on both sides must not add a second entry.
        assertEquals(0, service.updateFreeAuthPolicy(portal, portal).getErrorCode());
        assertEquals(1, policies.findBySite(site).stream().filter(policy -> "192.0.2.10:8080".equals(policy.getUrl())).count());
        assertEquals(0, service.deleteFreeAuthPolicy(portal).getErrorCode());
        // After delete no entry with that URL is left on the site.
        assertFalse(policies.findBySite(site).stream().anyMatch(policy -> "192.0.2.10:8080".equals(policy.getUrl())));
    }
}
