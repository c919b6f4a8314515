/*
 * Decides whether a stored database version can be brought up to the controller's fixed version
 * 4.4.0, and builds the upgrade objects that get it there. getUpgradeSteps is the core: it slices
 * DbVersionStep from the step that starts at the base version to the end, and rejects any chain
 * that does not end at 4.4.0. isCompatibleVersion and getUpgrades both build on it. getUpgrades
 * turns each step into instances of the classes UpgradeRegistry holds for it, and on restore also
 * inserts site upgrades chosen by SiteDbVersion and the current controller type.
 */
package com.jaltatia.omada.compatible;

import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.VersionParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public final class DbCompatibility {

    private static final Logger log = LoggerFactory.getLogger(DbCompatibility.class);


    /**
     * An older version is accepted only if an exact step chain from it reaches 4.4.0, so an older
     * version that no step starts from gives false. Any exception, such as one from parsing, is
     * logged and gives false.
     */
    public static boolean isCompatibleVersion(String targetDbVersion) {
        String controllerDbVersion = "4.4.0";
        try {
            int targetDbVersionInt = VersionParser.parseVersion(targetDbVersion);

            int controllerDbVersionInt = VersionParser.parseVersion(controllerDbVersion);

            // A negative number from parseVersion is treated as an unparseable version.
            if (targetDbVersionInt < 0 || controllerDbVersionInt < 0) {
                log.warn("Invalid targetDbVersion {} or invalid controllerDbVersion {}.", targetDbVersion, controllerDbVersion);
                return false;
            }

            if (controllerDbVersionInt < targetDbVersionInt) {
                log.warn("targetDbVersion {} is bigger than controllerDbVersion {}", targetDbVersion, controllerDbVersion);
                // can not downgrade compatible version
                return false;
            }
            // Equality must be checked before the step lookup, because 4.4.0 has no step of its
            // own and would otherwise be rejected.
            if (controllerDbVersionInt == targetDbVersionInt) {
                log.debug("targetDbVersion {} is same with controllerDbVersion {}", targetDbVersion, controllerDbVersion);
                return true;
            }

            // Example: target 4.2.7 yields V427ToV430 and V430ToV440, a non-empty list, so the
            // method returns true.
            List<DbVersionStep> upgradeSteps = getUpgradeSteps(targetDbVersion);

            if (CollectionUtils.isEmpty(upgradeSteps)) {
                log.warn("targetDbVersion is not correct({}), may be your software({}) is not compatible!", targetDbVersion, controllerDbVersion);
                return false;
            }
        } catch (Exception e) {
            log.error(e.toString(), e);
            return false;
        }
        return true;
    }

    /**
     * With no step chain, a restore still adds site upgrades for the base version, while an
     * install gets an empty list.
     */
    public static List<DbUpgrade> getUpgrades(UpgradeType upgradeType, String baseDbVersion) {
        List<DbUpgrade> upgrades = new ArrayList<>();

        List<DbVersionStep> upgradeSteps = getUpgradeSteps(baseDbVersion);

        if (CollectionUtils.isEmpty(upgradeSteps)) {
            if (UpgradeType.RESTORE.equals(upgradeType)) {
                addSiteUpgrades(baseDbVersion, upgrades);
            }
            return upgrades;
        }

        collectUpgrades(upgradeType, upgradeSteps, upgrades);

        return upgrades;
    }

    private static void collectUpgrades(UpgradeType upgradeType, List<DbVersionStep> upgradeSteps, List<DbUpgrade> upgrades) {
        Boolean isAdded = false;
        // Example on a CLOUD_BASE restore from 4.2.0: the first step's from version 4.2.0 matches
        // nothing, so its upgrades are added. Its to version 4.2.7 then matches, so the 4.2.7 site
        // upgrades run between the first and second steps, and those for 4.3.0 are never added.
        for (DbVersionStep dbVersionStep : upgradeSteps) {
            // On restore, site upgrades are added only once, for the first from/to version that has them
            if (!isAdded && UpgradeType.RESTORE.equals(upgradeType)) {
                isAdded = addSiteUpgrades(dbVersionStep.getFromVersion(), upgrades);
            }
            upgrades.addAll(createUpgrades(upgradeType, dbVersionStep));
            if (!isAdded && UpgradeType.RESTORE.equals(upgradeType)) {
                isAdded = addSiteUpgrades(dbVersionStep.getToVersion(), upgrades);
            }
        }
    }

    /**
     * Creates the site upgrades registered for the given db version and the current controller type.
     */
    public static List<SiteDbUpgrade> getSiteUpgrades(String baseDbVersion) {
        List<SiteDbUpgrade> siteUpgrades = new ArrayList<>();
        // Unlike addSiteUpgrades, the loop keeps looking after a match, so every matching entry
        // contributes.
        for (SiteDbVersion siteDbVersion : SiteDbVersion.values()) {
            if (baseDbVersion.equals(siteDbVersion.getVersion()) && OmadacType.getCurrent().equals(siteDbVersion.getOmadacType())) {
                log.info("add platformCompatibleType {}", siteDbVersion);
                siteUpgrades.addAll(createSiteUpgrades(siteDbVersion));
            }
        }
        return siteUpgrades;
    }

    /**
     * Stops at the first matching entry and reports true even if that entry created no objects,
     * which still ends the search in collectUpgrades.
     */
    private static Boolean addSiteUpgrades(String baseDbVersion, List<DbUpgrade> upgrades) {
        for (SiteDbVersion siteDbVersion : SiteDbVersion.values()) {
            if (baseDbVersion.equals(siteDbVersion.getVersion()) && OmadacType.getCurrent().equals(siteDbVersion.getOmadacType())) {
                log.info("add platformCompatibleType {}", siteDbVersion);
                upgrades.addAll(createSiteUpgrades(siteDbVersion));
                return true;
            }
        }
        return false;
    }

    public static List<DbVersionStep> getUpgradeSteps(String baseDbVersion) {
        if (baseDbVersion == null) {
            log.error("Base db version is null.");
            return Collections.emptyList();
        }
        List<DbVersionStep> upgradeSteps = null;
        DbVersionStep[] dbVersionSteps = DbVersionStep.values();

        for (int i = 0; i < dbVersionSteps.length; i++) {
            // The match is exact string equality, so 4.1 matches nothing.
            if (dbVersionSteps[i].getFromVersion().equals(baseDbVersion)) {
                // Example: base 4.1.0 sits at index 1, giving V410ToV420 through V430ToV440 as a
                // view onto the values array.
                upgradeSteps = Arrays.asList(dbVersionSteps).subList(i, dbVersionSteps.length);
                break;
            }
        }

        if (CollectionUtils.isEmpty(upgradeSteps)) {
            log.debug("Base db version is {}, OMADAC_DB_VERSION is {}", baseDbVersion, "4.4.0");
            return Collections.emptyList();
        }

        String newDbVersion = upgradeSteps.get(upgradeSteps.size() - 1).getToVersion();
        log.debug("New db version is {}, OMADAC_DB_VERSION is {}", newDbVersion, "4.4.0");

        // Guards against an enum whose final step ends at a version other than the one the
        // controller expects.
        if (!Objects.equals("4.4.0", newDbVersion)) {
            log.error("New db version is not same with OMADAC_DB_VERSION, stop upgrading data!");
            return Collections.emptyList();
        }

        return upgradeSteps;
    }

    private static Collection<DbUpgrade> createUpgrades(UpgradeType upgradeType, DbVersionStep upgradeStep) {
        List<DbUpgrade> upgrades = new ArrayList<>();
        List<Class<? extends AbstractDbUpgrade>> upgradeClasses = UpgradeRegistry.getUpgrades(upgradeStep);
        // A step with no registered classes, including a null from the registry, adds nothing and
        // is not treated as an error.
        if (CollectionUtils.isEmpty(upgradeClasses)) {
            log.info("can not get compatibleCommand for compatibleType {}", upgradeStep);
            return upgrades;
        }

        for (Class<? extends AbstractDbUpgrade> upgradeClass : upgradeClasses) {
            try {
                // Each class needs a public constructor taking UpgradeType. A class that fails to
                // build is logged and skipped, while the rest are still created in registration
                // order.
                upgrades.add(upgradeClass.getConstructor(UpgradeType.class).newInstance(upgradeType));
            } catch (Exception e) {
                log.error(e.toString(), e);
            }
        }
        return upgrades;
    }

    private static Collection<SiteDbUpgrade> createSiteUpgrades(SiteDbVersion siteDbVersion) {
        List<SiteDbUpgrade> siteUpgrades = new ArrayList<>();
        List<Class<? extends SiteDbUpgrade>> upgradeClasses = UpgradeRegistry.getSiteUpgrades(siteDbVersion);

        for (Class<? extends SiteDbUpgrade> upgradeClass : upgradeClasses) {
            try {
                // Site upgrade classes are built through their public no-argument constructor, and
                // failures are logged and skipped.
                siteUpgrades.add(upgradeClass.getConstructor().newInstance());
            } catch (Exception e) {
                log.error(e.toString(), e);
            }
        }
        return siteUpgrades;
    }

    /**
     * Only static methods, so no instances.
     */
    private DbCompatibility(){}
}
