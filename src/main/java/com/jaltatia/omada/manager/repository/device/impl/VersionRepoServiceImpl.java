/*
 * Keeps a per-mac setting version counter in the version repository, held in the current field of
 * a SettingVersionDO. Incrementing and first creation use a read-modify-save loop that retries
 * from a fresh read whenever the save fails with an optimistic locking conflict. Each loop gives
 * up only when the thread is interrupted. nextVersion keeps every new value for a non-negative
 * input at or below MAX_VERSION by wrapping.
 */
package com.jaltatia.omada.manager.repository.device.impl;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.device.SettingVersionDO;
import com.jaltatia.omada.domain.repository.omada.device.VersionRepository;
import com.jaltatia.omada.manager.repository.device.VersionRepoService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.OptimisticLockingFailureException;

@KeepClassNameAndSetter
public class VersionRepoServiceImpl implements VersionRepoService {

    @Autowired
    private VersionRepository versionRepository;

    /**
     * Upper bound of the counter; nextVersion never returns more than this for a non-negative
     * input.
     */
    static final int MAX_VERSION = 65533;

    private static final Logger log = LoggerFactory.getLogger(VersionRepoServiceImpl.class);

    @Override
    public int increaseCurrentVersion(String mac) {
        // Retries on optimistic locking conflicts until a save succeeds; an interrupted thread
        // leaves the loop with -1, the same value as a missing record, and the interrupt flag
        // stays set.
        while (!Thread.currentThread().isInterrupted()) {
            try {
                SettingVersionDO svdo = versionRepository.findByMac(mac);
                if (svdo == null) {
                    log.warn("settingVersion for {} not exist", mac);
                    return -1;
                }
                if (svdo.getCurrent() == null) {
                    log.warn("current settingVersion for {} not exist", mac);
                    return -1;
                }
                // Example: current 10 is saved as 11, and current 65533 is saved as 1.
                int version = nextVersion(svdo.getCurrent());
                svdo.setCurrent(version);
                versionRepository.save(svdo);
                return version;
            } catch (OptimisticLockingFailureException e) {
                log.debug("OptimisticLockingFailureException while increaseAndGetCurrentVersion for {}", mac);
            }
        }
        return -1;
    }

    @Override
    public int getCurrentVersion(String mac) {
        SettingVersionDO svdo = versionRepository.findByMac(mac);
        if (svdo == null) {
            log.warn("settingVersion for {} not exist", mac);
            return -1;
        }
        if (svdo.getCurrent() == null) {
            log.warn("current settingVersion for {} not exist", mac);
            return -1;
        }
        return svdo.getCurrent();
    }

    @Override
    public boolean deleteVersion(String mac) {
        versionRepository.deleteByMac(mac);
        return true;
    }

    @Override
    public Integer initVersion(String mac, Integer base) {
        // A null base is rejected before any read.
        if (base == null) {
            log.warn("Invalid input, base is null");
            return null;
        }
        while (!Thread.currentThread().isInterrupted()) {
            try {
                SettingVersionDO svdo = versionRepository.findByMac(mac);
                // An existing record wins and base is ignored, so repeated calls keep the first
                // stored value.
                if (svdo != null) {
                    return svdo.getCurrent();
                }
                // The first stored value is one past base, not base itself. Example: base 0 stores
                // 1, and base 65533 stores 1.
                svdo = new SettingVersionDO(mac, nextVersion(base));
                versionRepository.save(svdo);
                return svdo.getCurrent();
            } catch (OptimisticLockingFailureException e) {
                log.debug("OptimisticLockingFailureException while initVersion for {}", mac);
            }
        }
        // Reached only when the thread is interrupted, which callers see as the same null as a
        // null base.
        return null;
    }

    // wraps around to 1 once MAX_VERSION is reached
    static int nextVersion(int version) {
        // Example: 65533 gives 0 + 1 = 1, and 65540 gives 7 + 1 = 8; any value below the bound
        // simply gets 1 added.
        if (version >= MAX_VERSION) {
            return version % MAX_VERSION + 1;
        }
        return version + 1;
    }
}
