/*
 * Indexes the BackupVersion feature lists by version string on first use, so featuresOf("3.1.10")
 * returns the list stored for V3000101.
 */
package com.jaltatia.omada.backup.overdue.key;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class VersionFeatures {

    private VersionFeatures() { }

    static Map<String, List<String>> featuresByVersion = Arrays.stream(BackupVersion.values())
            .collect(Collectors.toMap(version -> BackupVersion.getVersion(version),
                    version -> BackupVersion.getFeatures(version)));
}
