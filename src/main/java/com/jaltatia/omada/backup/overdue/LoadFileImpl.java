/*
 * Reads a controller backup JSON stream token by token and turns each top-level section into typed
 * objects placed in a shared CacheMap, which the later restore steps read from. loadInto walks the
 * top-level fields, dispatches each field name through BackupKey to a restore or skip helper, and
 * adds one finished item to RestoreManager after each known section. Every helper must consume
 * exactly its own value, so that the parser sits on the value's last token and the next nextToken
 * lands on the following field name. Global settings are nested per site and cached under keys
 * suffixed with that site, while top-level sections use plain keys. Four checks stop the walk
 * early and return a non-default response: backup level, management VLAN id, WLAN group total, and
 * device count on cloud-base. Whatever was already cached stays in place when that happens.
 */
package com.jaltatia.omada.backup.overdue;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.common.collect.ImmutableList;
import com.jaltatia.omada.backup.model.BackupTarget;
import com.jaltatia.omada.backup.overdue.dto.v310.AccessSubnetGroupOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.ApAssociationOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.ApChannelOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.ApOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.BandSteeringOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.CSSettingOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.ClientSettingOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.CloudKeyEntryOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.ControllerInfoOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.FreeAuthenticationPolicyOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.GlobalEnableOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.HistoryRetentionSettingOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.LocalUserOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.LogSettingOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.MailServerOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.ManagementVlanSettingOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.MapSettingOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.MeshSettingOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.OperatorOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.PrivilegeOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.ProfileOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.QosSettingOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.RoamingSettingOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.RogueApOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.SiteOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.SshSettingOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.SsidOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.UserAccountSettingOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.UserOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.VoucherOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.WirelessOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.WlanGroupOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.schedule.AutoBackupScheduleOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.schedule.LogEmailScheduleOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.schedule.RebootScheduleOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.ssidemberd.StationMacListOverdue;
import com.jaltatia.omada.backup.overdue.key.BackupKey;
import com.jaltatia.omada.common.cache.CacheMap;
import com.jaltatia.omada.common.constant.DeviceConstants;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.restore.RestoreManager;
import com.jaltatia.omada.common.omadac.restore.RestoreResult;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.crypto.Base64Util;
import com.jaltatia.omada.device.monitor.cache.cloudbase.CloudBaseDeviceCache;
import com.jaltatia.omada.domain.repository.omada.common.FileRepository;
import com.jaltatia.omada.manager.repository.common.GridFsLimitPolicy;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Implements LoadFileHandler with no per-call fields; every result of a load goes into the cache
 * passed to loadInto, and only the two collaborators below are held between calls.
 */
@KeepClassNameAndSetter
public class LoadFileImpl implements LoadFileHandler {

    private static final Logger logger = LoggerFactory.getLogger(LoadFileImpl.class);

    /**
     * Used only by restoreMapFiles, to store decoded map images and to delete one again when the
     * size limit reports exceeded.
     */
    @Autowired
    private FileRepository fileRepository;

    /**
     * Not autowired like fileRepository; it is set through setGridFsLimitPolicy and read only by
     * restoreMapFiles when the controller is not the software type.
     */
    private GridFsLimitPolicy gridFsLimitPolicy;

    /**
     * Inclusive upper bound for an enabled management VLAN id. restoreManagementVlan compares with
     * a strict greater-than, so 4090 passes and 4091 is rejected.
     */
    private static final Integer maxManagementVlanId = 4090;

