/*
 * Runs controller services inside one program that start() boots and stop() shuts down, and checks
 * device timeouts, discovery handling, AP IP and SSID settings, switch LAG and port edits, ACL and
 * WAN IPv6 encoding, and mesh parent election. connected() puts a device straight into the static
 * RealTimeDeviceCache as Connected. connectedSwitchWithLag1() also writes the switch, its LAGs and
 * its version record to the repositories. For switch edits, the tests read the setting the API
 * queued from SettingBodyCache under the switch's MAC. The cache and the repositories are shared
 * by every test, so each test uses MACs that no other test uses.
 */
package com.jaltatia.omada.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.omada.apigateway.api.service.device.SwitchApiService;
import com.jaltatia.omada.apigateway.api.service.device.dto.osw.OswLagVO;
import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.DuplexMode;
import com.jaltatia.omada.common.constant.LinkSpeedConst;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.event.EventMessage;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.event.TimeoutType;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.adopt.osw.OswDevCap;
import com.jaltatia.omada.device.message.body.eap.EapDiscoveryBody;
import com.jaltatia.omada.device.message.body.osg.OsgDiscoveryBody;
import com.jaltatia.omada.device.message.body.osw.OswDiscoveryBody;
import com.jaltatia.omada.device.message.body.osw.OswConfigBody;
import com.jaltatia.omada.device.message.header.DeviceHeader;
import com.jaltatia.omada.device.message.manage.config.eap.LanSetting;
import com.jaltatia.omada.device.message.manage.config.osg.OsgNetworkEntry;
import com.jaltatia.omada.device.message.manage.config.osg.WanIpv6Config;
import com.jaltatia.omada.device.message.manage.config.osw.OswAclEntry;
import com.jaltatia.omada.device.message.manage.config.osw.lag.OswLagConfig;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeGateway;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.device.monitor.cache.device.bo.eap.CandidateParentApBO;
import com.jaltatia.omada.device.monitor.device.OswSiteRelatedConfigger;
import com.jaltatia.omada.device.monitor.device.event.TimeoutEventListener;
import com.jaltatia.omada.device.monitor.discovery.handler.EapDiscoveryHandler;
import com.jaltatia.omada.device.monitor.discovery.handler.OsgDiscoveryHandler;
import com.jaltatia.omada.device.monitor.discovery.handler.OswDiscoveryHandler;
import com.jaltatia.omada.device.monitor.manage.message.encoder.WanSettingServiceEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.eap.EapSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osw.OswAclEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osw.OswPortSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.SettingBodyCache;
import com.jaltatia.omada.device.monitor.mesh.MeshService;
import com.jaltatia.omada.device.monitor.mesh.scan.MeshLinkTopology;
import com.jaltatia.omada.device.monitor.util.DeviceConverter;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.SsidOverrideDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.OswLinkCap;
import com.jaltatia.omada.domain.entity.omada.device.embed.IpSettingDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswDeviceMiscDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswLagDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;
import com.jaltatia.omada.domain.entity.omada.site.AclDO;
import com.jaltatia.omada.domain.entity.omada.site.LanProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.WlanGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.AclPortDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.WanPortIpv6SettingPO;
import com.jaltatia.omada.domain.repository.omada.device.OswLagRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswPortRepository;
import com.jaltatia.omada.domain.repository.omada.device.SwitchRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanProfileRepository;
import com.jaltatia.omada.domain.repository.omada.site.WlanGroupRepository;
import com.jaltatia.omada.manager.repository.device.ApRepoService;
import com.jaltatia.omada.manager.repository.device.VersionRepoService;
import com.jaltatia.omada.service.device.eap.ApService;
import com.jaltatia.omada.start.OmadaBootstrap;
import com.jaltatia.omada.start.TestHome;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A device's connected timeout, an access point's default IP setting, a switch's LAG deletion and
 * member edit, and a Connected switch that signs in again, with the controller started once; the
 * devices are put in the real-time cache and the repository through the program's own classes, as
 * adoption cannot run (README).
 */
class DeviceSettingJobsTest {

    /**
     * Stays null if TestHome.startProgram() throws, which is why stop() checks it before shutting
     * down.
     */
    private static OmadaBootstrap bootstrap;
    /**
     * Key of the default site, set once in start(); every device, profile, WLAN group and API call
     * below uses it.
     */
    private static String site;

