/*
 * Contract for consuming a string-keyed immutable map; an implementation may signal failure by
 * throwing BackupStateException.
 */
package com.jaltatia.omada.backup.overdue;

import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.backup.error.BackupStateException;

public interface BackupHandler {
    void handle(ImmutableMap<String, Object> map) throws BackupStateException;
}
