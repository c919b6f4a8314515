/*
 * Reads a backup stream with Jackson, checks four leading header fields, then hands every
 * remaining token to an injected LoadFileHandler that fills a local cache map. load walks the
 * parser until it is closed, and the first four field names must be, in order, the db version,
 * software version, platform and backup time. Only the db version is range-checked and stored in
 * the cache. When the stream ends, the cache is published to RestoreCache, a clear is scheduled,
 * and checkCompatibility inspects the published data for AP models, missing settings and device
 * counts. Unless a header check or loadInto stops the walk early, the outcome is an OK response
 * carrying a RestoreResult.
 */
package com.jaltatia.omada.backup.overdue;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.common.collect.ImmutableList;
import com.jaltatia.omada.backup.overdue.cache.RestoreCache;
import com.jaltatia.omada.backup.overdue.dto.v310.ApOverdue;
import com.jaltatia.omada.backup.overdue.key.BackupKey;
import com.jaltatia.omada.backup.overdue.key.BackupVersion;
import com.jaltatia.omada.common.cache.CacheMap;
import com.jaltatia.omada.common.cache.CacheFactory;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limits.OmadacLimits;
import com.jaltatia.omada.common.omadac.restore.RestoreConstants;
import com.jaltatia.omada.common.omadac.restore.RestoreManager;
import com.jaltatia.omada.common.omadac.restore.RestoreResult;
import com.jaltatia.omada.common.omadac.restore.dto.CompatibleResult;
import com.jaltatia.omada.common.omadac.restore.dto.RestoreCompatibleResult;
import com.jaltatia.omada.common.omadac.restore.dto.Version;
import com.jaltatia.omada.common.util.VersionParser;
import com.jaltatia.omada.device.monitor.device.compatible.ApModelChecker;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * RestoreV310 load file service implement.
 */
@KeepClassNameAndSetter
public class RestoreV310LoadFileServiceImpl implements RestoreV310LoadFileService {

    /**
     * logger.
     */
    private static final Logger logger = LoggerFactory
            .getLogger(RestoreV310LoadFileServiceImpl.class);

    /**
     * load file handler.
     */
    private LoadFileHandler loadFile;

    /**
     * min db version support for 3.1.0.
     */
    private static final int minDbVersion = 3001000;

    /**
     * max support db version for v 3.1.0.
     */
    private static final int maxDbVersion = 3003000;

    /**
     * support type for 3.1.0 sdn.
     */
    private static final String supportVersion = "3.1.X";

    /**
     * Progress goes through RestoreManager: the item count is started, and one item is marked
     * finished for each accepted header field. A response from a header check or from loadInto is
     * returned as it is, so an out-of-range db version reaches the caller as an OK response whose
     * RestoreResult has compatibleFailed set, not as an error code.
     */
    @Override
    public OperationResponse load(JsonParser jp) throws IOException {

        // Counts header field names seen so far; once it reaches 4, every further token skips the
        // header branch.
        int fileIndex = 0;
        OperationResponse response;
        RestoreManager.startRestoreItem(RestoreConstants.MAX_ITEM_COUNT);

        // Local map filled by the db-version check and by loadFile; it is published to
        // RestoreCache only by storeRestoreData at the end, so an early return publishes nothing
        // from this file.
        CacheMap<String, Object> cache = CacheFactory.createMap(64);

        // reset and init restore-data cache and restore cache.
        RestoreCache.cancelPendingClear();
        RestoreCache.clearRestoreData();
        RestoreCache.clearTempPictures();

        // Exits only when the parser reports closed; after the headers nothing in this loop
        // advances the parser except loadInto, so loadInto's reads must eventually close it.
        while (!jp.isClosed()) {
            JsonToken jsonToken = jp.currentToken();
            // A token that is not a field name, or any token once four headers are consumed, goes
            // straight to loadInto below; for example, a START_OBJECT token is passed to loadInto
            // while fileIndex is still 0.
            if (JsonToken.FIELD_NAME.equals(jsonToken) && fileIndex < 4) {
                // only check dbVersion, softVersion, platform and backup-time.
                String currentName = jp.getCurrentName();
                // Moves from the field name to its value, which each check reads.
                jp.nextToken();
                logger.debug("Restoring {} ...", currentName);
                // Pre-increment: the first field name takes fileIndex from 0 to 1, the second to
                // 2, and so on.
                if (++fileIndex == 1) {
                    response = checkDbVersion(currentName, jp, cache);
                    // Passing needs both success and a null result; the out-of-range path returns
                    // OK with a RestoreResult, so it falls into the else and is returned, as are
                    // RESTORE_FILE_ILLEGAL and RESTORE_ERROR.
                    if (response.success() && response.getResult() == null) {
                        // Steps past the value so the next iteration sees the following field
                        // name.
                        jp.nextToken();
                        RestoreManager.addFinishedItems(1);
                        continue;
                    } else {
                        logger.warn("omada file is not compatible, checkVersion failed");
                        return response;
                    }

                }
                if (fileIndex == 2) {
                    response = checkSoftwareVersion(currentName, jp);
                    if (!response.success()) {
                        return response;
                    }
                    jp.nextToken();
                    RestoreManager.addFinishedItems(1);
                    continue;
                }
                if (fileIndex == 3) {
                    response = checkPlatform(currentName, jp);
                    if (!response.success()) {
                        return response;
                    }
                    jp.nextToken();
                    RestoreManager.addFinishedItems(1);
                    continue;
                }
                if (fileIndex == 4) {
                    response = checkBackupTime(currentName, jp);
                    if (!response.success()) {
                        return response;
                    }
                    // Unlike the other three headers, the parser is not advanced here, so the next
                    // iteration hands loadInto the parser still positioned on the backup-time
                    // value.
                    RestoreManager.addFinishedItems(1);
                    continue;
                }
            }
            // load file started.
            response = loadFile.loadInto(jp, cache);
            // The loop goes on while loadInto succeeds with no result or with a result that is not
            // a RestoreResult; a failure, or a RestoreResult of any kind, ends the load and is
            // returned unchanged.
            if (response.success()
                    && (response.getResult() == null || !(response.getResult()
                    instanceof RestoreResult))) {
                continue;
            } else {
                return response;
            }
        }
        // store restore data.
        RestoreCache.storeRestoreData(cache);

        // clear restore cache.
        RestoreCache.scheduleClear();

        // checkCompatibility reads RestoreCache rather than the local map, so it has to run after
        // storeRestoreData; restore() in RestoreV310ServiceImpl later proceeds only if
        // cancelPendingClear returns TRUE.
        CompatibleResult compatibleResult = checkCompatibility();

        return buildRestoreResponse(compatibleResult);
    }