    /**
     * Returns OK unless a section check fails. The cache is filled as a side effect, and nothing
     * is removed from it on an early return, so a non-OK response or a failure result comes with a
     * partly filled cache.
     */
    @Override
    public OperationResponse loadInto(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        // Starts as plain OK. Only the management VLAN branch changes this object in place; the
        // other failure paths build and return a fresh response.
        OperationResponse operationResponse = new OperationResponse(ErrorCode.OK);
        // Loops until the parser reports closed. The outer object's START_OBJECT and END_OBJECT,
        // and a null token at end of input, are not FIELD_NAME, so they are passed over without
        // action.
        while (!jp.isClosed()) {
            JsonToken token = jp.nextToken();
            if (JsonToken.FIELD_NAME.equals(token)) {
                String name = jp.getCurrentName();
                // Moves onto the value, so every helper starts on the value's first token
                // (START_ARRAY, START_OBJECT or a scalar) and reads forward from there.
                jp.nextToken();
                switch (BackupKey.fromValue(name)) {
                    case KEY_BACKUP_MODE:
                        String backupMode = jp.getValueAsString();

                        // Only a controller-level backup is accepted, and any other label ends the
                        // walk at once. Sections that appear before this key in the file have
                        // already been cached by then.
                        if (!BackupTarget.CONTROLLER.getLabel().equals(backupMode)) {
                            logger.warn("restore v310 file is not compatible because backup level. backup level is {}.", backupMode);

                            operationResponse = new OperationResponse(ErrorCode.RESTORE_FILE_NOT_COMPATIBLE);
                            return operationResponse;

                        } else {
                            // Each fully handled section, restored or skipped, counts as one
                            // finished item. Keys that fall to the default branch are not counted.
                            RestoreManager.addFinishedItems(1);
                            logger.debug("backup mode is {}", backupMode);
                            break;
                        }
                    case KEY_CONTROLLER_INFO:
                        // Top-level sections like this one are cached under a plain key with no
                        // site suffix.
                        restoreControllerInfo(jp, boundedCache);
                        RestoreManager.addFinishedItems(1);
                        break;

                    case KEY_CONTROLLER_SETTING:
                        restoreControllerSetting(jp, boundedCache);
                        RestoreManager.addFinishedItems(1);
                        break;

                    case KEY_HISTORY_RETENTION:
                        restoreHistoryRetention(jp, boundedCache);
                        RestoreManager.addFinishedItems(1);
                        break;

                    case KEY_MAIL_SERVER:
                        restoreMailServer(jp, boundedCache);
                        RestoreManager.addFinishedItems(1);
                        break;

                    case KEY_SITE:
                        // Besides the site list, restoreSite also caches the site names under
                        // siteKey.
                        restoreSite(jp, boundedCache);
                        RestoreManager.addFinishedItems(1);
                        break;

                    case KEY_USER:
                        restoreUser(jp, boundedCache);
                        RestoreManager.addFinishedItems(1);
                        break;

                    case KEY_PRIVILEGE:
                        restorePrivilege(jp, boundedCache);
                        RestoreManager.addFinishedItems(1);
                        break;

                    case KEY_GLOBAL_SETTING:
                        // restoreGlobalSetting returns as soon as a limit trips, leaving the
                        // parser inside the setting array. Both checks below therefore return
                        // instead of letting the loop read on.
                        BackupOptions options = restoreGlobalSetting(jp, boundedCache);
                        if (options.isManagementVlanOutOfRange()) {
                            // Unlike the other failures, this one keeps the OK error code and
                            // reports the failure through the result object set on the running
                            // response.
                            operationResponse.setResult(RestoreFailure.createFailure());

                            logger.warn("restore omada file, management vlan out of range.");
                            return operationResponse;
                        }
                        if (options.isWlanGroupOutOfRange()) {
                            logger.warn("restore omada file, wlanGroup out of range.");
                            // A new response carries the dedicated error code; the running
                            // response object is discarded.
                            return new OperationResponse(ErrorCode.WLAN_GROUP_OUT_OF_RANGE);
                        }
                        RestoreManager.addFinishedItems(1);
                        break;

                    case KEY_AP:
                        // restoreAp caches the full AP list before returning its size, so the list
                        // is in the cache even when the limit check below returns.
                        int devNum = restoreAp(jp, boundedCache);
                        // The device limit applies only on cloud-base controllers. For example,
                        // with one AP more than DeviceConstants.MAX_DEVICE_NUM, the device cache
                        // gets the count and the method returns without recording a finished item.
                        if (OmadacType.isCloudBase() && devNum > DeviceConstants.MAX_DEVICE_NUM) {
                            CloudBaseDeviceCache.updateDeviceNum(devNum);
                            // Returned with the OK error code; the incompatibility is carried in
                            // the RestoreResult built from the device count.
                            return new OperationResponse(ErrorCode.OK, RestoreResult.buildDeviceNumInCompatibleResult(devNum));
                        } else {
                            RestoreManager.addFinishedItems(1);
                            break;
                        }
                    case KEY_AP_ASSOCIATION:
                        restoreApAssociation(jp, boundedCache);
                        RestoreManager.addFinishedItems(1);
                        break;

                    case KEY_STAT_MESH_INFO:
                        // Statistics and component sections are consumed to keep the parser
                        // aligned, but nothing from them is cached.
                        skipStatMeshInfo(jp);
                        RestoreManager.addFinishedItems(1);
                        break;

                    case KEY_AP_COMPONENT:
                        skipApComponent(jp);
                        RestoreManager.addFinishedItems(1);
                        break;

                    case KEY_AP_CHANNEL:
                        restoreApChannel(jp, boundedCache);
                        RestoreManager.addFinishedItems(1);
                        break;

                    case KEY_MODEL_FIRMWARE:
                        skipModelFirmware(jp);
                        RestoreManager.addFinishedItems(1);
                        break;

                    case KEY_TRUSTED_ROGUE_AP:
                        restoreTrustedRogueAp(jp, boundedCache);
                        RestoreManager.addFinishedItems(1);
                        break;

                    case KEY_CLIENT_SETTING:
                        restoreClientSetting(jp, boundedCache);
                        RestoreManager.addFinishedItems(1);
                        break;

                    // The hotspot section is an object, not an array; restoreHotspot caches its
                    // operators under the operator key.
                    case KEY_HOTSPOT:
                        restoreHotspot(jp, boundedCache);
                        RestoreManager.addFinishedItems(1);
                        break;

                    case KEY_LOCAL_USER:
                        restoreLocalUser(jp, boundedCache);
                        RestoreManager.addFinishedItems(1);
                        break;

                    case KEY_VOUCHER:
                        restoreVoucher(jp, boundedCache);
                        RestoreManager.addFinishedItems(1);
                        break;

                    case KEY_PORTAL_IMG:
                        skipPortalImage(jp);
                        RestoreManager.addFinishedItems(1);
                        break;

                    case KEY_PORTAL_IMG_FILE:
                        skipPortalImageFile(jp);
                        RestoreManager.addFinishedItems(1);
                        break;

                    case KEY_MAP:
                        restoreMap(jp, boundedCache);
                        RestoreManager.addFinishedItems(1);
                        break;

                    case KEY_MAP_FILE:
                        // Map images are saved to the file repository here, unlike the other
                        // sections, which only fill the cache.
                        restoreMapFiles(jp, boundedCache);
                        RestoreManager.addFinishedItems(1);
                        break;

                    // These record sections are objects holding a list array, so they share
                    // skipRecords instead of the array skips used above.
                    case KEY_RA_HOURLY:
                    case KEY_STAT_CLIENT:
                    case KEY_AUTH_INFO:
                    case KEY_CLIENT_HISTORY:
                    case KEY_OMADA_LOGS:
                        skipRecords(jp);
                        RestoreManager.addFinishedItems(1);
                        break;

                    case KEY_SCHEDULE:
                        restoreSchedule(jp, boundedCache);
                        RestoreManager.addFinishedItems(1);
                        break;

                    case KEY_CLOUD_KEY:
                        restoreCloudKey(jp, boundedCache);
                        RestoreManager.addFinishedItems(1);
                        break;

                    default:
                        // Reads the whole value as a generic object only to move the parser past
                        // it, whatever its shape, before logging the unknown name.
                        jp.readValueAs(Object.class);
                        logger.error("Unknown json field {}", name);
                        break;
                }
            }

        }
        // Reached when no section failed; the response is then the unchanged OK built at the
        // start.
        return operationResponse;
    }

