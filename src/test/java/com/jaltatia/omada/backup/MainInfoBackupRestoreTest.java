/*
 * Round-trips the main info header. A backup unit writes the header into a single in-memory JSON
 * object, and the restore unit reads it back through restoreController. A full controller backup
 * header is accepted and fills in two version strings. A site export header is refused as
 * incompatible and leaves the array unset. The header helper builds a fresh stream on every call,
 * so each restore reads its own bytes.
 */
package com.jaltatia.omada.backup;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.jaltatia.omada.backup.json.JsonStreamReader;
import com.jaltatia.omada.backup.json.JsonStreamWriter;
import com.jaltatia.omada.backup.maininfo.OmadacMainInfoBackupUnit;
import com.jaltatia.omada.backup.maininfo.OmadacMainInfoRestoreUnit;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class MainInfoBackupRestoreTest {

    /** Writes the header the way a backup does, then hands a reader standing on its field name. */
    private static JsonStreamReader header(boolean siteExport) throws Exception {
        JsonFactory factory = new JsonFactory();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (JsonGenerator generator = factory.createGenerator(out)) {
            JsonStreamWriter writer = new JsonStreamWriter(generator);
            writer.configureMapper();
            writer.startObject();
            // Chooses which header is written: a site export's or a full controller backup's.
            if (siteExport) {
                new OmadacMainInfoBackupUnit().writeSiteExport(writer);
            } else {
                new OmadacMainInfoBackupUnit().write(writer);
            }
            writer.endObject();
        }
        JsonParser parser = factory.createParser(out.toByteArray());
        JsonStreamReader reader = new JsonStreamReader(parser);
        reader.configureMapper();
        // The first token is the object start and the second is the header's first field name,
        // which is where restoreController expects the reader to stand.
        reader.nextToken();
        reader.nextToken();
        return reader;
    }

    @Test
    void aControllerBackupRestoresAndASiteExportIsRefusedAsControllerRestore() throws Exception {
        OmadacMainInfoRestoreUnit unit = new OmadacMainInfoRestoreUnit();

        // restoreController fills this two-slot array in place; for this header it receives 4.3.0
        // and 4.3.5.
        String[] versions = new String[2];
        OperationResponse ok = unit.restoreController(header(false), versions);
        assertTrue(ok.success(), ok.toString());
        assertArrayEquals(new String[] {"4.3.0", "4.3.5"}, versions);

        String[] untouched = new String[2];
        OperationResponse refused = unit.restoreController(header(true), untouched);
        assertEquals(ErrorCode.RESTORE_FILE_NOT_COMPATIBLE.getCode(), refused.getErrorCode());
        // A refused header must leave the array as it was, so the first slot is still null.
        assertNull(untouched[0]);
    }
}
