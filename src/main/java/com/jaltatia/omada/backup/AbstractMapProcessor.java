/*
 * Gives MapProcessor defaults so that a subclass need only implement applyToStream: resolve
 * returns null, and applyObject and cleanup do nothing.
 */
package com.jaltatia.omada.backup;

import com.jaltatia.omada.backup.error.BackupStateException;
import com.jaltatia.omada.backup.json.JsonStreamReader;
import com.jaltatia.omada.backup.constant.RestoreKey;

import java.io.IOException;
import java.util.Map;

public abstract class AbstractMapProcessor implements MapProcessor {
    /**
     * Callers must accept null here unless the subclass overrides resolve.
     */
    @Override
    public Object resolve(Map<RestoreKey, Object> state) {
        return null;
    }

    @Override
    public void applyObject(Object value, String[] path, Map<RestoreKey, Object> state)
            throws IOException, BackupStateException {
    }

    @Override
    public abstract void applyToStream(JsonStreamReader reader, String[] path,
                                       Map<RestoreKey, Object> state) throws IOException, BackupStateException;

    @Override
    public void cleanup(Map<RestoreKey, Object> state) {
    }
}
