/*
 * Starts the controller once for the class and runs site, profile and firewall jobs through beans
 * taken from SpringContextHolder, then checks each result against the repository that stores it.
 * Request bodies are written as JSON text and read into the API value objects by one shared
 * ObjectMapper, so each call gets the same objects a REST body would produce. All tests share the
 * Default site key read in start. Stored records are not removed between tests, so what one test
 * saves stays visible to the others, and counts or first rows hold only while no other test adds
 * the same kind of record.
 */
package com.jaltatia.omada.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.client.ClientApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.ProfileApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.WlanGroupApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.GroupVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.ScheduleVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.WlanGroupVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.firewall.FirewallApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.firewall.vo.AclVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.firewall.vo.UrlFilteringVO;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.grid.GridVO;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.OsgUrlFilteringEncoder;
import com.jaltatia.omada.domain.entity.omada.site.AclDO;
import com.jaltatia.omada.domain.entity.omada.site.IPGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.UrlFilteringDO;
import com.jaltatia.omada.domain.entity.omada.site.WlanGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AlertSettingDO;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.site.AclRepository;
import com.jaltatia.omada.domain.repository.omada.site.IPGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.ScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.domain.repository.omada.site.UrlFilteringRepository;
import com.jaltatia.omada.domain.repository.omada.site.WlanGroupRepository;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.event.site.SiteEvent;
import com.jaltatia.omada.manager.event.site.SiteEventAction;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.service.schedule.impl.ScheduleTaskManagerImpl;
import com.jaltatia.omada.service.site.AlertSettingService;
import com.jaltatia.omada.service.site.servicesetting.service.impl.ScheduleServiceImpl;
import com.jaltatia.omada.service.site.wirelessnetwork.defaults.SsidDefaults;
import com.jaltatia.omada.service.site.wirelessnetwork.service.SsidService;
import com.jaltatia.omada.start.OmadaBootstrap;
import com.jaltatia.omada.start.TestHome;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Site, profile and firewall jobs on the running program, through the API services that the REST
 * paths call: the known-clients grid, a WLAN group edit, an IP group, a time range and a MAC group,
 * a URL filtering entry, and a new site's schedule status. One program start for all of them; the
 * Default site is made as WebAppTest makes it.
 */
class SiteProfileFirewallJobsTest {

    /**
     * One mapper for all tests; it keeps no per-test state, so sharing it across test methods is
     * enough.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    private static OmadaBootstrap bootstrap;
    /**
     * Key of the Default site; every job below runs under it unless the test makes its own site.
     */
    private static String site;

    @BeforeAll
    static void start() throws Exception {
        // Must run before defaultSite and before any getBean call, since the beans exist only once
        // the program is running.
        bootstrap = TestHome.startProgram();
        site = TestHome.defaultSite().getKey();
    }

    @AfterAll
    static void stop() {
        // start may fail before bootstrap is set, so shutdown runs only when there is a program to
        // stop.
        if (bootstrap != null) {
            bootstrap.shutdown();
        }
    }

    /**
     * Builds a request value object from JSON text; a malformed body or a field the type does not
     * know raises an exception, which fails the calling test.
     */
    private static <T> T vo(String json, Class<T> type) throws Exception {
        return JSON.readValue(json, type);
    }

    /**
     * Page 1 with 10 rows, the query every grid call here sends, built from JSON so QueryDataVO is
     * filled the way a request fills it.
     */
    private static QueryDataVO firstPage() throws Exception {
        return vo("{\"currentPage\":1,\"currentPageSize\":10}", QueryDataVO.class);
    }

    /**
     * Error code 0 means success; the response message is the failure text, so a refused call
     * shows why.
     */
    private static void assertOk(OperationResponse response) {
        assertEquals(0, response.getErrorCode(), response.getMsg());
    }

    @Test
    void theKnownClientsGridAnswersAnEmptyPage() throws Exception {
        // No client is made known on this site in this class, so the first page must come back
        // with no rows.
        OperationResponse response = SpringContextHolder.getBean(ClientApiService.class).queryKnownClients(site, firstPage());
        assertOk(response);
        assertTrue(((GridVO<?>) response.getResult()).getData().isEmpty());
    }

