/*
 * Leaves writeIntField abstract, so each subclass decides how an int value is written under the
 * given key.
 */
package com.jaltatia.omada.backup;

import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.backup.json.JsonStreamWriter;

import java.io.IOException;

public abstract class AbstractIntFieldWriter implements IntFieldWriter {
    @Override
    public abstract void writeIntField(JsonStreamWriter writer, String key, int value)
            throws IOException, BackupException;
}
