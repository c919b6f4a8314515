/*
 * Lets a subclass supply only load: writeEntry writes the loaded value under the target type's
 * key, or writes nothing when load returns null; writeEntryDirect does exactly what writeEntry
 * does, and readValue returns the loaded value unchanged.
 */
package com.jaltatia.omada.backup;

import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.backup.json.JsonStreamWriter;
import com.jaltatia.omada.backup.model.BackupType;

import java.io.IOException;

public abstract class AbstractEntryReader<E> implements EntryWriter, ValueReader {
    @Override
    public void writeEntry(JsonStreamWriter writer, String path, BackupType target)
            throws IOException, BackupException {
        Object value = load(path);

        if (value == null) {
            return;
        }

        writer.writeObject(target.getKey(), value);
    }

    /**
     * The path given to writeEntry and readValue arrives here as the key.
     */
    protected abstract E load(String key)
            throws IOException, BackupException;

    @Override
    public void writeEntryDirect(JsonStreamWriter writer, String path, BackupType target)
            throws IOException, BackupException {
        writeEntry(writer, path, target);
    }

    @Override
    public E readValue(String path) throws IOException, BackupException {
        return load(path);
    }
}
