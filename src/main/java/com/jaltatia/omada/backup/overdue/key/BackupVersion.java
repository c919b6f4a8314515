/*
 * Pairs each known version string, plus "default", with a warning-feature list, which featuresOf
 * finds by exact string match through VersionFeatures.
 */
package com.jaltatia.omada.backup.overdue.key;

import java.util.List;

public enum BackupVersion {

    /**
     * Each constant receives the same list object from WarningMessages, so every version reports
     * identical warnings.
     */
    V3000100("3.1.0", WarningMessages.getWarnings()),
    V3000101("3.1.10", WarningMessages.getWarnings()),
    V3000200("3.2.0",WarningMessages.getWarnings()),
    V3000206("3.2.6",WarningMessages.getWarnings()),
    V3000000("default",WarningMessages.getWarnings());

    private String version;
    private List<String> features;

    BackupVersion(final String version, final List<String> warningFeatures) {
        this.version = version;
        this.features = warningFeatures;
    }

    /**
     * Returns null for any string not listed, such as "3.2.1".
     */
    public static List<String> featuresOf(final String version) {
        return VersionFeatures.featuresByVersion.get(version);
    }

    static String getVersion(final BackupVersion version) {
        return version.version;
    }

    static List getFeatures(final BackupVersion version) {
        return version.features;
    }
}
