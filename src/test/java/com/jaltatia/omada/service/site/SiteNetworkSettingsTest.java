/*
 * Starts the controller once and stores a gateway record for the Default site, then checks a
 * site's network jobs: port-forwarding conflicts, static-route listing, access-control round
 * trips, VPN creation and refusals, and clearing a forgotten gateway's UPnP stats. Requests go
 * either straight to service methods with built domain objects or through API services with JSON
 * read by one shared ObjectMapper. The two site-to-site VPN tests make their own sites with
 * newSite, so their LANs and gateways stay apart from the Default site's. Records are not removed
 * between tests.
 */
package com.jaltatia.omada.service.site;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.AccessControlApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.VpnApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.FreeAuthPolicyVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.VpnVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.PortalAccessControlVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.transmission.TransmissionApiService;
import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.grid.GridVO;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.device.message.body.osg.OsgInformBody;
import com.jaltatia.omada.device.message.manage.inform.osg.GatewayPortForwardingStats;
import com.jaltatia.omada.device.message.manage.inform.osg.InformPortForwardingStats;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeGateway;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgPortStatDTO;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.device.osg.OsgDevCapDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.PortForwardingDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.VpnUserPO;
import com.jaltatia.omada.domain.entity.omada.site.embed.DhcpSettingsDO;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnUserRepository;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.event.device.DeviceEventAction;
import com.jaltatia.omada.manager.event.device.DeviceNotice;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.service.site.portal.PortalAccessControlService;
import com.jaltatia.omada.service.site.transmission.handler.GatewayPortForwardInformHandler;
import com.jaltatia.omada.service.site.transmission.portforwardcache.PortForwardCacheManager;
import com.jaltatia.omada.service.site.transmission.service.TransmissionService;
import com.jaltatia.omada.service.site.vpn.service.VpnUserService;
import com.jaltatia.omada.start.OmadaBootstrap;
import com.jaltatia.omada.start.TestHome;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A site's network settings on the running program, through the services that the REST paths call:
 * port forwarding, the portal's access control and a VPN. The Default site gets a gateway record, as
 * adoption would store it (adoption itself cannot run here, README).
 */
class SiteNetworkSettingsTest {

