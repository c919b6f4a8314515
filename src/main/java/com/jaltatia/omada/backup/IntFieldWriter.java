/*
 * Contract for writing one int value under a key into the JSON stream.
 */
package com.jaltatia.omada.backup;

import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.backup.json.JsonStreamWriter;

import java.io.IOException;

public interface IntFieldWriter extends Marker {
    void writeIntField(JsonStreamWriter target, String key, int value)
            throws IOException, BackupException;
}
