/*
 * Declares handle abstract so each restore step supplies its own logic against the immutable
 * restored-data map, failing with BackupStateException.
 */
package com.jaltatia.omada.backup.overdue;

import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.backup.error.BackupStateException;

public abstract class AbstractRestoreStep implements BackupHandler {

    @Override
    abstract public void handle(ImmutableMap<String, Object> restoreDataCache)
            throws BackupStateException;
}