    @BeforeAll
    static void start() throws Exception {
        // Must run before any SpringContextHolder.getBean call, since every bean the tests use
        // comes from the program started here.
        bootstrap = TestHome.startProgram();
        site = TestHome.defaultSite().getKey();
        // the site's "All" profile, which a new switch's ports and LAGs take
        LanProfileDO all = new LanProfileDO();
        all.setName("All");
        all.setSite(site);
        // Saved once, before any test, with only a name and a site, so every switch that
        // connectedSwitchWithLag1 initialises can find it.
        SpringContextHolder.getBean(LanProfileRepository.class).save(all);
    }

    @AfterAll
    static void stop() {
        // If startup failed there is no program to shut down, and calling shutdown on null would
        // hide the original failure.
        if (bootstrap != null) {
            bootstrap.shutdown();
        }
    }

    /**
     * Changes the given device and returns the same object, so a call can sit inside an array
     * initializer or a cast. It registers the device under its own MAC, which later
     * RealTimeDeviceCache.getDevice(mac) calls use.
     */
    private static RealTimeDevice connected(RealTimeDevice device) {
        device.setSite(site);
        device.setStatus(DeviceStatusEnum.CONNECTED);
        RealTimeDeviceCache.putDevice(device.getMac(), device);
        return device;
    }

    @Test
    void aSwitchAndAGatewayThatTimeOutAreDisconnected() {
        // A switch and a gateway go through the same listener in turn, so one test covers both
        // device types.
        for (RealTimeDevice device : new RealTimeDevice[] {connected(new RealTimeSwitch("AA-BB-CC-47-00-01")),
                connected(new RealTimeGateway("AA-BB-CC-47-00-02"))}) {
            // The timeout event is handed straight to the listener's doProcess. Its message
            // carries the TimeoutType class and the CONNECTED_TIMEOUT value for that class.
            SpringContextHolder.getBean(TimeoutEventListener.class).doProcess(new DeviceEvent(EventType.NET_TIMEOUT,
                    device.getMac(), new EventMessage(TimeoutType.class, TimeoutType.CONNECTED_TIMEOUT)));
            // Reads the status from the very object put in the cache, so the check passes only if
            // the listener changed that instance. The MAC is the failure message, which tells
            // which device failed.
            assertEquals(DeviceStatusEnum.DISCONNECTED, device.getStatus(), device.getMac());
        }
    }

    @Test
    void aNewApsIpSettingIsDhcpWithItsFallbackAndIsSentAsDhcp() {
        // without a LAN setting in the adopt answer, and with the DHCP one (connType 1) an AP reports
        LanSetting reported = JsonUtils.fromJson("{\"connType\":1,\"useFallBack\":true,\"fallBackIp\":\"192.168.0.254\","
                + "\"fallBackMask\":\"255.255.255.0\"}", LanSetting.class);
        // Checks two sources, the default setting and the conversion of a reported DHCP setting,
        // and both must give the same stored result.
        for (IpSettingDO stored : new IpSettingDO[] {DeviceConverter.defaultIpSetting(), DeviceConverter.toIpSettingDO(reported)}) {
            // The stored form keeps the mode as the string "dhcp" and keeps the reported fallback
            // IP, 192.168.0.254.
            assertEquals("dhcp", stored.getMode());
            assertEquals("192.168.0.254", stored.getFallbackIp());
            // The round trip back to the device must turn the "dhcp" mode into connType 1 and keep
            // the fallback flag set.
            LanSetting sent = EapSettingEncoder.buildLanSetting(stored);
            assertEquals(1, sent.getConnType());
            assertEquals(Boolean.TRUE, sent.getUseFallBack());
        }
    }

