/*
 * Routes the step's handle call to restore, passing the cached map on unchanged, so a subclass
 * implements only restore and its BackupStateException reaches the caller of handle.
 */
package com.jaltatia.omada.backup.overdue;

import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.backup.error.BackupStateException;

/**
 * Base of the units that restore a 3.1.0 backup. The unit gets the whole data map that the load
 * step read from the file.
 */
public abstract class OverdueRestoreUnit extends AbstractRestoreStep {

    public abstract void restore(ImmutableMap<String, Object> restoreData) throws BackupStateException;

    @Override
    public void handle(ImmutableMap<String, Object> restoreDataCache) throws BackupStateException {
        restore(restoreDataCache);
    }
}
