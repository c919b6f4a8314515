/*
 * Checks the loader and the restore for 3.1-format backups. The first test boots the program,
 * gives the default site a region, and loads a one-site 3.1 backup into
 * RestoreV310LoadFileService. It then runs RestoreV310Service.restore while a Mongo after-save
 * listener captures every site as it is saved. The restore is expected to throw after that save,
 * so the test reads the captured copy rather than the repository. The second test only checks that
 * empty lists inside a global setting load without error.
 */
package com.jaltatia.omada.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.jaltatia.omada.backup.json.JsonStreamReader;
import com.jaltatia.omada.backup.overdue.LoadFileImpl;
import com.jaltatia.omada.backup.overdue.RestoreV310LoadFileService;
import com.jaltatia.omada.backup.overdue.RestoreV310Service;
import com.jaltatia.omada.common.cache.CacheFactory;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.start.OmadaBootstrap;
import com.jaltatia.omada.start.TestHome;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.data.mongodb.core.mapping.event.AbstractMongoEventListener;
import org.springframework.data.mongodb.core.mapping.event.AfterSaveEvent;

class RestoreV310Test {

    @Test
    void aSiteRestoredFromA31BackupHasThePrimarySitesRegion() throws Exception {
        OmadaBootstrap bootstrap = TestHome.startProgram();
        try {
            SiteDO primary = TestHome.defaultSite();
            // The region set on the primary site is the one the restored site must inherit.
            primary.setRegion("Canada");
            SpringContextHolder.getBean(SiteRepository.class).save(primary);

            // A 3.1 backup in a plain stream (the file's Rc4 stream takes a hidden key, README), handed
            // over as RestoreServiceImpl hands it: on the first field name.
            JsonParser parser = new JsonFactory().createParser("{\"ver\":\"3.1.0\",\"softVer\":\"3.1.4\","
                    + "\"platform\":\"linux\",\"backupTime\":1600000000000,\"backupMode\":\"controller\","
                    + "\"site\":[{\"name\":\"Main\",\"siteName\":\"main\",\"systemDefault\":true}]}");
            new JsonStreamReader(parser).configureMapper();
            parser.nextToken();
            parser.nextToken();
            // restore takes no arguments, so it works from what load has put in place.
            assertTrue(SpringContextHolder.getBean(RestoreV310LoadFileService.class).load(parser).success());

            // The restore stores the site, then stops on the new site's device account (AesUtil's hidden
            // key, README) and rolls back: the site is read as the restore stores it.
            Map<String, SiteDO> stored = new HashMap<>();
            ((ConfigurableApplicationContext) SpringContextHolder.getContext()).addApplicationListener(
                    new AbstractMongoEventListener<SiteDO>() {
                        @Override
                        public void onAfterSave(AfterSaveEvent<SiteDO> event) {
                            // putIfAbsent keeps the first save of each key, which is the copy the
                            // restore wrote before anything later could replace it.
                            stored.putIfAbsent(event.getSource().getKey(), event.getSource());
                        }
                    });
            try {
                // The exception is caught because the captured save, not a completed restore, is
                // what the assertion needs.
                SpringContextHolder.getBean(RestoreV310Service.class).restore();
            } catch (RuntimeException stoppedOnTheHiddenKey) {
                // the rollback stops on the same key
            }
            // The backup's site has siteName main, the key it is saved under here. The backup
            // gives it no region of its own, so Canada can only come from the primary site.
            assertEquals("Canada", stored.get("main").getRegion());
        } finally {
            bootstrap.shutdown();
        }
    }

    @Test
    void emptyListsInA31BackupsSiteSettingsAreLoaded() throws Exception {
        // The settings hold two empty arrays, and loading must succeed rather than fail on them.
        JsonParser parser = new JsonFactory().createParser("{\"globalSetting\":[{\"ssid\":[],\"wlanGroup\":[]}]}");
        new JsonStreamReader(parser).configureMapper();
        assertTrue(new LoadFileImpl().loadInto(parser, CacheFactory.createMap(16)).success());
    }
}