    /** A Connected switch stored as its adoption stores it, with LAG 1 holding ports 1 and 2. */
    private static SwitchRepository connectedSwitchWithLag1(String mac) {
        // an 8-port switch with 4 LAGs made as its adoption makes them; LAG 1 holds ports 1 and 2
        SwitchDO switchDo = new SwitchDO();
        switchDo.setMac(mac);
        switchDo.setSite(site);
        // The port count in the device misc is set to 8, matching the portNum in the capability
        // below.
        switchDo.setDeviceMisc(new OswDeviceMiscDO());
        switchDo.getDeviceMisc().setPortNum(8);
        // The JSON is written with single quotes and turned into valid JSON by replacing them with
        // double quotes. The capability gives 8 copper gigabit ports starting at 1, a count of 0
        // for every other port kind, and lagNum 4.
        switchDo.setDevCap(DeviceConverter.toOswDevCapDO(JsonUtils.fromJson(("{'portNum':8,'giBeginNum':1,'giNum':8,"
                + "'copBeginNum':1,'copNum':8,'feBeginNum':9,'feNum':0,'teBeginNum':9,'teNum':0,'twBeginNum':9,'twNum':0,"
                + "'fiBeginNum':9,'fiNum':0,'comboBeginNum':9,'comboNum':0,'sfpBeginNum':9,'sfpNum':0,'lagNum':4,"
                + "'lagMember':4}").replace('\'', '"'), OswDevCap.class)));
        // The code below expects this call to fill switchDo.getOswLags() and to leave index 0 as
        // LAG 1. The delete and update tests confirm this by reading lagId 1 from what gets sent.
        SpringContextHolder.getBean(OswSiteRelatedConfigger.class).initSwitchConfig(switchDo);
        OswLagDO lag = switchDo.getOswLags().get(0);
        // A HashSet is used, so the stored member set stays mutable, unlike a Set.of result.
        lag.setPorts(new HashSet<>(List.of(1, 2)));
        // The LAG is saved through its own repository before the switch itself is saved.
        SpringContextHolder.getBean(OswLagRepository.class).save(lag);
        SwitchRepository switches = SpringContextHolder.getBean(SwitchRepository.class);
        switches.save(switchDo);
        // Creates a version record for the MAC starting at 0, next to the stored switch.
        SpringContextHolder.getBean(VersionRepoService.class).initVersion(mac, 0);
        // Besides the stored switch, a separate Connected real-time entry goes into the cache, so
        // the API treats the switch as online.
        connected(new RealTimeSwitch(mac));
        // Returned so callers can read back the stored switch, as the delete test does.
        return switches;
    }

    @Test
    void deletingALagSendsItsRemovalAndEmptiesItAndAnUnknownLagAnswersLagNotExist() {
        String mac = "AA-BB-CC-47-00-03";
        SwitchRepository switches = connectedSwitchWithLag1(mac);

        SwitchApiService api = SpringContextHolder.getBean(SwitchApiService.class);
        // An error code of 0 is treated as success throughout these tests.
        assertEquals(0, api.deleteSwitchLag(site, mac, "1").getErrorCode());
        // the stored LAG 1 has no ports, and the setting waiting for the switch removes LAG 1
        assertEquals(Set.of(), switches.findByMacAndType(mac, DeviceTypeEnum.SWITCH.getType()).getOswLags().get(0).getPorts());
        // The setting queued for the switch is read from SettingBodyCache by MAC and cast to the
        // switch body type; its first LAG entry is the one for LAG 1.
        OswLagConfig removal = ((OswConfigBody) SettingBodyCache.getBody(mac)).getLag().getLags().get(0);
        // The LAG id and the operation are compared as one list, so a failure shows both values
        // together.
        assertEquals(List.of(1, OperationType.DELETE.getValue()), List.of(removal.getLagId(), removal.getOperation()));

        // The capability declares lagNum 4, so LAG id 5 is not one of this switch's LAGs and must
        // give LAG_NOT_EXIST instead of success.
        assertEquals(ErrorCode.LAG_NOT_EXIST.getCode(), api.deleteSwitchLag(site, mac, "5").getErrorCode());
    }

    @Test
    void editingALagsMembersSendsTheLagWithItsNewPorts() {
        String mac = "AA-BB-CC-55-00-01";
        connectedSwitchWithLag1(mac);
        OswLagVO edit = new OswLagVO();
        // Port 3 is added to LAG 1's stored members 1 and 2.
        edit.setPorts(List.of(1, 2, 3));
        assertEquals(0, SpringContextHolder.getBean(SwitchApiService.class).updateSwitchLag(site, mac, "1", edit).getErrorCode());
        OswLagConfig sent = ((OswConfigBody) SettingBodyCache.getBody(mac)).getLag().getLags().get(0);
        // The queued entry must be an UPDATE of LAG 1 carrying all three ports. The ports are
        // compared as a Set, so their order does not matter.
        assertEquals(List.of(1, OperationType.UPDATE.getValue(), Set.of(1, 2, 3)),
                List.of(sent.getLagId(), sent.getOperation(), sent.getPorts()));
    }

