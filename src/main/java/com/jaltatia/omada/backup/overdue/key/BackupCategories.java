/*
 * Caches a fixed-size list of all BackupCategory constants, in declaration order.
 */
package com.jaltatia.omada.backup.overdue.key;

import java.util.Arrays;
import java.util.List;

class BackupCategories {

    private BackupCategories() { }

    static List<BackupCategory> categories = Arrays.asList(BackupCategory.values());
}