    /**
     * Used both to read request JSON and, in accessControlAsRead, to turn a read result back into
     * a request object.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    private static OmadaBootstrap bootstrap;
    private static String site;

    @BeforeAll
    static void start() throws Exception {
        bootstrap = TestHome.startProgram();
        site = TestHome.defaultSite().getKey();
        // Saved before any test, so jobs on the Default site find a gateway stored for it.
        GatewayDO gateway = new GatewayDO();
        gateway.setMac("AA-BB-CC-00-00-03");
        gateway.setSite(site);
        SpringContextHolder.getBean(GatewayRepository.class).save(gateway);
    }

    @AfterAll
    static void stop() {
        // start may fail before bootstrap is set, so shutdown runs only when there is a program to
        // stop.
        if (bootstrap != null) {
            bootstrap.shutdown();
        }
    }

    private static void assertOk(OperationResponse response) {
        assertEquals(0, response.getErrorCode(), response.getMsg());
    }

    private static PortForwardingDO rule(String name, boolean dmz, String externalPort) {
        PortForwardingDO rule = new PortForwardingDO();
        rule.setSite(site);
        rule.setName(name);
        rule.setStatus(true);
        rule.setFrom(0);
        rule.setDMZ(dmz);
        rule.setInterfaceWanPortId(Collections.singletonList(1));
        rule.setExternalPort(externalPort);
        rule.setForwardIp("192.168.0.10");
        rule.setForwardPort(externalPort);
        rule.setProtocol(0);
        return rule;
    }

    @Test
    void portForwardingRulesAreSavedAndAnOverlapOrASecondDmzOnOneWanRefused() throws Exception {
        TransmissionService transmission = SpringContextHolder.getBean(TransmissionService.class);
        // Kept in a variable so the id the add fills in can be reused for the edit.
        PortForwardingDO web = rule("Web", false, "8000-8080");
        assertOk(transmission.addPortForwarding(web));
        assertOk(transmission.addPortForwarding(rule("Mail", false, "25")));
        // Host is the only DMZ rule on WAN 1; its 1-65535 range is accepted next to the two ranges
        // above.
        assertOk(transmission.addPortForwarding(rule("Host", true, "1-65535")));
        OperationResponse listed = SpringContextHolder.getBean(TransmissionApiService.class)
                .listPortForwardings(site, JSON.readValue("{\"currentPage\":1,\"currentPageSize\":10}", QueryDataVO.class));
        // Three rows after three accepted adds; this holds while no other test in the class adds
        // port forwarding.
        assertEquals(3, ((GridVO<?>) listed.getResult()).getTotalRows());

        // an edit is not refused by the rule's own stored copy
        PortForwardingDO edited = rule("Web 2", false, "8000-8080");
        edited.setId(web.getId());
        assertOk(transmission.editPortForwarding(edited));
        // 8050-8100 overlaps the edited Web rule's 8000-8080 on 8050 to 8080, so it is refused
        // with CONFLICT_PF.
        assertEquals(ErrorCode.CONFLICT_PF.getCode(), transmission.addPortForwarding(rule("Alt", false, "8050-8100")).getErrorCode());
        // A second DMZ rule on WAN 1 is refused with the same code.
        assertEquals(ErrorCode.CONFLICT_PF.getCode(), transmission.addPortForwarding(rule("Host 2", true, "1-65535")).getErrorCode());
    }

    @Test
    void staticRoutesAreListedWithAnEmptySearchKey() throws Exception {
        // An empty searchKey is sent, which must not fail the listing.
        assertOk(SpringContextHolder.getBean(TransmissionApiService.class).listStaticRoutings(site,
                JSON.readValue("{\"currentPage\":1,\"currentPageSize\":10,\"searchKey\":\"\"}", QueryDataVO.class)));
    }

    private static PortalAccessControlVO accessControlAsRead() throws Exception {
        // The result is written to JSON and read back as PortalAccessControlVO, the form a client
        // sends back after reading it.
        Object read = SpringContextHolder.getBean(AccessControlApiService.class).getPortalAccessControl(site).getResult();
        return JSON.readValue(JSON.writeValueAsString(read), PortalAccessControlVO.class);
    }

    @Test
    void accessControlPoliciesSentBackAsReadAreKeptAndCanBeEdited() throws Exception {
        // the site's initial access-control setting, as SiteService.initSiteConfig makes it
        assertOk(SpringContextHolder.getBean(PortalAccessControlService.class).resetSetting(site));
        AccessControlApiService accessControl = SpringContextHolder.getBean(AccessControlApiService.class);
        assertOk(accessControl.updatePortalAccessControl(site, JSON.readValue("{\"preAuthAccessEnable\":true,\"freeAuthClientEnable\":false,"
                + "\"preAuthAccessPolicies\":[{\"type\":1,\"ip\":\"10.0.0.0\",\"subnetMask\":24}]}", PortalAccessControlVO.class)));
        // Sending back exactly what was read, ids included, must keep the policy.
        assertOk(accessControl.updatePortalAccessControl(site, accessControlAsRead()));
        FreeAuthPolicyVO kept = accessControlAsRead().getPreAuthAccessPolicies().get(0);
        assertEquals("10.0.0.0", kept.getIp());

        PortalAccessControlVO edit = accessControlAsRead();
        // Only the mask changes, from 24 to 16; the id read with it is sent back.
        edit.getPreAuthAccessPolicies().get(0).setSubnetMask(16);
        assertOk(accessControl.updatePortalAccessControl(site, edit));
        FreeAuthPolicyVO edited = accessControlAsRead().getPreAuthAccessPolicies().get(0);
        assertEquals(Integer.valueOf(16), edited.getSubnetMask());
        // The same id after the edit shows the entry was changed in place, not replaced.
        assertEquals(kept.getId(), edited.getId());
    }

    @Test
    void aPptpServerWithoutNetworksIsSaved() throws Exception {
        assertOk(SpringContextHolder.getBean(VpnApiService.class).addVpn(JSON.readValue("{\"name\":\"Road\",\"purpose\":1,\"clientVpnType1\":0,"
                + "\"clientVpnType2\":1,\"encryption\":1,\"ipPool\":{\"ip\":\"10.8.0.0\",\"mask\":24},\"wans\":[1]}", VpnVO.class), site));
        assertNotNull(SpringContextHolder.getBean(VpnRepository.class).findBySiteAndName(site, "Road"));
    }

    @Test
    void aPptpServerTurnedIntoAClientLeavesItsUsersServerLists() throws Exception {
        VpnApiService vpnApi = SpringContextHolder.getBean(VpnApiService.class);
        assertOk(vpnApi.addVpn(JSON.readValue("{\"name\":\"Staff\",\"purpose\":1,\"clientVpnType1\":0,"
                + "\"clientVpnType2\":1,\"encryption\":1,\"ipPool\":{\"ip\":\"10.9.0.0\",\"mask\":24},\"wans\":[2]}", VpnVO.class), site));
        String vpnId = SpringContextHolder.getBean(VpnRepository.class).findBySiteAndName(site, "Staff").getId();
        VpnUserPO user = new VpnUserPO();
        user.setSite(site);
        user.setUsername("alice");
        user.setPassword("secret1");
        // A mutable list holding the server's id, so the user starts as a member of it.
        user.setServers(new ArrayList<>(Collections.singletonList(vpnId)));
        assertOk(SpringContextHolder.getBean(VpnUserService.class).addVpnUser(user));

        // clientVpnType1 changes from 0 to 1 with a remote IP and no pool; the user's server list
        // must then lose the id.
        assertOk(vpnApi.updateVpn(JSON.readValue("{\"name\":\"Staff\",\"purpose\":1,\"clientVpnType1\":1,"
                + "\"clientVpnType2\":1,\"encryption\":1,\"remoteIp\":\"203.0.113.5\",\"wans\":[2]}", VpnVO.class), site, vpnId));
        assertTrue(SpringContextHolder.getBean(VpnUserRepository.class).findBySiteAndUsername(site, "alice").getServers().isEmpty());
    }

    @Test
    void aForgottenGatewaysUpnpEntriesLeaveItsSitesPortForwardingStats() {
        // One UPnP entry with id 1, reported for gateway AA-BB-CC-00-00-3F under the Default site.
        GatewayPortForwardingStats upnp = new GatewayPortForwardingStats();
        upnp.setEntryId(1);
        upnp.setName("Game");
        InformPortForwardingStats stats = new InformPortForwardingStats();
        stats.setUpnps(Collections.singletonList(upnp));
        OsgInformBody inform = new OsgInformBody();
        inform.setPortForwardingStats(stats);
        SpringContextHolder.getBean(GatewayPortForwardInformHandler.class).handle("AA-BB-CC-00-00-3F", site, null, inform,
                System.currentTimeMillis());
        // One cached entry for the site shows the inform was kept.
        assertEquals(1, PortForwardCacheManager.getCache(site).size());

        // A FORGET notice for that gateway must clear the site's cached entries; the check right
        // after expects this done once post returns.
        SpringContextHolder.getBean(EventBusService.class).post(EventType.DEVICE,
                DeviceNotice.ofSingle(DeviceEventAction.FORGET, "AA-BB-CC-00-00-3F", DeviceTypeEnum.GATEWAY, site));
        assertTrue(PortForwardCacheManager.getCache(site).isEmpty());
    }

    private static LanNetworkDO lan(String siteKey, String start, String end) {
        LanNetworkDO lan = new LanNetworkDO();
        lan.setSite(siteKey);
        lan.setPurpose("interface");
        lan.setDhcpSettings(new DhcpSettingsDO());
        lan.getDhcpSettings().setEnable(true);
        lan.getDhcpSettings().setIpaddrStart(start);
        lan.getDhcpSettings().setIpaddrEnd(end);
        return lan;
    }

    /** A new site, stored by the site service, with its lock. */
    private static String newSite(String name) {
        SiteDO created = new SiteDO(name, false);
        created.setTimeZone("UTC");
        // createSite answers the stored SiteDO; its generated key is returned after the site's
        // lock is made.
        String key = ((SiteDO) SpringContextHolder.getBean(SiteRepoService.class).createSite(created).getResult()).getKey();
        SiteLockManager.initSiteLock(key);
        return key;
    }