    @Test
    void aPortsNewNameIsSentWithItsSetting() {
        String mac = "AA-BB-CC-55-00-05";
        connectedSwitchWithLag1(mac);
        // Port 3 is not a LAG member. Its new name is only set on the loaded object and never
        // saved, so the encoder must take the name from the object it is given.
        OswPortDO port3 = SpringContextHolder.getBean(OswPortRepository.class).findBySwitchMacAndPort(mac, 3);
        port3.setName("Uplink");
        assertEquals("Uplink", SpringContextHolder.getBean(OswPortSettingEncoder.class).buildPortConfig(port3).getPort().getName());
    }

    @Test
    void aConnectedSwitchThatSignsInAgainIsNoLongerConnected() throws Exception {
        String mac = "AA-BB-CC-55-00-02";
        // The switch starts out as Connected in the cache, and the sign-in below must change that.
        connected(new RealTimeSwitch(mac));
        DecodedDeviceMessage discovery = new DecodedDeviceMessage();
        discovery.setDeviceType(DeviceTypeEnum.SWITCH);
        discovery.setHeader(new DeviceHeader());
        discovery.getHeader().setVersion("1.0.0");
        // The discovery body holds only the MAC and an empty controller object; the header carries
        // the version 1.0.0.
        discovery.setBody(JsonUtils.fromJson("{\"deviceInfo\":{\"mac\":\"" + mac + "\"},\"controller\":{}}",
                OswDiscoveryBody.class));
        SpringContextHolder.getBean(OswDiscoveryHandler.class).handleDiscovery(mac, discovery);
        // The test only checks that the status is no longer Connected; it does not require any
        // particular new status.
        assertNotEquals(DeviceStatusEnum.CONNECTED, RealTimeDeviceCache.getDevice(mac).getStatus());
    }

    @Test
    void aPendingApWhoseDiscoveryLacksItsMiscIsRefreshedWithTheModelsDefault() throws Exception {
        String mac = "AA-BB-CC-55-00-03";
        RealTimeAp ap = new RealTimeAp(mac);
        // The model is set because the device's default misc is looked up by model when the
        // discovery body has none.
        ap.setModel("EAP225");
        ap.setStatus(DeviceStatusEnum.PENDING);
        RealTimeDeviceCache.putDevice(mac, ap);
        DecodedDeviceMessage discovery = new DecodedDeviceMessage();
        discovery.setDeviceType(DeviceTypeEnum.AP);
        discovery.setHeader(new DeviceHeader());
        // The discovery body carries only the MAC and no device misc.
        discovery.setBody(JsonUtils.fromJson("{\"deviceInfo\":{\"mac\":\"" + mac + "\"}}", EapDiscoveryBody.class));
        assertTrue(SpringContextHolder.getBean(EapDiscoveryHandler.class).handleDiscovery(mac, discovery));
        // The cast is needed because getDevice returns the general RealTimeDevice type. A non-null
        // misc shows that the cached AP was filled in from the model's default.
        assertNotNull(((RealTimeAp) RealTimeDeviceCache.getDevice(mac)).getDeviceMisc());
    }

    @Test
    void aPendingGatewayThatNamesAnotherControllerIsManagedByOthers() throws Exception {
        String mac = "AA-BB-CC-55-00-0A";
        RealTimeGateway gateway = new RealTimeGateway(mac);
        gateway.setStatus(DeviceStatusEnum.PENDING);
        RealTimeDeviceCache.putDevice(mac, gateway);
        DecodedDeviceMessage discovery = new DecodedDeviceMessage();
        discovery.setDeviceType(DeviceTypeEnum.GATEWAY);
        discovery.setHeader(new DeviceHeader());
        // The body has no MAC, because the handler gets the MAC as an argument; it sets fac to
        // false and names the controllerId "another".
        discovery.setBody(JsonUtils.fromJson("{\"deviceInfo\":{\"fac\":false},\"controller\":{\"controllerId\":\"another\"}}",
                OsgDiscoveryBody.class));
        assertTrue(SpringContextHolder.getBean(OsgDiscoveryHandler.class).handleDiscovery(mac, discovery));
        // The Pending gateway must move to MANAGED_BY_OTHERS once its discovery names a different
        // controller.
        assertEquals(DeviceStatusEnum.MANAGED_BY_OTHERS, RealTimeDeviceCache.getDevice(mac).getStatus());
    }

