/*
 * Runs a restore in phases over one streaming reader. The main info unit reads the header and
 * fills in the file's version, that version selects the item handlers, and every handler first
 * resolves against the current data into a shared key-value map. Then the restoring flag is
 * raised, a mini config is kept, all data is reset, each entry of the stream goes to its handler,
 * and a cleanup pass follows. After that, the compatibility upgrade, the controller id and the
 * site keys come last. ConfigRegistry, ValueCache and RestoreManager hold static state, which this
 * class empties on success and on every failure path.
 */
package com.jaltatia.omada.backup.restore;

import static com.fasterxml.jackson.core.JsonToken.END_ARRAY;
import static com.fasterxml.jackson.core.JsonToken.END_OBJECT;
import static com.fasterxml.jackson.core.JsonToken.FIELD_NAME;

import com.fasterxml.jackson.core.JsonParser;
import com.jaltatia.omada.backup.AbstractMapProcessor;
import com.jaltatia.omada.backup.AbstractResettable;
import com.jaltatia.omada.backup.cache.ValueCache;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.error.BackupStateException;
import com.jaltatia.omada.backup.json.JsonStreamReader;
import com.jaltatia.omada.backup.maininfo.OmadacMainInfoRestoreUnit;
import com.jaltatia.omada.backup.model.BackupType;
import com.jaltatia.omada.backup.model.BackupVersion;
import com.jaltatia.omada.backup.registry.ConfigRegistry;
import com.jaltatia.omada.common.constant.UserRole;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.ControllerStatus;
import com.jaltatia.omada.common.omadac.restore.RestoreManager;
import com.jaltatia.omada.common.omadac.restore.RestoreResult;
import com.jaltatia.omada.compatible.service.DbCompatibleService;
import com.jaltatia.omada.domain.entity.omada.global.DbVersionDO;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.repository.omada.global.DbVersionRepository;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.domain.repository.omada.user.UserRepository;
import com.jaltatia.omada.manager.cache.session.LoginSessionCache;
import com.jaltatia.omada.manager.cache.session.SessionCache;
import com.jaltatia.omada.manager.cache.session.SessionRoleStore;
import com.jaltatia.omada.manager.cache.session.UserSessionCache;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.SystemEvent;
import com.jaltatia.omada.service.global.ControllerIdService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Restore of a backup made by this controller generation. The file is the root object the backup
 * writes: the main info, the global entries, a "sites" array of one object per site with that
 * site's entries, then the global data and hardware entries. Every entry goes to the restore unit
 * registered for its key and for the file's version.
 */
@KeepClassNameAndSetter
public class RestoreSdnServiceImpl implements RestoreSdnService {
    private final static Logger logger = LoggerFactory.getLogger(RestoreSdnServiceImpl.class);

    /**
     * Each root field name is compared with this to tell the sites array apart from an ordinary
     * entry.
     */
    private static final String SITES = RestoreKey.SITES.getKey();

    /**
     * The repositories come from field injection, while the services below are set through the
     * setters at the end of the class.
     */
    @Autowired
    private DbVersionRepository dbVersionRepository;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private SiteRepository siteRepository;

    private OmadacMainInfoRestoreUnit omadacMainInfoRestoreUnit;

    private DbCompatibleService dbCompatibleService;

    private ControllerIdService controllerIdService;

    private EventBusService eventBusService;

    /**
     * The database version stored before the restoring marker replaced it, written back when the
     * restore ends.
     */
    private String dbVersionBeforeRestore;

