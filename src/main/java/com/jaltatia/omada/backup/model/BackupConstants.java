/*
 * Holds shared backup string constants; the private constructor keeps the class from being
 * instantiated.
 */
package com.jaltatia.omada.backup.model;

public class BackupConstants {
    public final static String SITES_KEY = "sites";

    private BackupConstants() {
    }

    public static final String RESTORE_COMPLETE_MESSAGE = "restore complete...";

}
