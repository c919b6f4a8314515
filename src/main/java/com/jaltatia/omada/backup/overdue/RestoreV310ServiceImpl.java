/*
 * Applies restore data previously published to RestoreCache to the live controller, with rollback
 * on failure. restore() checks that the data exists and that cancelPendingClear returns TRUE.
 * doRestore then saves a minimal copy of the current configuration, resets every configured unit,
 * runs one BackupHandler per BackupCategory, asks DbCompatibleService to upgrade to 4.0.0 and
 * restores site keys. If saving, clearing or a category step throws, or the upgrade returns false,
 * rollback resets everything again and asks RestoreSdnService to put back the saved configuration.
 * Collaborators are injected by setters, except siteRepository, which is autowired.
 */
package com.jaltatia.omada.backup.overdue;

import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.backup.AbstractResettable;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.error.BackupStateException;
import com.jaltatia.omada.backup.model.BackupType;
import com.jaltatia.omada.backup.overdue.cache.RestoreCache;
import com.jaltatia.omada.backup.overdue.dto.v310.ControllerInfoOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.schedule.AutoBackupScheduleOverdue;
import com.jaltatia.omada.backup.overdue.key.BackupCategory;
import com.jaltatia.omada.backup.overdue.key.BackupKey;
import com.jaltatia.omada.backup.overdue.registry.OverdueRegistry;
import com.jaltatia.omada.backup.registry.ConfigRegistry;
import com.jaltatia.omada.backup.restore.RestoreSdnService;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.restore.RestoreConstants;
import com.jaltatia.omada.common.omadac.restore.RestoreManager;
import com.jaltatia.omada.common.omadac.restore.RestoreResult;
import com.jaltatia.omada.compatible.service.DbCompatibleService;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.SystemEvent;
import com.jaltatia.omada.manager.repository.common.FileRepoService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Restore data.
 */
@KeepClassNameAndSetter
public class RestoreV310ServiceImpl implements RestoreV310Service {

    /**
     * logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(RestoreV310ServiceImpl.class);

    /**
     * sdn restore service.
     */
    private RestoreSdnService restoreSdnService;

    private DbCompatibleService compatibleService;

    private FileRepoService fileRepoService;

    private EventBusService eventBusService;

    @Autowired
    private SiteRepository siteRepository;

    /**
     * Version string passed to upgradeOnRestore after the units are restored.
     */
    private static final String targetVersion = "4.0.0";

    /**
     * An empty or missing snapshot fails before cancelPendingClear is called, and any answer other
     * than TRUE from it, false or null, also gives RESTORE_ERROR.
     */
    @Override
    public OperationResponse restore() {

        RestoreManager.startRestoreItem(RestoreConstants.MAX_ITEM_COUNT);
        // Filled by backupMiniConfig and later handed to rollbackRestore, so the same map must
        // reach both.
        Map<RestoreKey, Object> backupTypeObjectMap = new HashMap<>(16);

        // Snapshot taken once and passed to every category step.
        ImmutableMap<String, Object> restoreDataCache = RestoreCache.getRestoreData();
        if (CollectionUtils.isEmpty(restoreDataCache)) {
            return new OperationResponse(ErrorCode.RESTORE_ERROR);
        }
        if (!Boolean.TRUE.equals(RestoreCache.cancelPendingClear())) {
            return new OperationResponse(ErrorCode.RESTORE_ERROR);
        }
        return doRestore(backupTypeObjectMap, restoreDataCache);
    }

