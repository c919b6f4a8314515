/*
 * A static lookup from each version step, or site version, to the upgrade classes registered for
 * it, kept in registration order. DbCompatibility creates instances of these classes on demand.
 */
package com.jaltatia.omada.compatible;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpgradeRegistry {

    /**
     * Registering the same class twice keeps both entries, so it would be created and run twice.
     */
    private static Map<DbVersionStep, List<Class<? extends AbstractDbUpgrade>>> upgradesByVersion = new HashMap<>(16);
    private static Map<SiteDbVersion, List<Class<? extends SiteDbUpgrade>>> siteUpgradesByVersion = new HashMap<>(16);

    public static void register(DbVersionStep upgradeStep, Class<? extends AbstractDbUpgrade> upgradeClass) {
        upgradesByVersion.computeIfAbsent(upgradeStep, k -> new ArrayList<>(2)).add(upgradeClass);
    }

    public static void registerAll(DbVersionStep upgradeStep, List<Class<? extends AbstractDbUpgrade>> upgradeClasses) {
        // Appends to any classes already registered for the step rather than replacing them.
        upgradesByVersion.computeIfAbsent(upgradeStep, k -> new ArrayList<>(upgradeClasses.size())).addAll(upgradeClasses);
    }

    public static void registerSite(SiteDbVersion siteDbVersion, Class<? extends SiteDbUpgrade> siteUpgradeClass) {
        siteUpgradesByVersion.computeIfAbsent(siteDbVersion, k -> new ArrayList<>(2)).add(siteUpgradeClass);
    }

    public static List<Class<? extends AbstractDbUpgrade>> getUpgrades(DbVersionStep upgradeStep) {
        // Returns null, not an empty list, for a step that nothing was registered for, so callers
        // must check.
        return upgradesByVersion.get(upgradeStep);
    }

    public static List<Class<? extends SiteDbUpgrade>> getSiteUpgrades(SiteDbVersion siteDbVersion) {
        return siteUpgradesByVersion.get(siteDbVersion);
    }

    private UpgradeRegistry(){}
}
