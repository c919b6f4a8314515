/*
 * Contract for a component that writes its own data into a JSON stream.
 */
package com.jaltatia.omada.backup;

import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.backup.json.JsonStreamWriter;

import java.io.IOException;

public interface StreamWriter extends Marker {
    void write(JsonStreamWriter target) throws IOException, BackupException;
}