    /**
     * do restore.
     *
     * @param backupTypeObjectMap backup type and object.
     * @param restoreDataCache    restore data.
     * @return resp.
     */
    private OperationResponse doRestore(Map<RestoreKey, Object> backupTypeObjectMap,
                                        ImmutableMap<String, Object> restoreDataCache) {
        OperationResponse response;

        // The restoring flag is set before the try and cleared on both the catch path and the
        // normal path, so it is false again before the upgrade runs.
        restoreSdnService.setDbRestoringStatus(true);
        try {
            // backup current db config before reset.
            restoreSdnService.backupMiniConfig(backupTypeObjectMap);
            // Progress: one item each for the backup, the clear, every category, the upgrade and
            // the site keys.
            RestoreManager.addFinishedItems(1);

            // clear current data.
            clearData(false);
            // Runs after backupMiniConfig, so the saved copy holds the configuration from before
            // any reset.
            RestoreManager.addFinishedItems(1);

            // restore.
            restoreUnits(restoreDataCache);

        } catch (Exception e) {
            // Catches any exception, including the BackupStateException raised by clearUnits or
            // restoreUnits and runtime failures from category handlers.
            logger.error(e.getMessage(), e);

            restoreSdnService.setDbRestoringStatus(false);

            rollback(backupTypeObjectMap);

            logger.debug("restore v310 throw exception, dealException");
            return new OperationResponse(ErrorCode.RESTORE_ERROR);
        }

        // resume set sdn restore status.
        restoreSdnService.setDbRestoringStatus(false);

        // compatible db.
        if (!compatibleService.upgradeOnRestore(targetVersion)) {
            // A false from the upgrade is handled like an exception, and rollback uses the same
            // saved map.
            logger.warn("restore v310 compatible error.");
            restoreSdnService.setDbRestoringStatus(false);
            rollback(backupTypeObjectMap);
            return new OperationResponse(ErrorCode.RESTORE_ERROR);
        }
        RestoreManager.addFinishedItems(1);

        // restore controller key.
        String controllerId = null;
        // A missing controller-info entry leaves controllerId null, and restoreSiteKeys is still
        // called with it.
        ControllerInfoOverdue controllerInfo = (ControllerInfoOverdue) restoreDataCache
                .get(BackupKey.KEY_CONTROLLER_INFO.getValue());
        if (controllerInfo != null) {
            controllerId = controllerInfo.getControllerId();
        }
        // This call and the steps after it are outside the try, so an exception from here on
        // reaches the caller without a rollback.
        restoreSdnService.restoreSiteKeys(controllerId);

        RestoreManager.addFinishedItems(1);

        // Built before the cache is cleared below, because buildAutoBackupResult reads the
        // schedule entry from RestoreCache rather than from restoreDataCache.
        response = buildAutoBackupResult();

        // clear restore cache
        RestoreCache.clearExceptMapPictures();
        fileRepoService.removeTempMaps();

        // The byte count returned is used only for the debug log.
        int bytes = fileRepoService.releaseFileSpace();
        logger.debug("after restore v310 release {} bytes space.", bytes);

        // restore success event.
        eventBusService.post(SystemEvent.RESTORE_SUCCESS, new Object());
        return response;
    }

    /**
     * autoBackupReset is true only when the data has an auto-backup schedule entry, that schedule
     * is enabled and OmadacType.isCloudBase() holds; otherwise it stays false.
     */
    private OperationResponse buildAutoBackupResult() {
        OperationResponse response = new OperationResponse(ErrorCode.OK);
        RestoreResult result = new RestoreResult();
        result.setAutoBackupReset(false);
        AutoBackupScheduleOverdue autoBackupScheduleOverdue = (AutoBackupScheduleOverdue) RestoreCache.getRestoreData()
                .get(BackupKey.SCHEDULE_AUTO_BACKUP.getValue());
        if (autoBackupScheduleOverdue != null
                && autoBackupScheduleOverdue.isEnable()
                && OmadacType.isCloudBase()) {
            result.setAutoBackupReset(true);
        }
        result.setNeedReboot(-1);
        response.setResult(result);
        return response;
    }

    /**
     * First a full reset with isRollback true, so SITE is reset rather than only losing its
     * non-default sites. Then rollbackRestore runs with the saved map, and finally the
     * ConfigRegistry item handlers and the restore data are cleared.
     */
    private void rollback(Map<RestoreKey, Object> backupTypeObjectMap) {
        logger.debug("restoreOld deal exception");
        clearData(true);
        logger.info("restoreV310 failed, do rollback.");
        restoreSdnService.rollbackRestore(backupTypeObjectMap);
        ConfigRegistry.clearItemHandlers();
        RestoreCache.clearRestoreData();
    }

