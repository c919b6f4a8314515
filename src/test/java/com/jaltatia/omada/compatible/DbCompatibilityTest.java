/*
 * Pins which backup versions can be restored: 4.4.0 and 4.2.0 are accepted, while 4.2.5, the newer
 * 5.0.0 and text that is no version at all are refused.
 */
package com.jaltatia.omada.compatible;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DbCompatibilityTest {

    @Test
    void aBackupRestoresOnlyFromVersionsWithAnUpgradeChainUpTo440() {
        assertTrue(DbCompatibility.isCompatibleVersion("4.4.0"));
        assertTrue(DbCompatibility.isCompatibleVersion("4.2.0"));
        assertFalse(DbCompatibility.isCompatibleVersion("4.2.5"));
        assertFalse(DbCompatibility.isCompatibleVersion("5.0.0"));
        assertFalse(DbCompatibility.isCompatibleVersion("not a version"));
    }
}