    @Test
    void aGatewayNetworkWithIpv6ReadTwiceFromItsJsonIsTheSameNetwork() {
        String json = "{\"id\":1,\"name\":\"LAN\",\"vlan\":1,\"ipv6\":{\"proto\":\"slaac\",\"enable\":1}}";
        // Two separate reads of the same JSON must be equal, so equality has to compare the nested
        // ipv6 object by value.
        assertEquals(JsonUtils.fromJson(json, OsgNetworkEntry.class), JsonUtils.fromJson(json, OsgNetworkEntry.class));
    }

    @Test
    void anIpv6WanPortWithNoStoredSettingIsSent() {
        WanPortIpv6SettingPO port = new WanPortIpv6SettingPO();
        port.setPortId(1);
        port.setProto("dynamic");
        // Passing null as the stored settings stands for a WAN port with no earlier setting. The
        // single port must still appear in the config that is sent.
        WanIpv6Config sent = WanSettingServiceEncoder.toWanIpv6ConfigDiff(List.of(port), null);
        assertEquals(1, sent.getIpv6SettingConfigList().get(0).getPortId());
    }

    @Test
    void aSwitchsCustomPortAclIsSentAsAnAdd() {
        String mac = "AA-BB-CC-55-00-04";
        // The custom ACL port names this switch's MAC, which is how the encoder ties the ACL to
        // the switch it encodes for.
        AclPortDO port = new AclPortDO();
        port.setMac(mac);
        AclDO acl = new AclDO();
        acl.setStatus(true);
        acl.setBindingType(1);
        acl.setSourceType(0);
        // Source and destination lists are empty but not null.
        acl.setSourceIds(List.of());
        acl.setDestinationType(0);
        acl.setDestinationIds(List.of());
        acl.setCustomAclPorts(List.of(port));
        // The ACL is never saved; it is passed to encodeAclsForMac directly, so the encoder gets
        // no earlier state to compare against.
        OswAclEntry sent = SpringContextHolder.getBean(OswAclEncoder.class).encodeAclsForMac(mac, List.of(acl)).getAcls().get(0);
        // With no earlier state, the first encoded entry must be an ADD.
        assertEquals(OperationType.ADD.getValue(), sent.getOperation());
    }

    @Test
    void anApMeshedUnderItsFormerChildIsNoParentOfAThirdAp() {
        ApRepoService aps = SpringContextHolder.getBean(ApRepoService.class);
        for (String mac : List.of("AA-BB-CC-56-00-01", "AA-BB-CC-56-00-02")) {
            ApDO ap = new ApDO();
            ap.setMac(mac);
            ap.setSite(site);
            aps.saveAp(ap);
        }
        // The two APs are made each other's mesh parent, which forms a cycle.
        aps.setMeshParent("AA-BB-CC-56-00-02", "AA-BB-CC-56-00-01");
        aps.setMeshParent("AA-BB-CC-56-00-01", "AA-BB-CC-56-00-02");
        // The assertion is reached only if isParentOf returns despite the cycle. Neither AP in the
        // cycle counts as a parent of the third AP, AA-BB-CC-56-00-03, which was never stored.
        assertFalse(SpringContextHolder.getBean(MeshService.class).isParentOf("AA-BB-CC-56-00-01", "AA-BB-CC-56-00-03"));
    }

    @Test
    void aWiredApWithTwoChildrenBothStoredAndLinkedIsElectedParentOfAThirdAp() {
        String parent = "AA-BB-CC-56-00-04";
        String child = "AA-BB-CC-56-00-07";
        ApRepoService aps = SpringContextHolder.getBean(ApRepoService.class);
        for (String mac : List.of(parent, "AA-BB-CC-56-00-05", "AA-BB-CC-56-00-06")) {
            ApDO ap = new ApDO();
            ap.setMac(mac);
            ap.setSite(site);
            aps.saveAp(ap);
            if (!mac.equals(parent)) {
                // Each of the two children is linked to the parent twice: in the repository and in
                // the static MeshLinkTopology.
                aps.setMeshParent(mac, parent);
                MeshLinkTopology.addChild(mac, parent);
            }
        }
        RealTimeAp parentAp = (RealTimeAp) connected(new RealTimeAp(parent));
        // The parent is wired, with a LAN rate of 1000.0.
        parentAp.setWirelessLinked(false);
        parentAp.setLanRate(1000.0);
        CandidateParentApBO candidate = new CandidateParentApBO();
        candidate.setMac(parent);
        candidate.setSnr(30);
        candidate.setRssi(-50);
        // The candidate's uptime is set to the current time in milliseconds.
        candidate.setUptime(System.currentTimeMillis());
        RealTimeAp childAp = new RealTimeAp(child);
        childAp.setWirelessLinked(true);
        // The child's candidate map holds only the parent. It is copied into a HashMap so the map
        // stays mutable.
        childAp.setCandidateParentMap(new HashMap<>(Map.of(parent, candidate)));
        // The child AP, AA-BB-CC-56-00-07, is only put in the cache and never saved to the
        // repository.
        connected(childAp);
        // Election for the child must pick the wired parent even though that parent already has
        // two children.
        assertEquals(parent, SpringContextHolder.getBean(MeshService.class).autoElectParentAp(child, site));
    }

