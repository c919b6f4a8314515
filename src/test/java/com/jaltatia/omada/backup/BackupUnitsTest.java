/*
 * Boots the full program and writes one site's backup part into an in-memory JSON object. The site
 * first gets its dot1x setting and default map. The settings part is then written, followed by one
 * field per site data type through the unit registered for that type. The written bytes are never
 * inspected: the test passes if the settings write succeeds, every lookup finds a unit, and no
 * write throws.
 */
package com.jaltatia.omada.backup;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.jaltatia.omada.backup.backup.BackupService;
import com.jaltatia.omada.backup.json.JsonStreamWriter;
import com.jaltatia.omada.backup.model.BackupType;
import com.jaltatia.omada.backup.registry.BackupHandlerRegistry;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.service.site.Dot1xSettingService;
import com.jaltatia.omada.service.site.map.MapService;
import com.jaltatia.omada.start.OmadaBootstrap;
import com.jaltatia.omada.start.TestHome;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

/**
 * A site's part of a full backup or a site export, as BackupServiceImpl.backupSite writes it (the
 * Rc4 stream around it takes a hidden key, README, so a plain one is used): the site settings,
 * then every site data type through its registered unit.
 */
class BackupUnitsTest {

    @Test
    void everySiteSettingAndSiteDataTypeOfThisControllerHasAUnitThatWrites() throws Exception {
        // The bootstrap is shut down in finally, so a failing assertion does not leave the program
        // running.
        OmadaBootstrap bootstrap = TestHome.startProgram();
        try {
            String site = TestHome.defaultSite().getKey();
            // Two parts of a site that SiteService.initSiteConfig makes and that the setting units
            // read: its dot1x setting and its default map.
            assertTrue(SpringContextHolder.getBean(Dot1xSettingService.class).resetSetting(site).success());
            SpringContextHolder.getBean(MapService.class).createDefaultMap(site);

            try (JsonGenerator generator = new JsonFactory().createGenerator(new ByteArrayOutputStream())) {
                JsonStreamWriter writer = new JsonStreamWriter(generator);
                writer.configureMapper();
                // Units write named fields, so an enclosing object is opened before they run and
                // closed after the loop.
                writer.startObject();
                OperationResponse settings = SpringContextHolder.getBean(BackupService.class).backupSiteSettings(writer, site);
                assertTrue(settings.success(), settings.toString());
                for (BackupType type : BackupType.getSiteDataTypes()) {
                    // The cast requires every site data type's unit to implement IntFieldWriter;
                    // any other unit fails here with ClassCastException. A type with no unit gives
                    // null, which passes the cast and fails the assertion that follows.
                    IntFieldWriter unit = (IntFieldWriter) BackupHandlerRegistry.find(type);
                    assertNotNull(unit, "empty backup unit in data: " + type);
                    // The same int, 7, is passed to every unit; what each unit writes with it is
                    // not checked.
                    unit.writeIntField(writer, site, 7);
                }
                writer.endObject();
            }
        } finally {
            bootstrap.shutdown();
        }
    }
}