    @Test
    void anAutoIpsecVpnToASiteWhoseLanOverlapsTheLocalLanIsRefused() throws Exception {
        String localSite = newSite("VPN Local");
        LanNetworkRepository lans = SpringContextHolder.getBean(LanNetworkRepository.class);
        lans.save(lan(localSite, "192.168.60.100", "192.168.60.199"));
        // vpn-remote-site appears only on this LAN record; no site is created for it.
        lans.save(lan("vpn-remote-site", "192.168.60.150", "192.168.60.250"));

        OperationResponse response = SpringContextHolder.getBean(VpnApiService.class).addVpn(JSON.readValue(
                "{\"name\":\"To Remote\",\"purpose\":0,\"siteVpnType\":0,\"remoteSite\":\"vpn-remote-site\",\"wans\":[1]}",
                VpnVO.class), localSite);
        // Refused with the remote-site LAN conflict code.
        assertEquals(ErrorCode.VPN_REMOTE_SITE_LAN_CONFLICT.getCode(), response.getErrorCode());
    }

    @Test
    void anAutoIpsecVpnToItsOwnSiteIsRefused() throws Exception {
        String ownSite = newSite("VPN Self");
        GatewayDO gateway = new GatewayDO();
        gateway.setMac("AA-BB-CC-00-00-70");
        gateway.setSite(ownSite);
        // An empty capability record.
        gateway.setDevCap(new OsgDevCapDO());
        SpringContextHolder.getBean(GatewayRepository.class).save(gateway);
        // the gateway online, so the remote site's checks pass to the remote IP's
        RealTimeGateway online = new RealTimeGateway(gateway.getMac());
        online.setSite(ownSite);
        online.setStatus(DeviceStatusEnum.CONNECTED);
        OsgPortStatDTO wan = new OsgPortStatDTO();
        wan.setMode(0);
        online.setPortStatList(Collections.singletonList(wan));
        // Put in the real-time cache so the site's gateway reads as connected with one WAN port in
        // mode 0.
        RealTimeDeviceCache.putDevice(gateway.getMac(), online);
        try {
            OperationResponse response = SpringContextHolder.getBean(VpnApiService.class).addVpn(JSON.readValue(
                    "{\"name\":\"To Itself\",\"purpose\":0,\"siteVpnType\":0,\"remoteSite\":\"" + ownSite
                            + "\",\"remoteIp\":\"not a host\",\"wans\":[1]}", VpnVO.class), ownSite);
            // The remote site is the local one and the remote IP is not a host; the answer is the
            // general parameter error.
            assertEquals(OperationResponse.PARAM_ERROR.getErrorCode(), response.getErrorCode());
        } finally {
            // Removed in finally so the cached gateway does not outlive the test even when the
            // assertion fails.
            RealTimeDeviceCache.removeDevice(gateway.getMac());
        }
    }
}