    @Test
    void aLagWhoseMembersShareNoLinkSpeedIsRefusedAFixedSpeed() {
        String mac = "AA-BB-CC-57-00-01";
        connectedSwitchWithLag1(mac);
        // port 2 runs 10G full duplex only, which the gigabit ports 1 and 3 do not
        OswPortRepository ports = SpringContextHolder.getBean(OswPortRepository.class);
        OswPortDO port2 = ports.findBySwitchMacAndPort(mac, 2);
        port2.getPortCap().setLinkCap(new HashSet<>(Set.of(new OswLinkCap(LinkSpeedConst.SPEED_10G.code, DuplexMode.FULL.code))));
        // Saved, so the update below reads port 2's narrowed link capability from the repository.
        ports.save(port2);
        OswLagVO edit = new OswLagVO();
        edit.setPorts(List.of(1, 2, 3));
        edit.setLinkSpeed(LinkSpeedConst.SPEED_1000M.code);
        edit.setDuplex(DuplexMode.FULL.code);
        // A fixed 1000M full-duplex speed for ports 1, 2 and 3 is refused because port 2 does not
        // list that speed. The edit is rejected with this error code instead of success.
        assertEquals(ErrorCode.SWITCH_PORT_INVALID_LINK_SPEED_AND_DUPLEX.getCode(),
                SpringContextHolder.getBean(SwitchApiService.class).updateSwitchLag(site, mac, "1", edit).getErrorCode());
    }

    /**
     * Builds an override for SSID index 1; only the VLAN flag and VLAN id change between calls.
     */
    private static SsidOverrideDO ssidOverride(Boolean vlanEnable, Integer vlanId) {
        SsidOverrideDO override = new SsidOverrideDO();
        override.setIndex(1);
        override.setGlobalSsid("Office");
        override.setEnable(true);
        override.setSsid("Office-57");
        override.setVlanEnable(vlanEnable);
        override.setVlanId(vlanId);
        return override;
    }

    @Test
    void anInvalidSsidOverrideInTheApsOwnWlanGroupIsRefused() {
        String mac = "AA-BB-CC-57-00-02";
        WlanGroupDO group = new WlanGroupDO();
        group.setWlanId("wlan-57");
        group.setSite(site);
        // The WLAN group is saved under id wlan-57, the same id the AP and the edit use, so the
        // edit targets the AP's own group.
        SpringContextHolder.getBean(WlanGroupRepository.class).save(group);
        ApDO ap = new ApDO();
        ap.setMac(mac);
        ap.setSite(site);
        ap.setWlanId("wlan-57");
        // The stored AP has a valid override with VLAN turned off, held in a mutable ArrayList.
        ap.setSsidOverrides(new ArrayList<>(List.of(ssidOverride(false, null))));
        SpringContextHolder.getBean(ApRepoService.class).saveAp(ap);
        ApDO edit = new ApDO();
        edit.setWlanId("wlan-57");
        // The edit turns VLAN on with id 5000 for the same SSID.
        edit.setSsidOverrides(List.of(ssidOverride(true, 5000)));
        // applyApConfig is called with null for its last two arguments; the edit must be refused
        // with VLAN_ID_INVALID.
        assertEquals(ErrorCode.VLAN_ID_INVALID.getCode(),
                SpringContextHolder.getBean(ApService.class).applyApConfig(site, mac, edit, null, null).getErrorCode());
    }
}
