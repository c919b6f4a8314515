/*
 * Tests start the whole program once for the class, then seed repositories through the Spring
 * context and drive the backup restore path against them. Most tests build a backup in memory with
 * written, feed it through restore to the restore service, and then check what the repositories
 * hold; the others call a single reader, restore unit or import unit directly. All tests share the
 * one running program and its database, so rows a test saves and does not delete, such as the db
 * version or the second admin, stay for the tests that run after it.
 */
package com.jaltatia.omada.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.apigateway.api.service.backup.RestoreApiService;
import com.jaltatia.omada.backup.json.JsonStreamReader;
import com.jaltatia.omada.backup.json.JsonStreamWriter;
import com.jaltatia.omada.backup.maininfo.OmadacMainInfoBackupUnit;
import com.jaltatia.omada.backup.model.BackupType;
import com.jaltatia.omada.backup.overdue.LoadFileImpl;
import com.jaltatia.omada.backup.registry.BackupHandlerRegistry;
import com.jaltatia.omada.backup.registry.ResourceRegistry;
import com.jaltatia.omada.backup.restore.RestoreSdnService;
import com.jaltatia.omada.common.cache.CacheFactory;
import com.jaltatia.omada.common.cache.CacheMap;
import com.jaltatia.omada.common.constant.UserRole;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.omadac.ControllerStatus;
import com.jaltatia.omada.common.omadac.restore.RestoreManager;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStatHourlyPO;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.MeshConfDO;
import com.jaltatia.omada.domain.entity.omada.global.DbVersionDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.AutoBackupScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.TransmissionSettingDO;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.repository.data.statistic.AssociationTimeStatHourlyRepository;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;
import com.jaltatia.omada.domain.repository.omada.global.DbVersionRepository;
import com.jaltatia.omada.domain.repository.omada.global.setting.AutoBackupScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.global.setting.GlobalNotificationSettingRepository;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.domain.repository.omada.site.TransmissionSettingRepository;
import com.jaltatia.omada.domain.repository.omada.user.UserRepository;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.manager.repository.site.TransmissionRepoService;
import com.jaltatia.omada.service.device.backup.restore.ApRestoreUnitV40000;
import com.jaltatia.omada.service.global.backup.restore.AutoBackupTaskRestoreUnitV30100;
import com.jaltatia.omada.start.OmadaBootstrap;
import com.jaltatia.omada.start.TestHome;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RestoreSdnServiceTest {

    /**
     * Static so the static BeforeAll and AfterAll methods can reach it; one program instance
     * serves every test in the class.
     */
    private static OmadaBootstrap bootstrap;

    @BeforeAll
    static void start() throws Exception {
        // Every test gets its beans from SpringContextHolder, so the program has to be running
        // before the first test and stays up until stop.
        bootstrap = TestHome.startProgram();
    }

    @AfterAll
    static void stop() {
        bootstrap.shutdown();
    }

    @Test
    void aRestoreFailingOnAnEntryPutsTheKeptUsersBackAndEndsTheRestoringState() throws Exception {
        UserRepository users = (UserRepository) SpringContextHolder.getBean("userRepository");
        DbVersionRepository dbVersions = (DbVersionRepository) SpringContextHolder.getBean("dbVersionRepository");
        // Seeds the version that the last assertion expects the failed restore to leave in place.
        dbVersions.save(new DbVersionDO("4.4.0"));
        UserDO admin = new UserDO();
        admin.setName("second-admin");
        // A system admin other than the default one, so the test can tell whether admins cleared
        // at the start of the restore are put back.
        admin.setRoleType(UserRole.SYSTEM_ADMIN.getCode());
        users.save(admin);
        // no global notification setting before the restore
        GlobalNotificationSettingRepository notifications = SpringContextHolder.getBean(GlobalNotificationSettingRepository.class);
        // Removing it first means the assertion below shows that the failed restore did not create
        // one.
        notifications.deleteById("globalNotification");

        // A backup of this generation whose user entry is not a list: the current data is cleared
        // (admins included) before the user unit fails on it.
        OperationResponse response = restore(writer -> writer.writeString("user", "not a list"));

        // The failure comes back as RESTORE_ERROR in the response rather than as an exception out
        // of restore.
        assertEquals(ErrorCode.RESTORE_ERROR.getCode(), response.getErrorCode());
        assertNotNull(users.findByName("second-admin"));
        assertFalse(notifications.existsById("globalNotification"));
        // The restoring flag must be cleared even though the restore failed partway, or the
        // controller would stay in the restoring state.
        assertFalse(ControllerStatus.getRestoring());
        assertEquals("4.4.0", dbVersions.findById("dbVersion").get().getDbVersion());
    }

    @Test
    void aRestoreOfABackupWithAnAccessPointStoresTheAccessPointWithItsSite() throws Exception {
        String site = TestHome.defaultSite().getKey();
        ApRepository aps = SpringContextHolder.getBean(ApRepository.class);
        ApDO ap = new ApDO();
        ap.setMac("AA-BB-CC-00-44-02");
        ap.setSite(site);
        ap.setLastSeen(System.currentTimeMillis());
        // A wired AP, as discovery stores it (the AP unit's prepare step reads the flag).
        ap.setWirelessLinked(false);
        // The AP is saved before the backup is written, so the AP entry writer below finds it and
        // puts it into the backup.
        aps.save(ap);

        // A backup of it laid out as BackupServiceImpl.backup lays it out, through the registered
        // units: after the main info, the brief device list, then the site's object with its site
        // and AP entries.
        OperationResponse response = restore(writer -> {
            ((StreamWriter) BackupHandlerRegistry.find(BackupType.DEVICE_BRIEF_INFO)).write(writer);
            // One object in the sites array holds both entries for the same site key, which is
            // what ties the AP back to its site on restore.
            writer.startArray("sites");
            writer.startObject();
            ((EntryWriter) BackupHandlerRegistry.find(BackupType.SITE)).writeEntry(writer, site, BackupType.SITE);
            ((EntryWriter) BackupHandlerRegistry.find(BackupType.AP)).writeEntry(writer, site, BackupType.AP);
            writer.endObject();
            writer.endArray();
        });

        // The response text is the failure message, so a failed restore shows its error code in
        // the test report.
        assertTrue(response.success(), response.toString());
        ApDO restored = aps.findByMac("AA-BB-CC-00-44-02");
        assertNotNull(restored, "the access point of the backup is not stored again");
        assertEquals(site, restored.getSite());
    }

    @Test
    void thePrepareStepAnswersOkWhenNoRestoreRunsAndRestoreRunningWhileOneRuns() {
        RestoreApiService api = SpringContextHolder.getBean(RestoreApiService.class);

        // With no restore running, the check answers OK and the public status reads as prepare.
        assertEquals(ErrorCode.OK.getCode(), api.checkRestoreState().getErrorCode());
        assertEquals(RestoreManager.PUBLIC_STATUS_PREPARE, RestoreManager.getRestoreResult().getStatus());

        // True means this call started the stage; the check must then report RESTORE_RUNNING.
        assertTrue(RestoreManager.startRestoreStage());
        try {
            assertEquals(ErrorCode.RESTORE_RUNNING.getCode(), api.checkRestoreState().getErrorCode());
        } finally {
            // Runs even if the assertion fails, so the restore stage is not left started for the
            // tests that follow.
            RestoreManager.stopRestore();
        }
    }

    @Test
    void aStatisticsPageIsReadWholeAndAnEmptyPageAsNoRows() throws Exception {
        // Laid out as the statistics units read their pages: on the page's first token.
        JsonStreamReader reader = new JsonStreamReader(new JsonFactory().createParser("[[],[1,2]]"));
        reader.configureMapper();
        reader.nextToken();
        reader.nextToken();
        // The three calls move past the outer opening bracket and the first page's opening bracket
        // onto its closing bracket, so the empty page is read as no rows.
        reader.nextToken();
        assertTrue(reader.readListAfterArrays(Integer.class).isEmpty());
        reader.nextToken();
        // These two calls move onto the second page's opening bracket and then onto its first
        // value, 1, from which the whole page [1,2] is read.
        reader.nextToken();
        assertEquals(List.of(1, 2), reader.readListAfterArrays(Integer.class));
    }

    /**
     * A callback like Consumer, but one that may throw IOException, so the lambdas can call the
     * writer methods directly.
     */
    private interface Entries {
        void write(JsonStreamWriter writer) throws IOException;
    }

    /**
     * A backup of this generation in a plain stream (the file's Rc4 stream takes a hidden key,
     * README): the main info, then the entries, restored through the restore service.
     */
    private static OperationResponse restore(Entries entries) throws IOException {
        // The main info is written before the entries, inside the one JSON object that written
        // builds.
        JsonParser parser = new JsonFactory().createParser(written(writer -> {
            new OmadacMainInfoBackupUnit().write(writer);
            entries.write(writer);
        }));
        parser.nextToken();
        // The two calls move past the opening brace onto the first field name, the position
        // restore starts reading from.
        parser.nextToken();
        return ((RestoreSdnService) SpringContextHolder.getBean("restoreSdnService")).restore(parser);
    }

    /** The entries as one JSON object, written as a backup writes them. */
    private static byte[] written(Entries entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the generator flushes its buffered output into out; without the
        // try-with-resources, toByteArray could return a cut-off document.
        try (JsonGenerator generator = new JsonFactory().createGenerator(out)) {
            JsonStreamWriter writer = new JsonStreamWriter(generator);
            writer.configureMapper();
            // Wrapping the entries in one object gives each test a single JSON document to parse.
            writer.startObject();
            entries.write(writer);
            writer.endObject();
        }
        return out.toByteArray();
    }

    @Test
    void theMeshCleanupAfterARestoreDropsEveryChildThatDoesNotNameTheAccessPointAsItsParent() {
        ApRepository aps = SpringContextHolder.getBean(ApRepository.class);
        ApDO ap = new ApDO();
        ap.setMac("AA-BB-CC-00-44-03");
        ap.setSite("mesh-site");
        ap.setMeshConf(new MeshConfDO());
        // Two child MACs that no stored AP backs, so neither names this AP as its parent.
        ap.getMeshConf().getChildApMacs().addAll(Set.of("AA-BB-CC-00-44-04", "AA-BB-CC-00-44-05"));
        aps.save(ap);
        try {
            // The step the restore runs after the entries (RestoreUnit.cleanup), here on its own.
            SpringContextHolder.getBean(ApRestoreUnitV40000.class).cleanupAfterRestore(new HashMap<>());

            // Both children were dropped, leaving the child set empty rather than null.
            assertTrue(aps.findByMac("AA-BB-CC-00-44-03").getMeshConf().getChildApMacs().isEmpty());
        } finally {
            // Deleting the AP keeps the mesh-site record out of the tests that run after this one.
            aps.delete(ap);
        }
    }

    @Test
    void anEnabledDailyAutoBackupOfA31BackupWithoutAStartTimeIsRestoredAtNoon() throws Exception {
        // The schedule entry of a 3.1 backup: an enabled daily auto backup whose schedule time has
        // no start time, handed to the auto backup unit as the 3.1 restore hands it.
        JsonParser parser = new JsonFactory().createParser("{\"schedule\":[{\"scheduleType\":\"AutoBackup\","
                + "\"enable\":true,\"retention\":7,\"maxNoOfFiles\":3,\"scheduleTime\":{\"timingType\":\"Daily\"}}]}");
        // Configures the mapper for this parser before LoadFileImpl reads it; the reader object is
        // not used again.
        new JsonStreamReader(parser).configureMapper();
        CacheMap<String, Object> data = CacheFactory.createMap(16);
        // The load fills data from the schedule list; the step below takes the loaded value under
        // AutoBackup, the scheduleType in the JSON.
        assertTrue(new LoadFileImpl().loadInto(parser, data).success());

        SpringContextHolder.getBean(AutoBackupTaskRestoreUnitV30100.class)
                .restore(ImmutableMap.of("AutoBackup", data.get("AutoBackup")));

        AutoBackupScheduleDO stored = SpringContextHolder.getBean(AutoBackupScheduleRepository.class)
                .findById("autoBackupSchedule").orElse(null);
        assertNotNull(stored);
        // A Quartz-style cron with the seconds field first: second 0, minute 0, hour 12, every
        // day, which is the noon default used when no start time is given.
        assertEquals("0 0 12 * * ?", stored.getScheduleCron());
    }

    @Test
    void aSitesHourlyAssociationTimeStatsAreRestoredWhenItsFiveMinuteOnesHaveExpired() throws Exception {
        String site = TestHome.defaultSite().getKey();
        AssociationTimeStatHourlyRepository hourly = SpringContextHolder.getBean(AssociationTimeStatHourlyRepository.class);
        // Ten days old: five-minute rows are kept 7 days, hourly ones 31, so the site has no
        // five-minute row left in a 30-day backup.
        long time = System.currentTimeMillis() / 1000 - TimeUnit.DAYS.toSeconds(10);
        AssociationTimeStatHourlyPO stat = new AssociationTimeStatHourlyPO();
        stat.setSite(site);
        stat.setTime(time);
        // A mutable list, since the repository or the backup writer may change it.
        stat.setATimes(new ArrayList<>(List.of(3, 1)));
        stat.setAssociationFailures(0);
        hourly.save(stat);

        OperationResponse response = restore(writer -> {
            writer.startArray("sites");
            writer.startObject();
            ((EntryWriter) BackupHandlerRegistry.find(BackupType.SITE)).writeEntry(writer, site, BackupType.SITE);
            ((IntFieldWriter) BackupHandlerRegistry.find(BackupType.ASSOCIATION_TIME_STAT)).writeIntField(writer, site, 30);
            writer.endObject();
            writer.endArray();
        });

        assertTrue(response.success(), response.toString());
        // The window from time - 1 to time + 1 holds only the seeded row, so a count of 1 means it
        // came back once: 0 would mean the clear removed it for good, and 2 would mean it was
        // duplicated.
        assertEquals(1, hourly.countBySiteAndTimeBetween(site, time - 1, time + 1));
    }

    @Test
    void theExportedSiteKeepsItsTransmissionSettingWhenItsExportIsImported() throws Exception {
        String site = TestHome.defaultSite().getKey();
        TransmissionSettingRepository settings = SpringContextHolder.getBean(TransmissionSettingRepository.class);
        // A setting is only created when the site has none, so a setting that is already there is
        // left as it is.
        if (settings.findBySite(site) == null) {
            // As SiteService.initSiteConfig gives a site its transmission setting.
            TransmissionSettingDO setting = new TransmissionSettingDO();
            setting.setSite(site);
            setting.setSessionLimitEnable(false);
            SpringContextHolder.getBean(TransmissionRepoService.class).saveTransmissionSetting(setting);
        }

        // The site's transmission entry of a site export, read back by its site import unit into a
        // new site made without settings, as MigrateApiServiceImpl.importSite makes it.
        byte[] export = written(writer -> ((EntryWriter) BackupHandlerRegistry.find(BackupType.TRANSMISSION))
                .writeEntry(writer, site, BackupType.TRANSMISSION));
        // A fresh site with no transmission setting of its own, so the setting found for it
        // afterwards can only come from the import.
        OperationResponse created = SpringContextHolder.getBean(SiteRepoService.class).createSite(new SiteDO("Imported", false));
        String imported = ((SiteDO) created.getResult()).getKey();
        try {
            JsonStreamReader reader = new JsonStreamReader(new JsonFactory().createParser(export));
            reader.configureMapper();
            reader.nextToken();
            // The same positioning as in restore: past the opening brace onto the entry's field
            // name.
            reader.nextToken();
            ResourceRegistry.getResourceHandler(BackupType.TRANSMISSION).importUnit(reader, new String[] {"4.3.0", "4.3.5"}, imported, new HashMap<>());

            // The import copies the setting rather than moving it, so the source site must still
            // have one.
            assertNotNull(settings.findBySite(site), "the exported site's transmission setting moved to the imported site");
            assertNotNull(settings.findBySite(imported));
        } finally {
            // No second site is left for the other tests.
            SpringContextHolder.getBean(SiteRepository.class).deleteByKey(imported);
            // The setting is deleted after the site, so neither the imported site nor its setting
            // is left behind.
            settings.deleteBySite(imported);
        }
    }
}