    /**
     * Wraps the compatibility result in an OK response; needReboot is fixed at -1, the same value
     * carried by every RestoreResult built in these files.
     */
    private OperationResponse buildRestoreResponse(CompatibleResult compatibleResult) {
        OperationResponse response = new OperationResponse(ErrorCode.OK);
        RestoreResult result = new RestoreResult();
        result.setCompatibleFailed(compatibleResult.getCompatibleFailed());
        result.setVersion(compatibleResult.getVersion());
        result.setRestoreCompatibleResult(compatibleResult.getRestoreCompatibleResult());
        result.setNeedReboot(-1);
        response.setResult(result);
        return response;
    }

    /**
     * check compatibility of restore file.
     *
     * @return restore compatible result
     */
    public CompatibleResult checkCompatibility() {

        CompatibleResult result = new CompatibleResult();
        RestoreCompatibleResult restoreCompatibleResult = new RestoreCompatibleResult();
        // compatibleFailed is set true unconditionally and nothing below clears it, so only the
        // lists and scales differ between results.
        result.setCompatibleFailed(true);

        // check device compatibility
        Set<String> misMatchDevices = new HashSet<>();
        // Unchecked cast of the KEY_AP entry to a list of ApOverdue; a missing entry yields null,
        // which CollectionUtils.isEmpty treats as empty.
        ImmutableList<ApOverdue> apList = (ImmutableList<ApOverdue>) RestoreCache.getRestoreData()
                .get(BackupKey.KEY_AP.getValue());
        if (!CollectionUtils.isEmpty(apList)) {
            logger.debug("apOverdue list is not empty, deal incompatible devices.");
            for (ApOverdue apOverdue : apList) {
                String model = apOverdue.getModel();
                String version = apOverdue.getModelVersion();
                if (!ApModelChecker.isCompatible(model, version)) {
                    // Entries are model and version joined by a space; for example, two APs with
                    // model M and version V give the single entry "M V", because the set drops
                    // duplicates and has no guaranteed order.
                    misMatchDevices.add(model + " " + version);
                }
            }
        }
        if (!CollectionUtils.isEmpty(misMatchDevices)) {
            restoreCompatibleResult
                    .setMisMathDevice(misMatchDevices.stream().collect(Collectors.toList()));
        }

        // check setting compatibility
        String version = (String) RestoreCache.getRestoreData()
                .get(BackupKey.KEY_VERSION.getValue());
        logger.debug("version in cache is {}.", version);
        // With no KEY_VERSION entry, misMathSetting is left unset.
        if (version != null) {
            List<String> misSetting = BackupVersion.featuresOf(version);
            logger.debug("misSetting {}.", misSetting);
            // A version that maps to no features (null or an empty list) falls back to the list
            // for the "default" key.
            if (!CollectionUtils.isEmpty(misSetting)) {
                restoreCompatibleResult.setMisMathSetting(misSetting);
            } else {
                // not match any version, as default.
                logger.debug("version {} not match, use default misMatch values.", version);
                restoreCompatibleResult
                        .setMisMathSetting(BackupVersion.featuresOf("default"));
            }
        }

        // compare controller scale with file scale.
        if (!CollectionUtils.isEmpty(apList)) {
            // Scales are filled only when the file has APs: 30 APs give fileScale 30 against the
            // OmadacLimits maximum; with no APs both keep their defaults.
            restoreCompatibleResult.setFileScale(apList.size());
            restoreCompatibleResult.setControllerScale(OmadacLimits.getMaxDevices());
        }

        result.setRestoreCompatibleResult(restoreCompatibleResult);

        return result;
    }

