/*
 * Contract for writing the entry named by a key into the JSON stream for a given backup type.
 */
package com.jaltatia.omada.backup;

import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.backup.json.JsonStreamWriter;
import com.jaltatia.omada.backup.model.BackupType;

import java.io.IOException;

public interface EntryWriter extends Marker {
    void writeEntry(JsonStreamWriter writer, String key, BackupType type)
            throws IOException, BackupException;
}