    @Test
    void aWlanGroupIsRenamedAndAnSsidWithoutANameRefusedForIt() throws Exception {
        WlanGroupApiService wlans = SpringContextHolder.getBean(WlanGroupApiService.class);
        // The create response carries the new group's id in a map under wlanId; both the rename
        // and the SSID below refer to it.
        OperationResponse created = wlans.createWlanGroup(vo("{\"name\":\"Office\"}", WlanGroupVO.class), site);
        assertOk(created);
        String wlanId = (String) ((Map<?, ?>) created.getResult()).get("wlanId");

        assertOk(wlans.updateWlanGroup(vo("{\"name\":\"Office 2\"}", WlanGroupVO.class), site, wlanId));
        // Read back from the repository, not the API, so the check sees what was stored.
        assertEquals("Office 2", SpringContextHolder.getBean(WlanGroupRepository.class).findBySiteAndWlanId(site, wlanId).getName());

        SsidDO ssid = new SsidDO();
        ssid.setSite(site);
        ssid.setWlanId(wlanId);
        ssid.setBand(3);
        // A name made of one blank is expected to be refused with SSID_LENGTH_INVALID, not only a
        // null or empty one.
        ssid.setName(" ");
        assertEquals(ErrorCode.SSID_LENGTH_INVALID.getCode(), SpringContextHolder.getBean(SsidService.class).addSsid(ssid, false).getErrorCode());
    }

    @Test
    void aSitesWlanGroupCountLeavesOutAnotherSitesGroups() {
        // A group saved straight to the repository under another site key, without the API, so the
        // count below must filter by site to leave it out.
        WlanGroupDO other = new WlanGroupDO();
        other.setSite("another-site");
        other.setName("Other");
        WlanGroupRepository groups = SpringContextHolder.getBean(WlanGroupRepository.class);
        groups.save(other);
        Object counted = ((Map<?, ?>) SpringContextHolder.getBean(WlanGroupApiService.class).getWlanGroupCount(site).getResult()).get("wlanGroupNum");
        // The expected value is this site's repository count, cast to long because the result map
        // holds a Long; groups other tests made on the site are counted on both sides.
        assertEquals((long) groups.findBySite(site).size(), counted);
    }

    @Test
    void anIpGroupIsCreatedAndDeleted() throws Exception {
        ProfileApiService profiles = SpringContextHolder.getBean(ProfileApiService.class);
        // Type 0 with one ipList entry; the create answer gives no id here, so the group is found
        // by name for the delete.
        assertOk(profiles.addGroup(site, vo(
                "{\"name\":\"Servers\",\"type\":0,\"ipList\":[{\"ip\":\"192.168.10.0\",\"mask\":24}]}", GroupVO.class)));
        IPGroupRepository groups = SpringContextHolder.getBean(IPGroupRepository.class);
        // The "0" passed here matches the type 0 the group was created with.
        assertOk(profiles.deleteGroup(site, "0", groups.findBySiteAndName(site, "Servers").getId()));
        assertNull(groups.findBySiteAndName(site, "Servers"));
    }

    @Test
    void aTimeRangeAndAMacGroupAreCreatedAndTheTimeRangeEdited() throws Exception {
        ProfileApiService profiles = SpringContextHolder.getBean(ProfileApiService.class);
        // One format string with %s for the name, so the create and the update send the same
        // Monday 8:00 to 18:00 range and differ only in name.
        String timeRange = "{\"name\":\"%s\",\"dayMode\":0,\"dayMon\":true,"
                + "\"timeList\":[{\"dayType\":0,\"startTimeH\":8,\"startTimeM\":0,\"endTimeH\":18,\"endTimeM\":0}]}";
        OperationResponse created = profiles.addSchedule(vo(String.format(timeRange, "Work"), ScheduleVO.class), site);
        assertOk(created);
        // The profileId in the create response identifies the range for both the update and the
        // lookup.
        String id = (String) ((Map<?, ?>) created.getResult()).get("profileId");
        assertOk(profiles.updateSchedule(site, id, vo(String.format(timeRange, "Work hours"), ScheduleVO.class)));
        ScheduleRepository schedules = SpringContextHolder.getBean(ScheduleRepository.class);
        // Exactly one range on the site shows the update changed the stored entry instead of
        // adding a second; this holds only while no other test in the class adds a time range.
        assertEquals(1, schedules.countBySite(site));
        assertEquals("Work hours", schedules.findById(id).get().getName());

        // Type 2 with one macAddressList entry; only that the add is accepted is checked.
        assertOk(profiles.addGroup(site, vo(
                "{\"name\":\"Printers\",\"type\":2,\"macAddressList\":[{\"macAddress\":\"AA-BB-CC-DD-EE-01\"}]}", GroupVO.class)));
    }