    /**
     * Requires the fourth field to be KEY_BACKUP_TIME. The value is read as epoch milliseconds,
     * converted to the system default zone and only logged, so any value passes; one Jackson
     * cannot convert reads as 0.
     */
    private OperationResponse checkBackupTime(String currentName, JsonParser jp)
            throws IOException {

        if (!BackupKey.KEY_BACKUP_TIME.getValue().equals(currentName)) {
            logger.warn("the fourth filed name is not compatible, it's {}. illegal file format. ",
                    currentName);
            return new OperationResponse(ErrorCode.RESTORE_FILE_ILLEGAL);
        }
        Long backupTime = jp.getValueAsLong();
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd:hh:mm:ss");
        LocalDateTime dateTime = LocalDateTime
                .ofInstant(Instant.ofEpochMilli(backupTime), ZoneId.systemDefault());
        logger.debug("this backup file is from {}.", dateTimeFormatter.format(dateTime));
        return OperationResponse.SUCCESS;
    }

    /**
     * Only the field name is enforced; the platform value is read and logged but never compared,
     * so any string is accepted.
     */
    private OperationResponse checkPlatform(String currentName, JsonParser jp) throws IOException {

        if (!BackupKey.KEY_BACKUP_PLATFORM.getValue().equals(currentName)) {
            logger.warn("the second filed name is not compatible, it's {}. illegal file format. ",
                    currentName);
            return new OperationResponse(ErrorCode.RESTORE_FILE_ILLEGAL);
        }
        String platform = jp.getValueAsString();
        logger.debug("this backup file is from {}.", platform);
        return OperationResponse.SUCCESS;
    }

    /**
     * Same pattern for the software version: the name must match KEY_SOFTWARE_VERSION, and the
     * value is only logged.
     */
    private OperationResponse checkSoftwareVersion(String currentName, JsonParser jp)
            throws IOException {

        if (!BackupKey.KEY_SOFTWARE_VERSION.getValue().equals(currentName)) {
            logger.warn("the second filed name is not compatible, it's {}. illegal file format. ",
                    currentName);
            return new OperationResponse(ErrorCode.RESTORE_FILE_ILLEGAL);
        }
        String softVersion = jp.getValueAsString();
        logger.info("omada backup file, soft version in file is {}.", softVersion);
        return OperationResponse.SUCCESS;
    }

    /**
     * The only header whose value is validated and stored; a wrong field name gives
     * RESTORE_FILE_ILLEGAL.
     */
    private OperationResponse checkDbVersion(String currentName, JsonParser jp,
                                             CacheMap<String, Object> boundedCache)
            throws IOException {
        if (!BackupKey.KEY_VERSION.getValue().equals(currentName)) {
            logger.warn("the fist filed name is not compatible, it's {}. illegal file format. ",
                    currentName);
            return new OperationResponse(ErrorCode.RESTORE_FILE_ILLEGAL);
        }
        String dbVersion = jp.getValueAsString();
        try {
            int dbInt = VersionParser.parseVersion(dbVersion);
            // Accepts parsed values in the half-open range from minDbVersion to maxDbVersion:
            // 3001000 and 3002999 pass, while 3000999 and 3003000 do not.
            if (dbInt < minDbVersion || dbInt >= maxDbVersion) {
                logger.warn("this file is not compatible for sdn, it's version is {}", dbVersion);
                // Out of range is reported as an OK code plus a RestoreResult with
                // compatibleFailed true, version level 0 and supportVersion "3.1.X"; load returns
                // it because its result is non-null.
                OperationResponse operationResponse = new OperationResponse(ErrorCode.OK);
                Version version = new Version();
                version.setLevel(0);
                version.setSupportVersion(supportVersion);
                RestoreResult result = new RestoreResult();
                result.setCompatibleFailed(true);
                result.setVersion(version);
                result.setNeedReboot(-1);
                operationResponse.setResult(result);
                return operationResponse;
            }
        } catch (Exception e) {
            // Any exception from parsing the version text becomes RESTORE_ERROR rather than
            // RESTORE_FILE_ILLEGAL.
            logger.error(e.getMessage(), e);
            logger.warn("failed to transform db-version {} to db-int", dbVersion);
            return new OperationResponse(ErrorCode.RESTORE_ERROR);
        }
        logger.info("omada backup file, file dbversion is  {}", dbVersion);
        // Stored only after the range check passes; this is the KEY_VERSION entry that
        // checkCompatibility later looks up to pick missing settings.
        boundedCache.put(BackupKey.KEY_VERSION.getValue(), dbVersion);

        return OperationResponse.SUCCESS;

    }

    /**
     * Must be called before load: loadFile has no default, and load calls loadInto on it for every
     * non-header token, so an unset handler throws NullPointerException at the first such token.
     */
    public void setLoadFile(LoadFileHandler loadFile) {
        this.loadFile = loadFile;
    }
}