    /**
     * Reads one object and caches it under the plain cloud-key key.
     */
    private void restoreCloudKey(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        CloudKeyEntryOverdue cloudKeyEntry = jp.readValueAs(CloudKeyEntryOverdue.class);

        boundedCache.put(BackupKey.KEY_CLOUD_KEY.getValue(), cloudKeyEntry);
    }

    /**
     * The value is an array of mixed schedule types. Each element is read as a raw map first, so
     * its scheduleType field can pick the target DTO before conversion.
     */
    private void restoreSchedule(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        List<RebootScheduleOverdue> rebootSchedules = new LinkedList<>();
        // Holds only one auto-backup schedule; a later entry of that type replaces an earlier one.
        AutoBackupScheduleOverdue backupSchedule = null;
        List<LogEmailScheduleOverdue> logEmailSchedules = new LinkedList<>();

        while (jp.nextToken() != JsonToken.END_ARRAY) {
            Map map = jp.readValueAs(Map.class);
            String scheduleType = (String) map.get("scheduleType");
            // The schedule type string is matched against the same BackupKey values used for
            // section names.
            switch (BackupKey.fromValue(scheduleType)) {
                case SCHEDULE_REBOOT:
                    RebootScheduleOverdue para = JsonUtils.convertValue(map, RebootScheduleOverdue.class);
                    rebootSchedules.add(para);
                    break;

                case SCHEDULE_AUTO_BACKUP:
                    backupSchedule = JsonUtils.convertValue(map, AutoBackupScheduleOverdue.class);
                    break;

                case SCHEDULE_LOG_EMAIL:
                    LogEmailScheduleOverdue logEmailSchedule = JsonUtils.convertValue(map, LogEmailScheduleOverdue.class);
                    logEmailSchedules.add(logEmailSchedule);
                    break;

                default:
                    // An entry of unknown type is logged and dropped. The loop still carries on,
                    // because the raw map has already consumed the whole element.
                    logger.warn("Restoring schedule, unknown type {}", scheduleType);
            }
        }


        // Each type is cached under its own key and only when at least one entry of it exists, so
        // a reader sees a missing key instead of an empty list.
        if (!CollectionUtils.isEmpty(rebootSchedules)) {
            ImmutableList<RebootScheduleOverdue> immutableList = ImmutableList.copyOf(rebootSchedules);
            boundedCache.put(BackupKey.SCHEDULE_REBOOT.getValue(), immutableList);
        }
        if (backupSchedule != null) {
            boundedCache.put(BackupKey.SCHEDULE_AUTO_BACKUP.getValue(), backupSchedule);
        }
        if (!CollectionUtils.isEmpty(logEmailSchedules)) {
            ImmutableList<LogEmailScheduleOverdue> immutableLogEmailList = ImmutableList.copyOf(logEmailSchedules);

            boundedCache.put(BackupKey.SCHEDULE_LOG_EMAIL.getValue(), immutableLogEmailList);
        }

        // KEY_SCHEDULE itself is never used as a cache key here; only the three per-type keys are
        // written.
        logger.debug("put {} in cache", BackupKey.KEY_SCHEDULE);
    }