    /**
     * The units prepare from the current data, then the current data is cleared and the file's
     * entries restored. A failure clears again and puts the kept mini config back.
     */
    @Override
    public OperationResponse restore(JsonParser parser) {
        JsonStreamReader jsonReader = new JsonStreamReader(parser);
        jsonReader.configureMapper();
        // The main info unit fills this array. Only versions[0], the file's version, is read here,
        // both to load the handlers and to run the compatibility upgrade.
        String[] versions = new String[2];
        // Shared by all handlers for the whole restore, so a value one unit stores, such as the
        // one under CONTROLLER_ID, can be read by later units and by this method.
        Map<RestoreKey, Object> kvMap = new HashMap<>(16);
        // The snapshot taken before clearing, which is used only when a rollback has to put it
        // back.
        Map<RestoreKey, Object> miniConfig = new HashMap<>(16);
        try {
            OperationResponse response = omadacMainInfoRestoreUnit.restoreController(jsonReader, versions);
            // A failed main info read returns before any handler is loaded, so there is nothing to
            // clear.
            if (!response.success()) {
                return response;
            }
            // From here on the registry holds handlers, and every exit path below clears them
            // again.
            ConfigRegistry.loadSiteItemHandlers(BackupVersion.V0.getVersion(), versions[0]);
            // Progress counts one for the main info, one after clearing, one per entry and one at
            // the end.
            RestoreManager.addFinishedItems(1);
            // Every handler resolves against the current data before anything is cleared, in
            // BackupType order, and all of them write into the same kvMap.
            for (BackupType backupType : BackupType.values()) {
                AbstractMapProcessor handler = ConfigRegistry.getItemHandler(backupType);
                if (handler != null) {
                    handler.resolve(kvMap);
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            // A failure in this block has not touched stored data yet, so dropping the handlers is
            // enough.
            ConfigRegistry.clearItemHandlers();
            return new OperationResponse(ErrorCode.RESTORE_ERROR);
        }

        // The flag goes up before any data is touched and comes down on both exits of the block
        // below.
        setDbRestoringStatus(true);
        try {
            // The snapshot has to be taken before clearData, which would otherwise wipe the data
            // it copies.
            backupMiniConfig(miniConfig);
            clearData();
            RestoreManager.addFinishedItems(1);
            restoreEntries(jsonReader, versions, kvMap);
            // Cleanup runs only after every entry was restored; an exception in any entry skips it
            // and leads to rollback instead.
            for (BackupType backupType : BackupType.values()) {
                AbstractMapProcessor handler = ConfigRegistry.getItemHandler(backupType);
                if (handler != null) {
                    handler.cleanup(kvMap);
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            // On failure the flag is lowered first, then rollback clears the data again and puts
            // the snapshot back; the response carries no detail of the cause.
            setDbRestoringStatus(false);
            rollback(miniConfig);
            return new OperationResponse(ErrorCode.RESTORE_ERROR);
        }
        setDbRestoringStatus(false);

        // The upgrade works on the restored data using the file's version. If it fails, the data
        // is rolled back to the snapshot, with the restoring flag already down.
        if (!dbCompatibleService.upgradeOnRestore(versions[0])) {
            logger.warn("sdn restore compatible error.");
            rollback(miniConfig);
            return new OperationResponse(ErrorCode.RESTORE_ERROR);
        }
        // This is whatever a unit stored under CONTROLLER_ID; when no unit stored one, null is
        // passed on.
        restoreSiteKeys((String) kvMap.get(RestoreKey.CONTROLLER_ID));
        ConfigRegistry.clearItemHandlers();
        // The registry and cache are emptied only after the site keys are set, so the next restore
        // starts with no handler state.
        ValueCache.clear();
        RestoreManager.addFinishedItems(1);

        // RESTORE_SUCCESS is posted only on this path, because every failure returns before it.
        eventBusService.post(SystemEvent.RESTORE_SUCCESS, new Object());
        RestoreResult result = new RestoreResult();
        result.setSdnRestore(true);
        result.setAutoBackupReset(false);
        result.setNeedReboot(-1);
        return new OperationResponse(ErrorCode.OK, result);
    }

    /**
     * Reads the root object's fields up to its end. The "sites" array holds one object per site,
     * whose fields are entries like the root's.
     */
    private void restoreEntries(JsonStreamReader jsonReader, String[] versions, Map<RestoreKey, Object> kvMap)
            throws IOException, BackupStateException {
        // Each pass reads one token and the loop ends at the root's END_OBJECT, so every unit must
        // leave the reader on its value's last token.
        while (!END_OBJECT.equals(jsonReader.nextToken())) {
            // Only field names start an entry; any other token is passed over with no effect.
            if (!FIELD_NAME.equals(jsonReader.currentToken())) {
                continue;
            }
            if (SITES.equals(jsonReader.currentText())) {
                // Moves onto START_ARRAY.
                jsonReader.nextToken();
                // For sites: [{a:..}, {b:..}] the tokens go START_OBJECT, a is restored,
                // END_OBJECT, START_OBJECT, b is restored, END_OBJECT, and END_ARRAY ends the
                // loop. The inner loop does not check for FIELD_NAME, so each site object must
                // hold only entries its units read fully.
                while (!END_ARRAY.equals(jsonReader.nextToken())) {
                    while (!END_OBJECT.equals(jsonReader.nextToken())) {
                        restoreEntry(jsonReader, versions, kvMap);
                    }
                }
            } else {
                restoreEntry(jsonReader, versions, kvMap);
            }
        }
    }

    /**
     * The unit reads its entry; what it read into the value cache goes back to it at once, so the
     * units that follow see what it put in the map. An entry with no unit is skipped.
     */
    private void restoreEntry(JsonStreamReader jsonReader, String[] versions, Map<RestoreKey, Object> kvMap)
            throws IOException, BackupStateException {
        // The current token is the entry's field name. fromKey gives null for a name that matches
        // no BackupType, and both an unknown type and a type without a loaded handler are skipped.
        String key = jsonReader.currentText();
        BackupType type = BackupType.fromKey(key);
        AbstractMapProcessor handler = type == null ? null : ConfigRegistry.getItemHandler(type);
        if (handler == null) {
            logger.warn("no restore unit for key {}, skip it", key);
            // Steps onto the value and skips its subtree, leaving the reader on the value's last
            // token just as a unit would.
            jsonReader.nextToken();
            jsonReader.getParser().skipChildren();
            return;
        }
        // Emptied first so that leftovers from an earlier entry are not applied again to this
        // handler.
        ValueCache.clear();
        handler.applyToStream(jsonReader, versions, kvMap);
        // Iterates over a copy of the cached values, so changes applyObject makes to the cache do
        // not disturb this loop.
        for (Object value : new ArrayList<>(ValueCache.getEntries().values())) {
            handler.applyObject(value, versions, kvMap);
        }
        // Emptied again so nothing cached stays behind after the last entry.
        ValueCache.clear();
        RestoreManager.addFinishedItems(1);
    }

    /**
     * Resets every registered type, later types first, as they may depend on earlier ones.
     */
    private void clearData() {
        // Inserting each type at the front reverses the order: values A, B, C become the list C,
        // B, A.
        List<BackupType> types = new ArrayList<>();
        for (BackupType backupType : BackupType.values()) {
            types.add(0, backupType);
        }
        for (BackupType backupType : types) {
            // Types without a config handler are left as they are.
            AbstractResettable handler = ConfigRegistry.getConfigHandler(backupType);
            if (handler != null) {
                handler.reset();
            }
        }
    }

    /**
     * Clears whatever the failed restore wrote, then puts the snapshot back, then drops the
     * handlers and the cache. The snapshot must go in after the clear, or the clear would wipe it.
     */
    private void rollback(Map<RestoreKey, Object> miniConfig) {
        logger.info("sdn restore failed, do rollback.");
        clearData();
        rollbackRestore(miniConfig);
        ConfigRegistry.clearItemHandlers();
        ValueCache.clear();
    }

    /**
     * Sets the restoring flag that stops the device servers and loop tasks, and marks the stored
     * database version as restoring until the flag is cleared.
     */
    @Override
    public void setDbRestoringStatus(boolean restoring) {
        // The in-memory flag changes before the database record does.
        ControllerStatus.setRestoring(restoring);
        // When no dbVersion record exists, a fresh one takes its place, and the save below stores
        // it.
        DbVersionDO dbVersion = dbVersionRepository.findById("dbVersion").orElse(new DbVersionDO());
        if (restoring) {
            // The previous version is kept only on the switch into restoring, since while
            // restoring the stored value is the marker and not a real version.
            if (!dbVersion.isRestoring()) {
                dbVersionBeforeRestore = dbVersion.getDbVersion();
            }
            dbVersion.setRestoring();
        } else {
            // removeRestoring gets the version kept at the start, so that version is written back.
            dbVersion.removeRestoring(dbVersionBeforeRestore);
        }
        dbVersionRepository.save(dbVersion);
    }

    /**
     * The types registered as first-time set (controller settings, users, operators, sites and
     * their settings) save their snapshot in the map, in the order of the types.
     */
    @Override
    public void backupMiniConfig(Map<RestoreKey, Object> miniConfig) {
        // Each flagged type writes into the same map keyed by RestoreKey, and rollbackRestore
        // later reads it back with the same keys in the same type order.
        for (BackupType backupType : BackupType.values()) {
            if (ConfigRegistry.getConfigFlaggedTypes().contains(backupType)) {
                ConfigRegistry.getConfigHandler(backupType).applyDefaults(miniConfig);
            }
        }
    }

    /**
     * The same types put their snapshot back from the map, sites before their settings.
     */
    @Override
    public void rollbackRestore(Map<RestoreKey, Object> miniConfig) {
        for (BackupType backupType : BackupType.values()) {
            if (ConfigRegistry.getConfigFlaggedTypes().contains(backupType)) {
                ConfigRegistry.getConfigHandler(backupType).applyOverrides(miniConfig);
            }
        }
    }

    /**
     * The file's controller id becomes this controller's id; a blank one, as from a file without
     * controller info, leaves the current id. The users of all sites get the keys of the restored
     * sites, as a new site is added to them.
     */
    @Override
    public void restoreSiteKeys(String controllerId) {
        OperationResponse response = controllerIdService.updateControllerId(controllerId);
        // The result of the id update is only logged, so a failure does not stop the site key
        // update.
        logger.debug("restore controller id {}: {}", controllerId, response.success());
        List<String> siteKeys = new ArrayList<>();
        // Collects the key of every site as it stands after the restore.
        siteRepository.findAll().forEach(site -> siteKeys.add(site.getKey()));
        for (UserDO user : userRepository.findByAllSite(true)) {
            // Each all-site user gets its own copy of the list, replacing the keys it had before.
            user.setSiteKeys(new ArrayList<>(siteKeys));
            userRepository.save(user);
        }
    }

    /**
     * Only this session stays, for its user, with the site keys of the restored root user; the
     * hotspot operators log in again.
     */
    @Override
    public void restoreSession(String sessionId) {
        // May be null; in that case only this session's site keys are updated below.
        String userName = SessionRoleStore.findUserBySessionId(sessionId);
        SessionCache.clearOtherSessions(sessionId);
        SessionRoleStore.removeOtherSessionIds(sessionId);
        // Login sessions are cleared wholesale, not only those of other sessions.
        LoginSessionCache.clear();
        UserDO rootUser = userRepository.findByRoleType(UserRole.SYSTEM_ROOT.getCode());
        // Without a root user no site keys change, but the other sessions are already gone.
        if (rootUser != null) {
            SessionCache.updateSiteKeys(sessionId, rootUser.getSiteKeys());
            if (userName != null) {
                UserSessionCache.updateSiteKeys(userName, rootUser.getSiteKeys());
            }
        }
    }

    public void setOmadacMainInfoRestoreUnit(OmadacMainInfoRestoreUnit omadacMainInfoRestoreUnit) {
        this.omadacMainInfoRestoreUnit = omadacMainInfoRestoreUnit;
    }

    public void setDbCompatibleService(DbCompatibleService dbCompatibleService) {
        this.dbCompatibleService = dbCompatibleService;
    }

    public void setControllerIdService(ControllerIdService controllerIdService) {
        this.controllerIdService = controllerIdService;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }
}