    /** An IP group of the site, saved straight to the store. */
    private IPGroupDO storedIpGroup(String name) {
        IPGroupDO ipGroup = new IPGroupDO();
        ipGroup.setName(name);
        ipGroup.setSite(site);
        // Saved straight to the repository with only name and site, so no API check runs; the
        // returned copy carries the generated id that the firewall bodies use as a source.
        return SpringContextHolder.getBean(IPGroupRepository.class).save(ipGroup);
    }

    @Test
    void aUrlFilteringEntryIsStoredListedEditedAndEncodedWithItsUrls() throws Exception {
        IPGroupDO ipGroup = storedIpGroup("Guests");
        FirewallApiService firewall = SpringContextHolder.getBean(FirewallApiService.class);
        // sourceIds points at the stored IP group; the same body, renamed through %s, is sent for
        // both the create and the update.
        String entry = "{\"name\":\"%s\",\"status\":true,\"policy\":0,\"sourceType\":1,\"sourceIds\":[\"" + ipGroup.getId()
                + "\"],\"urls\":[\"http://example.com\"]}";
        assertOk(firewall.createUrlFiltering(vo(String.format(entry, "No example"), UrlFilteringVO.class), site));

        // Only the first row is read below, which assumes this is the only URL filtering entry on
        // the site.
        OperationResponse listed = firewall.queryUrlFilterings(site, firstPage(), "gateway");
        assertOk(listed);
        UrlFilteringVO stored = (UrlFilteringVO) ((GridVO<?>) listed.getResult()).getData().get(0);
        // urls and policy read back through the grid show the URL list is stored with the entry
        // and not dropped.
        assertEquals(Arrays.asList("http://example.com"), stored.getUrls());
        assertEquals(0, stored.getPolicy());

        // The update goes to the listed id with the same urls, so the list must survive an edit.
        assertOk(firewall.updateUrlFiltering(vo(String.format(entry, "No example site"), UrlFilteringVO.class), site, stored.getId()));
        UrlFilteringDO edited = SpringContextHolder.getBean(UrlFilteringRepository.class).findBySiteAndId(site, stored.getId());
        // The encoder builds the device config from the stored record; its first rule must still
        // carry the one URL after the edit.
        assertEquals(Arrays.asList("http://example.com"), SpringContextHolder.getBean(OsgUrlFilteringEncoder.class)
                .buildConfig(edited, OperationType.ADD).getRules().get(0).getUrls());
    }

    @Test
    void aNewSitesScheduleStatusStartsItsTasks() throws Exception {
        // SiteService.addSite stops here at the site's device account setting, which is stored
        // encrypted through AesUtil (a hidden string, README), so its steps around that are taken
        // in its order: the site is created, the site-added event is posted, then the site's lock
        // is made.
        SiteDO branch = new SiteDO("Branch", false);
        branch.setTimeZone("UTC");
        OperationResponse created = SpringContextHolder.getBean(SiteRepoService.class).createSite(branch);
        assertOk(created);
        // createSite answers the stored SiteDO, whose generated key names the site for the event,
        // the lock and the task keys.
        String newSite = ((SiteDO) created.getResult()).getKey();
        SpringContextHolder.getBean(EventBusService.class).post(EventType.SITE, new SiteEvent(SiteEventAction.ADD, newSite));
        SiteLockManager.initSiteLock(newSite);

        // The site-added event's listener restarts the site's schedules: its hotspot traffic tasks
        // are started under the site's key.
        Field futures = ScheduleTaskManagerImpl.class.getDeclaredField("scheduledFutures");
        // scheduledFutures is a private static field, so it is read by reflection with a null
        // target; the map read is the same object the manager adds to, so later additions show up
        // in it.
        futures.setAccessible(true);
        Map<?, ?> tasks = (Map<?, ?>) futures.get(null);
        // The task key is the site key followed by the hotspot daily traffic suffix.
        String dailyTask = newSite + ScheduleServiceImpl.hotspotDailyTrafficTaskSuffix;
        // The listener may finish after post returns, so the test polls up to 50 times at 100 ms,
        // about 5 seconds, and stops as soon as the key is there.
        for (int i = 0; i < 50 && !tasks.containsKey(dailyTask); i++) {
            Thread.sleep(100);
        }
        // On failure the message lists the keys that were present.
        assertTrue(tasks.containsKey(dailyTask), tasks.keySet().toString());
    }

