/*
 * Indexes every BackupKey by its string value on first use; a duplicate value would make toMap
 * throw during initialization.
 */
package com.jaltatia.omada.backup.overdue.key;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

class BackupKeyLookup {

    private BackupKeyLookup() {
    }

    static Map<String, BackupKey> keyByValue = Arrays.stream(BackupKey.values())
            .collect(Collectors.toMap(BackupKey::getValue, key -> key));
}
