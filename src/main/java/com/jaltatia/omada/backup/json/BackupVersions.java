/*
 * Holds a fixed, ordered list of known backup format versions and picks out those that a backup
 * file's version has reached, so a caller can tell which formats the file may contain.
 */
package com.jaltatia.omada.backup.json;

import com.jaltatia.omada.backup.model.BackupVersion;
import com.jaltatia.omada.common.util.VersionParser;

import java.util.LinkedList;
import java.util.List;

public final class BackupVersions {

    private static List<BackupVersion> knownVersions = new LinkedList<>();

    static {
        knownVersions.add(BackupVersion.V0);
        knownVersions.add(BackupVersion.V1);
        knownVersions.add(BackupVersion.V2);
    }

    private BackupVersions() {

    }

    /**
     * The result keeps the V0, V1, V2 order; a parse failure on the file version or on a known
     * version propagates as an exception.
     */
    public static List<BackupVersion> listCompatibleTypes(String versionFrom, String fileVersion) throws Exception {
        List<BackupVersion> fileVersions = new LinkedList<>();

        int version = VersionParser.parseVersion(fileVersion);

        for(BackupVersion backupVersion : knownVersions) {
            // keep every backup version that the file's version has reached
            if(version >= VersionParser.parseVersion(backupVersion.getVersion())) {
                fileVersions.add(backupVersion);
            }
        }

        return fileVersions;
    }

}
