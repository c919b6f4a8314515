/*
 * Holds one mutable warning list that getWarnings returns by reference, so a change made through
 * any caller shows up in every BackupVersion.
 */
package com.jaltatia.omada.backup.overdue.key;

import com.google.common.collect.Lists;

import java.util.List;

class WarningMessages {

    private WarningMessages() { }

    private static final List<String> warnings = Lists.newArrayList(
    		"Network Security—ACL", 
    		"Wireless Settings—WLAN Schedule",
    		"Authentication—Portal", 
    		"Controller—Mail Server"
    );

    public static List<String> getWarnings() {
        return warnings;
    }
}