    /**
     * The value is an object, and only its list array is walked element by element; the loop ends
     * at that object's END_OBJECT. Scalar fields are passed over because the loop acts only on
     * FIELD_NAME tokens.
     */
    private void skipRecords(JsonParser jp) throws IOException {
        JsonToken token;
        while ((token = jp.nextToken()) != JsonToken.END_OBJECT) {
            if (JsonToken.FIELD_NAME.equals(token)) {
                String name = jp.getCurrentName();
                jp.nextToken();
                if ("list".equals(name)) {
                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                        // Each element is read whole, so nested content is consumed before the
                        // next nextToken call.
                        jp.readValueAs(Object.class);
                    }
                }
            }
        }
    }

    /**
     * The value is an array of objects, each with a fileId and base64 fileData. Each image is
     * decoded and saved, and a map from the backup's fileId to the new stored file id is cached
     * under mapFileId.
     */
    private void restoreMapFiles(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        Map<String, String> mapIdToFileIdMap = new HashMap<>(8);
        // One timestamp is taken for the whole batch, so every image saved by this call passes the
        // same date to saveTempMapForRestore.
        long date = System.currentTimeMillis();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            // Reset for each element, so fields from one image object never carry over to the
            // next.
            String mapId = null;
            String fileData = null;

            JsonToken token;
            while ((token = jp.nextToken()) != JsonToken.END_OBJECT) {
                if (JsonToken.FIELD_NAME.equals(token)) {
                    String name = jp.getCurrentName();
                    jp.nextToken();

                    switch (name) {
                        case "fileId":
                            mapId = jp.getValueAsString();
                            break;

                        case "fileData":
                            fileData = jp.getValueAsString();
                            break;

                        default:
                            logger.warn("Restoring picture file, unrecognized filed {}", jp.getCurrentName());
                    }
                }
            }
            // An entry missing either its id or its data is skipped before anything is decoded or
            // saved.
            if (StringUtil.isEmpty(mapId) || StringUtil.isEmpty(fileData)) {
                continue;
            }
            InputStream inputStream = new ByteArrayInputStream(Base64Util.decodeStandard(fileData));
            // The returned id is turned into a string, and that string is what later lookups get
            // through mapFileId.
            String fileId = fileRepository.saveTempMapForRestore(inputStream, date).toString();
            // On software controllers every decoded image is kept, with no size check.
            if (OmadacType.isSoftware()) {
                logger.debug("software controller, map picture has no limit.");
                mapIdToFileIdMap.put(mapId, fileId);
            } else {
                int extraSize = 0;
                // On other controllers the check runs after the save, with an extra size of zero.
                // When it reports exceeded, the file just saved is deleted and its map id is not
                // recorded.
                if (gridFsLimitPolicy.exceedsSizeLimit(extraSize)) {
                    logger.warn("Total file size has reached maximum, ignore map {}", mapId);
                    fileRepository.deleteFile(fileId);
                } else {
                    mapIdToFileIdMap.put(mapId, fileId);
                }
            }
        }
        // Cached only when at least one image was kept, so an absent key means no map images
        // survived.
        if (!mapIdToFileIdMap.isEmpty()) {
            boundedCache.put("mapFileId", mapIdToFileIdMap);
        }

    }

    /**
     * Caches the map settings in file order, even when the array is empty.
     */
    private void restoreMap(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        List<MapSettingOverdue> mapSettings = new LinkedList<>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            MapSettingOverdue mapSettingOverdue = jp.readValueAs(MapSettingOverdue.class);
            mapSettings.add(mapSettingOverdue);
        }
        final ImmutableList<MapSettingOverdue> immutableList = ImmutableList.copyOf(mapSettings);
        boundedCache.put(BackupKey.KEY_MAP.getValue(), immutableList);
        logger.debug("put {} in cache", BackupKey.KEY_MAP.getValue());
    }

    /**
     * Portal image files are read element by element and discarded; nothing is cached.
     */
    private void skipPortalImageFile(JsonParser jp) throws IOException {
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            jp.readValueAs(Object.class);
        }
    }

    private void skipPortalImage(JsonParser jp) throws IOException {
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            jp.readValueAs(Object.class);
        }
        logger.debug("restore v310 skip portal image.");

    }

    /**
     * Voucher codes pass through StringUtil.sanitize for every element, whether it is kept or not.
     */
    private void restoreVoucher(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        List<VoucherOverdue> voucherOverdues = new ArrayList<>();
        // Counts every element read. With 50001 vouchers, the last one brings num to 50001 and is
        // dropped, which leaves 50000 in the list.
        Integer num = 0;
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            VoucherOverdue voucherOverdue = jp.readValueAs(VoucherOverdue.class);
            voucherOverdue.setCode(StringUtil.sanitize(voucherOverdue.getCode()));
            num++;
            // entries past the limit are still read but not kept
            if (num > 50000) {
                continue;
            }
            voucherOverdues.add(voucherOverdue);
        }
        final ImmutableList<VoucherOverdue> immutableList = ImmutableList.copyOf(voucherOverdues);
        boundedCache.put(BackupKey.KEY_VOUCHER.getValue(), immutableList);
        logger.debug("put {} in cache", BackupKey.KEY_VOUCHER.getValue());
    }

    /**
     * Same 50000 cap as vouchers. The MAC address and expiration time are sanitized before the
     * element is counted.
     */
    private void restoreLocalUser(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        List<LocalUserOverdue> localUserOverdues = new ArrayList<>();
        int num = 0;
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            LocalUserOverdue localUserOverdue = jp.readValueAs(LocalUserOverdue.class);
            localUserOverdue.setMacAddress(StringUtil.sanitize(localUserOverdue.getMacAddress()));
            localUserOverdue.setExpirationTime(StringUtil.sanitize(localUserOverdue.getExpirationTime()));
            num++;
            // With 50001 local users, only the first 50000 are kept. The rest are still read, so
            // the parser ends on the array's END_ARRAY.
            if (num > 50000) {
                continue;
            }
            localUserOverdues.add(localUserOverdue);
        }
        final ImmutableList<LocalUserOverdue> immutableList = ImmutableList.copyOf(localUserOverdues);
        boundedCache.put(BackupKey.KEY_LOCAL_USER.getValue(), immutableList);
        logger.debug("put {} in cache", BackupKey.KEY_LOCAL_USER.getValue());
    }

    /**
     * The value is an object, and only its operator array becomes DTOs, with name and password
     * sanitized. The list is cached under the operator key, not the hotspot key, and is cached
     * even when no operators were read.
     */
    private void restoreHotspot(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        List<OperatorOverdue> operatorOverdues = new ArrayList<>();

        JsonToken token;
        while ((token = jp.nextToken()) != JsonToken.END_OBJECT) {
            if (JsonToken.FIELD_NAME.equals(token)) {
                String name = jp.getCurrentName();
                jp.nextToken();

                // Field names inside the hotspot object are matched with the same BackupKey lookup
                // as top-level names.
                switch (BackupKey.fromValue(name)) {
                    case KEY_OPERATOR:
                        while (jp.nextToken() != JsonToken.END_ARRAY) {
                            OperatorOverdue operatorOverdue = jp.readValueAs(OperatorOverdue.class);
                            operatorOverdue.setName(StringUtil.sanitize(operatorOverdue.getName()));
                            operatorOverdue.setPassword(StringUtil.sanitize(operatorOverdue.getPassword()));
                            operatorOverdues.add(operatorOverdue);
                        }
                        break;

                    default:
                        logger.warn("Restoring Hotspot data, unrecognized filed {}", jp.getCurrentName());
                }
            }
        }
        final ImmutableList<OperatorOverdue> immutableList = ImmutableList.copyOf(operatorOverdues);
        boundedCache.put(BackupKey.KEY_OPERATOR.getValue(), immutableList);
        logger.debug("put {} in cache", BackupKey.KEY_OPERATOR.getValue());
    }

    /**
     * Caches every client setting entry in file order as an immutable list; an empty array gives
     * an empty list.
     */
    private void restoreClientSetting(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        List<ClientSettingOverdue> clientSettingOverdues = new ArrayList<>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            ClientSettingOverdue clientSettingOverdue = jp.readValueAs(ClientSettingOverdue.class);
            clientSettingOverdues.add(clientSettingOverdue);
        }
        final ImmutableList<ClientSettingOverdue> immutableList = ImmutableList.copyOf(clientSettingOverdues);
        boundedCache.put(BackupKey.KEY_CLIENT_SETTING.getValue(), immutableList);
        logger.debug("put {} in cache", BackupKey.KEY_CLIENT_SETTING.getValue());
    }

    /**
     * Trusted rogue APs are cached as one list under a plain key; there is no per-site split.
     */
    private void restoreTrustedRogueAp(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        List<RogueApOverdue> rogueApOverdues = new ArrayList<>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            RogueApOverdue rogueApOverdue = jp.readValueAs(RogueApOverdue.class);
            rogueApOverdues.add(rogueApOverdue);
        }
        final ImmutableList<RogueApOverdue> immutableList = ImmutableList.copyOf(rogueApOverdues);
        boundedCache.put(BackupKey.KEY_TRUSTED_ROGUE_AP.getValue(), immutableList);
        logger.debug("put {} in cache", BackupKey.KEY_TRUSTED_ROGUE_AP.getValue());
    }

    /**
     * Model firmware entries are consumed and dropped.
     */
    private void skipModelFirmware(JsonParser jp) throws IOException {
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            jp.readValueAs(Object.class);
        }
        logger.debug("v310 loadfile skip {}", BackupKey.KEY_MODEL_FIRMWARE.getValue());
    }

    /**
     * AP channel entries are cached in file order under a plain key.
     */
    private void restoreApChannel(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        List<ApChannelOverdue> apChannelOverdues = new ArrayList<>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            ApChannelOverdue apChannelOverdue = jp.readValueAs(ApChannelOverdue.class);
            apChannelOverdues.add(apChannelOverdue);
        }
        final ImmutableList<ApChannelOverdue> immutableList = ImmutableList.copyOf(apChannelOverdues);
        boundedCache.put(BackupKey.KEY_AP_CHANNEL.getValue(), immutableList);
        logger.debug("put {} in cache", BackupKey.KEY_AP_CHANNEL.getValue());
    }

    private void skipApComponent(JsonParser jp) throws IOException {
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            jp.readValueAs(Object.class);
        }
        logger.debug("restore v310 skip omada ApComponent.");
    }

    private void skipStatMeshInfo(JsonParser jp) throws IOException {
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            jp.readValueAs(Object.class);
        }
        logger.debug("restore v310 skip omada statMeshInfo.");
    }

    /**
     * AP associations are cached in file order under a plain key.
     */
    private void restoreApAssociation(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        List<ApAssociationOverdue> apAssociationOverdues = new ArrayList<>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            ApAssociationOverdue associationOverdue = jp.readValueAs(ApAssociationOverdue.class);
            apAssociationOverdues.add(associationOverdue);
        }
        final ImmutableList<ApAssociationOverdue> immutableList = ImmutableList.copyOf(apAssociationOverdues);
        boundedCache.put(BackupKey.KEY_AP_ASSOCIATION.getValue(), immutableList);
        logger.debug("put {} in cache", BackupKey.KEY_AP_ASSOCIATION.getValue());
    }

    /**
     * Returns the number of APs read, so loadInto can compare it with the cloud-base device limit.
     * The list is already in the cache when that comparison happens.
     */
    private int restoreAp(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        List<ApOverdue> apOverdues = new ArrayList<>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            ApOverdue apOverdue = jp.readValueAs(ApOverdue.class);
            apOverdues.add(apOverdue);
        }
        final ImmutableList<ApOverdue> immutableList = ImmutableList.copyOf(apOverdues);
        boundedCache.put(BackupKey.KEY_AP.getValue(), immutableList);
        logger.debug("put {} in cache", BackupKey.KEY_AP.getValue());
        return immutableList.size();
    }

    /**
     * The value is an array with one object per site, and each object's fields are settings for
     * that site. Returns a BackupOptions flag as soon as a limit trips; otherwise it returns empty
     * options after the whole array.
     */
    private BackupOptions restoreGlobalSetting(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        logger.debug("begin deal with site setting.");
        // Summed over all site objects, not reset per site. Three sites with 2000 groups each give
        // 2000, 4000, then 6000, and the third trips the 5000 limit.
        int wlanGroupCount = 0;

        while (jp.nextToken() != JsonToken.END_ARRAY) {
            JsonToken token;
            // The inner loop walks one site object's fields up to its END_OBJECT; the outer loop
            // then moves on to the next element or to the array's END_ARRAY.
            while ((token = jp.nextToken()) != JsonToken.END_OBJECT) {
                if (JsonToken.FIELD_NAME.equals(token)) {
                    String name = jp.getCurrentName();
                    jp.nextToken();
                    switch (BackupKey.fromValue(name)) {
                        case KEY_USER_ACCOUNT:
                            restoreUserAccount(jp, boundedCache);
                            break;

                        case KEY_SSH:
                            restoreSsh(jp, boundedCache);
                            break;

                        case KEY_MVLAN:
                            // An out-of-range VLAN returns at once. That site's VLAN setting is
                            // not cached, and later fields and sites are not read.
                            Boolean out = restoreManagementVlan(jp, boundedCache);
                            if (Boolean.TRUE.equals(out)) {
                                return BackupOptions.managementVlanOutOfRange();
                            }
                            break;

                        case KEY_QOS:
                            restoreQos(jp, boundedCache);
                            break;

                        case KEY_PORTAL_LIST:
                            // Portal settings are consumed and not cached.
                            skipPortalSettings(jp);
                            break;

                        case KEY_GLOBAL_ENABLE:
                            restoreGlobalEnable(jp, boundedCache);
                            break;

                        case KEY_WIRELESS:
                            restoreWireless(jp, boundedCache);
                            break;

                        case KEY_LOG:
                            restoreLog(jp, boundedCache);
                            break;

                        case KEY_BAND_STEERING:
                            restoreBandSteering(jp, boundedCache);
                            break;

                        case KEY_MESH:
                            restoreMesh(jp, boundedCache);
                            break;

                        case KEY_ROAMING:
                            restoreRoaming(jp, boundedCache);
                            break;

                        case KEY_ACCESS_SUBNET_GROUPS:
                            restoreAccessSubnetGroups(jp, boundedCache);
                            break;

                        case KEY_WLAN_GROUP:
                            // Adds this site's count before the check, so the limit applies to the
                            // running total.
                            wlanGroupCount += restoreWlanGroup(jp, boundedCache);
                            if (wlanGroupCount > 5000) {
                                return BackupOptions.wlanGroupOutOfRange();
                            }
                            break;

                        case KEY_FREE_AUTHENTICATION_POLICY:
                            restoreFreeAuthenticationPolicy(jp, boundedCache);
                            break;

                        case KEY_STATION:
                            restoreStation(jp, boundedCache);
                            break;

                        case KEY_PROFILE:
                            restoreProfile(jp, boundedCache);
                            break;

                        case KEY_SSID:
                            restoreSsid(jp, boundedCache);
                            break;

                        default:
                            // An unknown per-site field is read whole to move past it, then
                            // logged.
                            jp.readValueAs(Object.class);
                            logger.warn("Restoring global setting, unrecognized filed {}", jp.getCurrentName());
                    }
                }
            }
        }
        logger.debug("deal with siet setting done.");
        // Empty options mean no limit tripped.
        return BackupOptions.empty();
    }

    /**
     * The cache key is suffixed with the site of the first element only. An empty array caches
     * nothing, because there is no element to take the site from.
     */
    private void restoreSsid(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        List<SsidOverdue> ssidOverdues = new ArrayList<>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            SsidOverdue ssidOverdue = jp.readValueAs(SsidOverdue.class);
            ssidOverdues.add(ssidOverdue);
        }
        if (ssidOverdues.isEmpty()) {
            return;
        }
        String site = ssidOverdues.get(0).getSite();
        final ImmutableList<SsidOverdue> immutableList = ImmutableList.copyOf(ssidOverdues);
        boundedCache.put(BackupKey.KEY_SSID.withSuffix(site), immutableList);
        logger.debug("put {} in cache", BackupKey.KEY_SSID.withSuffix(site));
    }

    /**
     * Like restoreSsid: keyed by the first element's site, and nothing is cached for an empty
     * array.
     */
    private void restoreProfile(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        List<ProfileOverdue> profileOverdues = new ArrayList<>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            ProfileOverdue profileOverdue = jp.readValueAs(ProfileOverdue.class);
            profileOverdues.add(profileOverdue);
        }
        if (profileOverdues.isEmpty()) {
            return;
        }
        String site = profileOverdues.get(0).getSite();
        final ImmutableList<ProfileOverdue> immutableList = ImmutableList.copyOf(profileOverdues);
        boundedCache.put(BackupKey.KEY_PROFILE.withSuffix(site), immutableList);
        logger.debug("put {} in cache", BackupKey.KEY_PROFILE.withSuffix(site));
    }

    /**
     * Station MAC lists follow the same rule: keyed by the first element's site, and skipped when
     * empty.
     */
    private void restoreStation(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        List<StationMacListOverdue> stationOverdues = new ArrayList<>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            StationMacListOverdue stationOverdue = jp.readValueAs(StationMacListOverdue.class);
            stationOverdues.add(stationOverdue);
        }
        if (stationOverdues.isEmpty()) {
            return;
        }
        String site = stationOverdues.get(0).getSite();
        final ImmutableList<StationMacListOverdue> immutableList = ImmutableList.copyOf(stationOverdues);
        boundedCache.put(BackupKey.KEY_STATION.withSuffix(site), immutableList);
        logger.debug("put {} in cache", BackupKey.KEY_STATION.withSuffix(site));
    }

    /**
     * Free authentication policies follow the same rule: first element's site for the key, and
     * nothing cached when empty.
     */
    private void restoreFreeAuthenticationPolicy(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        List<FreeAuthenticationPolicyOverdue> freeAuthenticationPolicyOverdues = new ArrayList<>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            FreeAuthenticationPolicyOverdue freeAuthenticationPolicyOverdue = jp.readValueAs(FreeAuthenticationPolicyOverdue.class);
            freeAuthenticationPolicyOverdues.add(freeAuthenticationPolicyOverdue);
        }
        if (freeAuthenticationPolicyOverdues.isEmpty()) {
            return;
        }
        String site = freeAuthenticationPolicyOverdues.get(0).getSite();
        final ImmutableList<FreeAuthenticationPolicyOverdue> immutableList = ImmutableList.copyOf(freeAuthenticationPolicyOverdues);
        boundedCache.put(BackupKey.KEY_FREE_AUTHENTICATION_POLICY.withSuffix(site), immutableList);
        logger.debug("put {} in cache", BackupKey.KEY_FREE_AUTHENTICATION_POLICY.withSuffix(site));
    }

    /**
     * Returns the number of WLAN groups read, or 0 for an empty array, and that count feeds the
     * running total in restoreGlobalSetting.
     */
    private int restoreWlanGroup(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        List<WlanGroupOverdue> wlanGroupOverdues = new ArrayList<>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            WlanGroupOverdue wlanGroupOverdue = jp.readValueAs(WlanGroupOverdue.class);
            wlanGroupOverdues.add(wlanGroupOverdue);
        }
        if (wlanGroupOverdues.isEmpty()) {
            return 0;
        }
        String site = wlanGroupOverdues.get(0).getSite();
        final ImmutableList<WlanGroupOverdue> immutableList = ImmutableList.copyOf(wlanGroupOverdues);
        boundedCache.put(BackupKey.KEY_WLAN_GROUP.withSuffix(site), immutableList);
        logger.debug("put {} in cache", BackupKey.KEY_WLAN_GROUP.withSuffix(site));
        return wlanGroupOverdues.size();
    }

    /**
     * Group names are sanitized before the list is cached under the first element's site.
     */
    private void restoreAccessSubnetGroups(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        List<AccessSubnetGroupOverdue> subnetGroupOverdues = new ArrayList<>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            AccessSubnetGroupOverdue subnetGroupOverdue = jp.readValueAs(AccessSubnetGroupOverdue.class);
            subnetGroupOverdue.setGroupName(StringUtil.sanitize(subnetGroupOverdue.getGroupName()));
            subnetGroupOverdues.add(subnetGroupOverdue);
        }
        if (subnetGroupOverdues.isEmpty()) {
            return;
        }
        String site = subnetGroupOverdues.get(0).getSite();
        final ImmutableList<AccessSubnetGroupOverdue> immutableList = ImmutableList.copyOf(subnetGroupOverdues);
        boundedCache.put(BackupKey.KEY_ACCESS_SUBNET_GROUPS.withSuffix(site), immutableList);
        logger.debug("put {} in cache", BackupKey.KEY_ACCESS_SUBNET_GROUPS.withSuffix(site));
    }

    /**
     * A single per-site object, cached under a key suffixed with the site it carries.
     */
    private void restoreRoaming(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        RoamingSettingOverdue roamingSettingOverdue = jp.readValueAs(RoamingSettingOverdue.class);
        boundedCache.put(BackupKey.KEY_ROAMING.withSuffix(roamingSettingOverdue.getSite()), roamingSettingOverdue);
        logger.debug("put {} in cache", BackupKey.KEY_ROAMING.withSuffix(roamingSettingOverdue.getSite()));
    }

    /**
     * Mesh settings are read as one object per site.
     */
    private void restoreMesh(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        MeshSettingOverdue meshSettingOverdue = jp.readValueAs(MeshSettingOverdue.class);
        boundedCache.put(BackupKey.KEY_MESH.withSuffix(meshSettingOverdue.getSite()), meshSettingOverdue);
        logger.debug("put {} in cache", BackupKey.KEY_MESH.withSuffix(meshSettingOverdue.getSite()));
    }

    /**
     * Band steering settings are read as one object per site.
     */
    private void restoreBandSteering(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        BandSteeringOverdue bandSteeringOverdue = jp.readValueAs(BandSteeringOverdue.class);
        boundedCache.put(BackupKey.KEY_BAND_STEERING.withSuffix(bandSteeringOverdue.getSite()), bandSteeringOverdue);
        logger.debug("put {} in cache", BackupKey.KEY_BAND_STEERING.withSuffix(bandSteeringOverdue.getSite()));
    }

    /**
     * Log settings are read as one object per site.
     */
    private void restoreLog(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        LogSettingOverdue logSettingOverdue = jp.readValueAs(LogSettingOverdue.class);
        boundedCache.put(BackupKey.KEY_LOG.withSuffix(logSettingOverdue.getSite()), logSettingOverdue);
        logger.debug("put {} in cache", BackupKey.KEY_LOG.withSuffix(logSettingOverdue.getSite()));
    }

    /**
     * Wireless settings are read as one object per site.
     */
    private void restoreWireless(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        WirelessOverdue wirelessOverdue = jp.readValueAs(WirelessOverdue.class);
        boundedCache.put(BackupKey.KEY_WIRELESS.withSuffix(wirelessOverdue.getSite()), wirelessOverdue);
        logger.debug("put {} in cache", BackupKey.KEY_WIRELESS.withSuffix(wirelessOverdue.getSite()));
    }

    /**
     * The global enable flags are read as one object per site.
     */
    private void restoreGlobalEnable(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        GlobalEnableOverdue globalEnableOverdue = jp.readValueAs(GlobalEnableOverdue.class);
        boundedCache.put(BackupKey.KEY_GLOBAL_ENABLE.withSuffix(globalEnableOverdue.getSite()), globalEnableOverdue);
        logger.debug("put {} in cache", BackupKey.KEY_GLOBAL_ENABLE.withSuffix(globalEnableOverdue.getSite()));
    }

    /**
     * Portal settings are read element by element and dropped.
     */
    private void skipPortalSettings(JsonParser jp) throws IOException {
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            jp.readValueAs(Object.class);
        }
        logger.debug("restore v310 skip omada portal settings");

    }

    /**
     * QoS settings are read as one object per site.
     */
    private void restoreQos(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        QosSettingOverdue qosSettingOverdue = jp.readValueAs(QosSettingOverdue.class);
        boundedCache.put(BackupKey.KEY_QOS.withSuffix(qosSettingOverdue.getSite()), qosSettingOverdue);
        logger.debug("put {} in cache", BackupKey.KEY_QOS.withSuffix(qosSettingOverdue.getSite()));
    }


    /**
     * Returns TRUE only when the VLAN is enabled and its id is above maxManagementVlanId. Enabled
     * with id 4091 returns TRUE without caching; disabled with id 4095 is cached and returns
     * false, because the id is not checked.
     */
    private Boolean restoreManagementVlan(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        ManagementVlanSettingOverdue managementVlanSettingOverdue = jp.readValueAs(ManagementVlanSettingOverdue.class);
        if (Boolean.TRUE.equals(managementVlanSettingOverdue.getManagementVlanEnable())) {
            if (managementVlanSettingOverdue.getManagementVlanId() > maxManagementVlanId) {
                return Boolean.TRUE;
            }
        }
        // Reached only for a disabled VLAN or an enabled one within range.
        boundedCache.put(BackupKey.KEY_MVLAN.withSuffix(managementVlanSettingOverdue.getSite()), managementVlanSettingOverdue);
        logger.debug("put {} in cache", BackupKey.KEY_MVLAN.withSuffix(managementVlanSettingOverdue.getSite()));
        return false;
    }

    /**
     * The SSH setting is keyed by its site, although the debug line logs only the key's enum name.
     */
    private void restoreSsh(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        SshSettingOverdue sshSettingOverdue = jp.readValueAs(SshSettingOverdue.class);
        boundedCache.put(BackupKey.KEY_SSH.withSuffix(sshSettingOverdue.getSite()), sshSettingOverdue);
        logger.debug("put {} in cache", BackupKey.KEY_SSH.name());
    }

    /**
     * A JSON null value gives a null DTO. The site then stays null, and that null DTO is still
     * cached under the key built from a null suffix.
     */
    private void restoreUserAccount(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        UserAccountSettingOverdue userAccountSettingOverdue = jp.readValueAs(UserAccountSettingOverdue.class);
        String site = null;
        if (userAccountSettingOverdue != null) {
            site = userAccountSettingOverdue.getSite();
        }
        boundedCache.put(BackupKey.KEY_USER_ACCOUNT.withSuffix(site), userAccountSettingOverdue);
        logger.debug("put {} in cache", BackupKey.KEY_USER_ACCOUNT.withSuffix(site));
    }

    /**
     * Privileges are cached as one list under a plain key, in file order.
     */
    private void restorePrivilege(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        List<PrivilegeOverdue> privilegeOverdues = new LinkedList<>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            PrivilegeOverdue privilege = jp.readValueAs(PrivilegeOverdue.class);
            privilegeOverdues.add(privilege);

        }
        final ImmutableList<PrivilegeOverdue> immutableList = ImmutableList.copyOf(privilegeOverdues);
        boundedCache.put(BackupKey.KEY_PRIVILEGE.getValue(), immutableList);
        logger.debug("put {} in cache", BackupKey.KEY_PRIVILEGE.getValue());
    }

    /**
     * Users are cached as one list under a plain key, in file order.
     */
    private void restoreUser(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        List<UserOverdue> userOverdues = new LinkedList<>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            UserOverdue user = jp.readValueAs(UserOverdue.class);
            userOverdues.add(user);

        }
        final ImmutableList<UserOverdue> immutableList = ImmutableList.copyOf(userOverdues);
        boundedCache.put(BackupKey.KEY_USER.getValue(), immutableList);
        logger.debug("put {} in cache", BackupKey.KEY_USER.getValue());
    }

    /**
     * Besides the site DTOs, caches the site names in the same order under siteKey.
     */
    private void restoreSite(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        List<SiteOverdue> siteOverdues = new LinkedList<>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            SiteOverdue siteOverdue = jp.readValueAs(SiteOverdue.class);
            siteOverdues.add(siteOverdue);
        }

        final ImmutableList<SiteOverdue> immutableList = ImmutableList.copyOf(siteOverdues);
        boundedCache.put(BackupKey.KEY_SITE.getValue(), immutableList);
        logger.debug("put {} in cache", BackupKey.KEY_SITE.getValue());

        // Names are taken from each DTO in file order, and duplicates are kept as they appear.
        final ImmutableList<String> siteNames = ImmutableList.copyOf(siteOverdues.stream().map(siteOverdue -> siteOverdue.getSiteName()).collect(Collectors.toList()));
        boundedCache.put("siteKey", siteNames);
        logger.debug("put {} in cache", "siteKey");
    }

    /**
     * The mail server object is read and cached in one step under a plain key.
     */
    private void restoreMailServer(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        boundedCache.put(BackupKey.KEY_MAIL_SERVER.getValue(), jp.readValueAs(MailServerOverdue.class));
        logger.debug("put {} in cache", BackupKey.KEY_MAIL_SERVER.getValue());
    }

    /**
     * The history retention setting is read and cached in one step under a plain key.
     */
    private void restoreHistoryRetention(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        boundedCache.put(BackupKey.KEY_HISTORY_RETENTION.getValue(), jp.readValueAs(HistoryRetentionSettingOverdue.class));
        logger.debug("put {} in cache", BackupKey.KEY_HISTORY_RETENTION.getValue());
    }

    /**
     * Logs the setting's id at debug level, then caches the object under the plain
     * controller-setting key.
     */
    private void restoreControllerSetting(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        CSSettingOverdue csSettingOverdue = jp.readValueAs(CSSettingOverdue.class);
        logger.debug("controller setting {}", csSettingOverdue.getId());
        boundedCache.put(BackupKey.KEY_CONTROLLER_SETTING.getValue(), csSettingOverdue);
        logger.debug("put {} in cache", BackupKey.KEY_CONTROLLER_SETTING.getValue());
    }

    /**
     * Logs the info's id at debug level, then caches the object under the plain controller-info
     * key.
     */
    private void restoreControllerInfo(JsonParser jp, CacheMap<String, Object> boundedCache) throws IOException {
        ControllerInfoOverdue infoOverdue = jp.readValueAs(ControllerInfoOverdue.class);
        logger.debug("controllerInfoOverdue {}", infoOverdue.getId());

        boundedCache.put(BackupKey.KEY_CONTROLLER_INFO.getValue(), infoOverdue);
        logger.debug("put {} in cache", BackupKey.KEY_CONTROLLER_INFO.getValue());
    }


    /**
     * Setter injection for the size-limit policy that restoreMapFiles uses on non-software
     * controllers.
     */
    public void setGridFsLimitPolicy(GridFsLimitPolicy gridFsLimitPolicy) {
        this.gridFsLimitPolicy = gridFsLimitPolicy;
    }

}
