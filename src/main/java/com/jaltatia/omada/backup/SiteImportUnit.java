/*
 * Maps BackupExporter's importUnit and copyUnit onto the two importSite overloads. The stream form
 * wraps the JSON reader in a BackupReader and returns nothing. The object form passes the data
 * through unchanged and returns its OperationResponse.
 */
package com.jaltatia.omada.backup;

import com.jaltatia.omada.backup.json.JsonStreamReader;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.error.OperationResponse;

import java.io.IOException;
import java.util.Map;

/**
 * Imports one entry of a site export into a site, or copies the object a backup unit read from
 * another site. idMaps holds, per key, the map from old ids to the new ids that earlier units
 * created.
 */
public interface SiteImportUnit extends BackupExporter {

    void importSite(BackupReader reader, String[] path, String siteId, Map<String, Map<String, String>> idMaps)
            throws IOException;

    /**
     * Receives the object that a backup unit's readValue produced for the source site.
     */
    OperationResponse importSite(Object data, String siteId, Map<String, Map<String, String>> idMaps)
            throws IOException;

    @Override
    default void importUnit(JsonStreamReader stream, String[] path, String siteId,
                            Map<String, Map<String, String>> idMaps) throws IOException {
        // The reader stands on this unit's entry, and path tells where that entry sits.
        importSite(BackupReader.of(stream), path, siteId, idMaps);
    }

    @Override
    default OperationResponse copyUnit(Object data, String siteId, Map<String, Map<String, String>> idMaps)
            throws IOException {
        // The response of the copy is passed back to the caller unchanged.
        return importSite(data, siteId, idMaps);
    }
}
