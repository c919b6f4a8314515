/*
 * Maps the generic resettable lifecycle onto the restore helpers: reset runs clear, applyDefaults
 * runs saveSnapshot, and applyOverrides runs restoreSnapshot, each on the map it is given.
 */
package com.jaltatia.omada.backup;

import com.jaltatia.omada.backup.constant.RestoreKey;

import java.util.Map;

/**
 * Companion of a restore unit under the same key. clear removes the current data before a restore.
 * saveSnapshot keeps what must survive the restore in the shared map, and restoreSnapshot puts it
 * back from there.
 */
public abstract class RestoreAssistUnit extends AbstractResettable {

    /**
     * The only abstract hook, so every subclass has to define how its current data is removed.
     */
    public abstract void clear();

    /**
     * Does nothing unless overridden.
     */
    public void saveSnapshot(Map<RestoreKey, Object> data) {
    }

    /**
     * Does nothing unless overridden.
     */
    public void restoreSnapshot(Map<RestoreKey, Object> data) {
    }

    @Override
    public void reset() {
        clear();
    }

    @Override
    public void applyDefaults(Map<RestoreKey, Object> defaults) {
        // saveSnapshot receives the defaults map, so whatever it stores there is what
        // restoreSnapshot later reads from the overrides map, if the caller passes the same map.
        saveSnapshot(defaults);
    }

    @Override
    public void applyOverrides(Map<RestoreKey, Object> overrides) {
        restoreSnapshot(overrides);
    }
}
