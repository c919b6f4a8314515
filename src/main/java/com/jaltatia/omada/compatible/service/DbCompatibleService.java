/*
 * Checks the stored database version and migrates data on install, backup restore and site import.
 */
package com.jaltatia.omada.compatible.service;

public interface DbCompatibleService {

    boolean isDbVersionCompatible();

    boolean upgradeOnInstall();

    boolean upgradeOnRestore(String backupVersion);

    void importSiteCompatible(String baseVersion, String siteJson);

}
