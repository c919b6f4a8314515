/*
 * Maps the generic map processor onto the restore hooks. resolve calls prepare, and applyToStream
 * wraps the JSON reader in a BackupReader and calls the abstract restore. applyObject calls the
 * overload that takes an Object, and cleanup calls cleanupAfterRestore. The same state map is
 * handed to every call, so whatever a unit stores in it stays visible until its cleanup.
 */
package com.jaltatia.omada.backup;

import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.json.JsonStreamReader;
import com.jaltatia.omada.backup.reader.BackupReader;

import java.io.IOException;
import java.util.Map;

/**
 * Base of the restore units, registered per backup version and key. The restore hands a unit the
 * reader standing on its entry, and the map the units share during one restore. A unit that reads
 * its entry first and applies it later gets the read object back through restore(Object, ...).
 */
public abstract class RestoreUnit extends AbstractMapProcessor {

    /**
     * Returns what the unit needs before the entries are read. Returns null unless overridden.
     */
    public Object prepare(Map<RestoreKey, Object> kvMap) {
        // A null result means the unit needs nothing prepared.
        return null;
    }

    /**
     * Reads the unit's entry from the reader and restores it.
     */
    public abstract void restore(BackupReader reader, String[] path, Map<RestoreKey, Object> kvMap)
            throws IOException, RestoreException;

    /**
     * Restores an object that was read before. Does nothing unless overridden.
     */
    public void restore(Object data, String[] path, Map<RestoreKey, Object> kvMap)
            throws IOException, RestoreException {
    }

    /**
     * Drops what the unit left in the map. Does nothing unless overridden.
     */
    public void cleanupAfterRestore(Map<RestoreKey, Object> kvMap) {
    }

    @Override
    public Object resolve(Map<RestoreKey, Object> state) {
        return prepare(state);
    }

    @Override
    public void applyObject(Object value, String[] path, Map<RestoreKey, Object> state) throws IOException {
        // Goes to the overload that takes an Object, which does nothing unless the unit overrides
        // it.
        restore(value, path, state);
    }

    @Override
    public void applyToStream(JsonStreamReader reader, String[] path, Map<RestoreKey, Object> state)
            throws IOException {
        // Only this path reaches the abstract restore, so every unit must be able to handle its
        // entry read from the stream.
        restore(BackupReader.of(reader), path, state);
    }

    @Override
    public void cleanup(Map<RestoreKey, Object> state) {
        // The last hook on the shared map, where a unit removes what it added.
        cleanupAfterRestore(state);
    }
}
