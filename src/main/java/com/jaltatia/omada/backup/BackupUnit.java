/*
 * Maps the generic writer interfaces onto the backup hooks. write calls backup(writer).
 * writeIntField calls backup(writer, siteId, days), passing the field key as siteId and its int as
 * days. writeEntry and writeEntryDirect both call backupDefault with a RestoreKey built from the
 * type. readValue returns resolveData for the key read as a siteId, so a site copy sees the same
 * object a backup writes.
 */
package com.jaltatia.omada.backup;

import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.backup.json.JsonStreamWriter;
import com.jaltatia.omada.backup.model.BackupType;

import java.io.IOException;

/**
 * Base of the backup units. A unit is registered under its key and the backup calls the hook that
 * fits the scope of that key: backup(writer) for global settings and the hardware controller
 * config, backup(writer, siteId, days) for site and global data, and backupDefault for site
 * settings. By default a site setting unit writes the object that resolveData returns, which is
 * the DTO that createDto builds, and writes nothing when that is null.
 *
 * @param <T> the DTO a site setting unit builds
 */
public abstract class BackupUnit<T> extends AbstractStreamWriter implements EntryWriter, IntFieldWriter, ValueReader<Object> {

    /**
     * Writes a global entry. Does nothing unless overridden.
     */
    public void backup(BackupWriter writer) throws IOException, BackupException {
    }

    /**
     * Writes the data of one site, or global data when siteId is null, from the last days days.
     * Does nothing unless overridden.
     */
    public void backup(BackupWriter writer, String siteId, int days) throws IOException, BackupException {
    }

    /**
     * Writes the site setting entry of one site under the key.
     */
    public void backupDefault(BackupWriter writer, String siteId, RestoreKey key) throws IOException, BackupException {
        Object data = resolveData(siteId);
        // Nothing to write for this site, so the key is left out instead of being written with a
        // null value.
        if (data == null) {
            return;
        }
        // The entry is named by key.getKey(), which comes from the type, not from the key string
        // given to writeEntry.
        writer.writeObject(key.getKey(), data);
    }

    /**
     * Returns the object to write for the site, which is also what a site copy reads.
     */
    protected Object resolveData(String siteId) throws IOException, BackupException {
        // A unit that overrides this instead of createDto also changes what readValue hands to a
        // site copy.
        return createDto(siteId);
    }

    /**
     * Builds the DTO of the site. Returns null unless overridden.
     */
    protected T createDto(String siteId) throws IOException, BackupException {
        return null;
    }

    @Override
    public void write(JsonStreamWriter writer) throws IOException, BackupException {
        // BackupWriter.of wraps the stream, so the hooks only ever work with a BackupWriter.
        backup(BackupWriter.of(writer));
    }

    @Override
    public void writeIntField(JsonStreamWriter writer, String key, int value) throws IOException, BackupException {
        // Example: key "s1" with value 7 becomes backup(writer, "s1", 7), the data of site s1 from
        // the last 7 days.
        backup(BackupWriter.of(writer), key, value);
    }

    @Override
    public void writeEntry(JsonStreamWriter writer, String key, BackupType type) throws IOException, BackupException {
        // The key string goes in as siteId, while the entry name comes from the type through
        // RestoreKey.of.
        backupDefault(BackupWriter.of(writer), key, RestoreKey.of(type));
    }

    @Override
    public void writeEntryDirect(JsonStreamWriter writer, String key, BackupType type) throws IOException, BackupException {
        // Direct writes take the same path, so a unit cannot tell the two calls apart.
        writeEntry(writer, key, type);
    }

    @Override
    public Object readValue(String key) throws IOException, BackupException {
        // The key is read as a siteId, as it is in writeIntField.
        return resolveData(key);
    }
}
