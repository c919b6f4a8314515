/*
 * Contract for reading a value by key, or for writing that entry straight into the JSON stream for
 * a backup type.
 */
package com.jaltatia.omada.backup;

import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.backup.json.JsonStreamWriter;
import com.jaltatia.omada.backup.model.BackupType;

import java.io.IOException;

public interface ValueReader<E> {
    void writeEntryDirect(JsonStreamWriter writer, String key, BackupType type)
            throws IOException, BackupException;

    E readValue(String key)
            throws IOException, BackupException;
}