    @Test
    void aSwitchAclEditUnderOneSiteLeavesAnotherSitesEntryAlone() throws Exception {
        IPGroupDO ipGroup = storedIpGroup("Switch hosts");
        // An ACL saved under another site key; its generated id is then targeted by an edit sent
        // under the Default site.
        AclDO other = new AclDO();
        other.setSite("another-site");
        other.setType(1);
        other.setIndex(1);
        other.setName("Other");
        other.setStatus(false);
        other.setBindingType(0);
        AclRepository acls = SpringContextHolder.getBean(AclRepository.class);
        other = acls.save(other);

        String edit = "{\"type\":1,\"name\":\"Mine\",\"status\":false,\"policy\":0,\"protocols\":[256],\"bindingType\":0,"
                + "\"sourceType\":1,\"sourceIds\":[\"" + ipGroup.getId() + "\"],\"destinationType\":1,\"destinationIds\":[\""
                + ipGroup.getId() + "\"]}";
        // An update by an id that belongs to another site must answer ACL_NOT_EXISTED instead of
        // changing that entry.
        assertEquals(ErrorCode.ACL_NOT_EXISTED.getCode(), SpringContextHolder.getBean(FirewallApiService.class)
                .updateAcl(vo(edit, AclVO.class), site, other.getId()).getErrorCode());
        // Reading the entry back shows neither its site nor its name was overwritten by the
        // refused edit.
        AclDO stored = acls.findById(other.getId()).get();
        assertEquals("another-site", stored.getSite());
        assertEquals("Other", stored.getName());
    }

    @Test
    void anAlertDelayChangedWithoutItsFlagIsSaved() {
        AlertSettingService alerts = SpringContextHolder.getBean(AlertSettingService.class);
        // Reset first so the stored setting starts from its initial state, whatever earlier tests
        // changed.
        assertOk(alerts.resetSetting(site));
        AlertSettingDO change = new AlertSettingDO();
        change.setEnable(true);
        change.setDelayEnable(true);
        change.setDelay(60);
        // The first change stores delayEnable true and delay 60, so there is a stored flag for the
        // next change to keep.
        assertOk(alerts.modifySetting(site, change, true));

        // A null delay flag keeps the stored one; only the delay changes.
        change.setDelayEnable(null);
        change.setDelay(120);
        assertOk(alerts.modifySetting(site, change, true));
        // 120 read back shows the delay was saved even though the flag sent was null.
        assertEquals(120, alerts.getSetting(site).getDelay());
    }

    @Test
    void aWpaPersonalSsidWithoutVersionAndCipherIsAddedWithTheDefaults() throws Exception {
        OperationResponse created = SpringContextHolder.getBean(WlanGroupApiService.class)
                .createWlanGroup(vo("{\"name\":\"Personal\"}", WlanGroupVO.class), site);
        assertOk(created);
        // A full SSID from the defaults, so only the fields set below differ from a complete one.
        SsidDO ssid = SsidDefaults.createJapanSsid();
        ssid.setSite(site);
        ssid.setWlanId((String) ((Map<?, ?>) created.getResult()).get("wlanId"));
        ssid.setName("Home");
        // Security 3 is the case whose psk version and cipher, nulled next, the service must fill
        // in.
        ssid.setSecurity(3);
        ssid.getPskSetting().setVersionPsk(null);
        ssid.getPskSetting().setEncryptionPsk(null);
        OperationResponse added = SpringContextHolder.getBean(SsidService.class).addSsid(ssid, false);
        assertOk(added);
        // The new SSID's id comes back under ssidId; the stored record, not the request object, is
        // checked.
        SsidDO stored = SpringContextHolder.getBean(SsidRepository.class).findById((String) ((Map<?, ?>) added.getResult()).get("ssidId")).get();
        // 2 and 3 are the values the service stored in place of the nulled version and cipher.
        assertEquals(Integer.valueOf(2), stored.getPskSetting().getVersionPsk());
        assertEquals(Integer.valueOf(3), stored.getPskSetting().getEncryptionPsk());
    }
}