    /**
     * Runs the registered handler for each category in the order getCategories returns.
     * BackupStateException is thrown inside a forEach lambda, so it must be unchecked: the first
     * failing step stops the rest and unwinds into doRestore's catch. An empty category list
     * counts as a failure.
     */
    private void restoreUnits(ImmutableMap<String, Object> restoreDataCache)
            throws BackupStateException {

        List<BackupCategory> list = BackupCategory.getCategories();
        // if list empty, exception occur;
        if (CollectionUtils.isEmpty(list)) {
            throw new BackupStateException("restore v310 units is empty.");
        }
        list.forEach(backupCategory -> {
            // Looked up per category from OverdueRegistry; each handler receives the same
            // immutable snapshot.
            BackupHandler step = OverdueRegistry.find(backupCategory);
            step.handle(restoreDataCache);
            logger.debug("restore v310 {} run", backupCategory.name());
            RestoreManager.addFinishedItems(1);
        });
    }

    /**
     * clear data.
     */
    private void clearData(Boolean isRollback) throws BackupStateException {
        List<BackupType> list;

        // Resets four groups in turn: global types, site data, then site settings and controller
        // defaults, each of the last two in reverse of its listed order, for example [A, B, C]
        // resets C, then B, then A.
        list = BackupType.getGlobalDataTypes();
        clearUnits(list, isRollback);

        list = BackupType.getSiteDataTypes();
        // site-data 删除所有site，但是需要保留default
        clearUnits(list, isRollback);

        // site-setting need depend reset.
        list = BackupType.getSiteSettingTypes();
        // Collections.reverse works in place, so a copy is reversed and the list returned by
        // BackupType is left as it was.
        List<BackupType> settingsList = new ArrayList<>(list);
        Collections.reverse(settingsList);
        clearUnits(settingsList, isRollback);

        // controller setting need depend reset.
        list = BackupType.getDefaultTypes();
        List<BackupType> defaultList = new ArrayList<>(list);
        Collections.reverse(defaultList);
        clearUnits(defaultList, isRollback);
    }

    /**
     * Throws when a group is empty, or at the first type with no registered handler; types before
     * that one have already been reset.
     */
    private void clearUnits(List<BackupType> list, Boolean isRollback)
            throws BackupStateException {
        if (CollectionUtils.isEmpty(list)) {
            logger.debug("restore clear list is empty");
            throw new BackupStateException();
        }
        list.forEach(backupType -> {
            AbstractResettable handle = ConfigRegistry.getConfigHandler(backupType);
            // The SITE handler must be registered even in the normal phase, because the null check
            // comes first; only its reset call is replaced by deleteNonDefaultSites.
            if (handle != null) {
                // site 在回滚阶段，执行全部重置site逻辑; 在正常重置阶段，需要对Site-Data不进行重置。
                if (!Boolean.TRUE.equals(isRollback) && BackupType.SITE.getKey()
                        .equals(backupType.getKey())) {
                    deleteNonDefaultSites();
                } else {
                    handle.reset();
                }
            } else {
                logger.debug("restore unit {} is null,during clear data.", backupType.getKey());
                throw new BackupStateException();
            }
        });
    }

    /**
     * Keeps only sites whose key equals "Default" exactly and case-sensitively, so a site with a
     * null key is deleted; an empty or null result from findAll deletes nothing.
     */
    private void deleteNonDefaultSites() {
        List<SiteDO> sites = siteRepository.findAll();
        if (!CollectionUtils.isEmpty(sites)) {
            sites.forEach(site -> {
                // delete all sites, except default site.
                if (!"Default".equals(site.getKey())) {
                    logger.debug("restoreV310 delete site {}", site.getName());
                    siteRepository.delete(site);
                }
            });
            logger.debug("restoreV310 delete site except Default site done.");
        }
    }


    public void setRestoreSdnService(RestoreSdnService restoreSdnService) {
        this.restoreSdnService = restoreSdnService;
    }

    public void setDbCompatibleService(DbCompatibleService compatibleService) {
        this.compatibleService = compatibleService;
    }

    public void setFileRepoService(FileRepoService fileRepoService) {
        this.fileRepoService = fileRepoService;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }
}
