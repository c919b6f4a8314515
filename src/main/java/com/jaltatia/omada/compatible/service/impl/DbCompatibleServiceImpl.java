/*
 * Applies database upgrades at controller install and backup restore, and site-level upgrades when
 * a site is imported, keeping a single version record with id dbVersion. Install and restore share
 * one pattern: runUpgrades executes whatever DbCompatibility returns, then the record is stamped
 * 4.4.0 if upgrades ran or a step chain exists, and the result is read back from the repository.
 * Only install also bumps every device's config version, and only after upgrades actually ran.
 */
package com.jaltatia.omada.compatible.service.impl;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.launch.LaunchFacade;
import com.jaltatia.omada.common.launch.message.LaunchMessageType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.compatible.DbCompatibility;
import com.jaltatia.omada.compatible.DbUpgrade;
import com.jaltatia.omada.compatible.SiteDbUpgrade;
import com.jaltatia.omada.compatible.UpgradeType;
import com.jaltatia.omada.compatible.service.DbCompatibleService;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.global.DbVersionDO;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.domain.repository.omada.global.DbVersionRepository;
import com.jaltatia.omada.manager.repository.device.VersionRepoService;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class DbCompatibleServiceImpl implements DbCompatibleService {

    private static final Logger log = LoggerFactory.getLogger(DbCompatibleServiceImpl.class);

    @Autowired
    private DbVersionRepository dbVersionRepository;

    @Autowired
    private DeviceRepository deviceRepository;

    /**
     * Set through setVersionRepoService rather than autowired. It must be set before an install
     * that runs upgrades while devices exist.
     */
    private VersionRepoService versionRepoService;

    @Override
    public boolean isDbVersionCompatible() {
        // The version lives in a single record whose id is the literal dbVersion. A missing record
        // or missing value counts as incompatible.
        DbVersionDO dvdo = dbVersionRepository.findById("dbVersion").orElse(null);
        if (dvdo == null || dvdo.getDbVersion() == null) {
            log.error("Failed to find data version in DB");
            return false;
        }

        return DbCompatibility.isCompatibleVersion(dvdo.getDbVersion());
    }

    @Override
    public boolean upgradeOnInstall() {
        // With no stored record, dbVersion stays null, so no steps are found, nothing is saved and
        // the final check returns false.
        String dbVersion = null;
        DbVersionDO dvdo = dbVersionRepository.findById("dbVersion").orElse(null);
        if (dvdo != null) {
            dbVersion = dvdo.getDbVersion();
        } else {
            dvdo = new DbVersionDO();
            dvdo.setId("dbVersion");
        }

        // The version is saved only after every upgrade has returned. An exception from an upgrade
        // propagates, and the version is not saved.
        if (runUpgrades(UpgradeType.INSTALL, dbVersion)) {
            log.info("Updated db version to {}", "4.4.0");
            dvdo.setDbVersion("4.4.0");
            dbVersionRepository.save(dvdo);
            refreshDeviceConfigVersions();
        } else if (!CollectionUtils.isEmpty(DbCompatibility.getUpgradeSteps(dbVersion))) {
            log.info("no compatibleCommand, but get CompatibleTypes, updated db version to {}", "4.4.0");
            dvdo.setDbVersion("4.4.0");
            dbVersionRepository.save(dvdo);
        }
        return isDbVersionCurrent();
    }

    @Override
    public boolean upgradeOnRestore(String dbVersion) {
        // Unlike install, the record is fetched again when stamping, and device config versions
        // are not refreshed.
        if (runUpgrades(UpgradeType.RESTORE, dbVersion)) {
            log.info("Updated db version to {}", "4.4.0");
            setDbVersionToCurrent();
        } else if (!CollectionUtils.isEmpty(DbCompatibility.getUpgradeSteps(dbVersion))) {
            log.info("no compatibleCommand, but get CompatibleTypes, updated db version to {}", "4.4.0");
            setDbVersionToCurrent();
        }
        return isDbVersionCurrent();
    }

    @Override
    public void importSiteCompatible(String baseDbVersion, String siteJson) {
        // Each matching site upgrade receives the same JSON, in enum order and then registration
        // order.
        List<SiteDbUpgrade> upgrades = DbCompatibility.getSiteUpgrades(baseDbVersion);
        if (CollectionUtils.isEmpty(upgrades)) {
            log.info("do not need to siteImportCompatible, dbVersion {}", baseDbVersion);
            return;
        }
        for (SiteDbUpgrade upgrade : upgrades) {
            upgrade.importSite(siteJson);
        }
        log.info("siteImportCompatible complete, dbVersion {}", baseDbVersion);
    }

    private void setDbVersionToCurrent() {
        DbVersionDO dvdo = dbVersionRepository.findById("dbVersion").orElse(null);
        // A missing record is logged but then created, so the version is still written.
        if (dvdo == null) {
            log.error("Failed to find dbVersion");
            dvdo = new DbVersionDO();
            dvdo.setId("dbVersion");
        }
        dvdo.setDbVersion("4.4.0");
        dbVersionRepository.save(dvdo);
    }

    private boolean runUpgrades(UpgradeType upgradeType, String baseDbVersion) {
        List<DbUpgrade> upgrades = DbCompatibility.getUpgrades(upgradeType, baseDbVersion);
        // An empty list means nothing ran, which callers treat as the cue to check for a bare step
        // chain.
        if (!CollectionUtils.isEmpty(upgrades)) {
            LaunchFacade.offerMessage(LaunchMessageType.MSG, "Upgrading the database...");
            LaunchFacade.offerMessage(LaunchMessageType.MSG, "Please DO NOT close the controller during this process");
            log.info("Upgrading the database, please DO NOT close the controller during this process");
            for (DbUpgrade upgrade : upgrades) {
                upgrade.upgrade();
            }
            LaunchFacade.offerMessage(LaunchMessageType.MSG, "Database upgraded");
            log.info("Database upgraded");
            return true;
        }
        log.info("no need to compatible db.");
        return false;
    }

    /**
     * Any stored value other than exactly 4.4.0, including an older one, counts as not current.
     */
    private boolean isDbVersionCurrent() {
        DbVersionDO dvdo = dbVersionRepository.findById("dbVersion").orElse(null);
        if (dvdo == null || dvdo.getDbVersion() == null) {
            log.error("Failed to find data version in DB");
            return false;
        }
        if (Objects.equals("4.4.0", dvdo.getDbVersion())) {
            return true;
        }
        log.error("Data version in DB is not correct, may be your software is not compatible!");
        return false;
    }

    private void refreshDeviceConfigVersions() {
        // Every device is loaded and its current config version increased by MAC, with one call
        // per device.
        List<DeviceDO> deviceDOs = Lists.newArrayList(deviceRepository.findAll().iterator());
        if (!CollectionUtils.isEmpty(deviceDOs)) {
            for (DeviceDO deviceDO : deviceDOs) {
                log.debug("refresh config version for mac {}", deviceDO.getMac());
                versionRepoService.increaseCurrentVersion(deviceDO.getMac());
            }
        }
    }

    public void setVersionRepoService(VersionRepoService versionRepoService) {
        this.versionRepoService = versionRepoService;
    }
}
