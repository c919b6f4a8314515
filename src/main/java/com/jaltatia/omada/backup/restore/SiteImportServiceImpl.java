/*
 * Imports one site from an uploaded file into a given site key. The stream goes through the
 * Rc4Util cipher stream, gunzip and a JSON parser, and is then read in a fixed order. The
 * MAIN_INFO section comes first and fills the two-slot versions array. Next is a device MAC list
 * checked against the repository. Every remaining root field is then handed to a registered
 * BackupExporter or to the default unit. The versions array and configMap are shared by all units
 * of one import. On success, a DB compatibility step runs with versions[0] and a SITE_SYNC event
 * is posted for the site.
 */
package com.jaltatia.omada.backup.restore;

import static com.fasterxml.jackson.core.JsonToken.END_OBJECT;
import static com.fasterxml.jackson.core.JsonToken.FIELD_NAME;
import static com.fasterxml.jackson.core.JsonToken.START_OBJECT;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jaltatia.omada.backup.BackupExporter;
import com.jaltatia.omada.backup.error.BackupStateException;
import com.jaltatia.omada.backup.json.JsonStreamReader;
import com.jaltatia.omada.backup.maininfo.OmadacMainInfoRestoreUnit;
import com.jaltatia.omada.backup.model.BackupType;
import com.jaltatia.omada.backup.registry.ConfigRegistry;
import com.jaltatia.omada.backup.registry.ResourceRegistry;
import com.jaltatia.omada.common.constant.DeviceConstants;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.restore.RestoreResult;
import com.jaltatia.omada.common.util.crypto.Rc4Util;
import com.jaltatia.omada.compatible.service.DbCompatibleService;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.SystemEvent;
import com.jaltatia.omada.manager.event.site.SiteEvent;
import com.jaltatia.omada.manager.event.site.SiteEventAction;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.bouncycastle.crypto.io.CipherInputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: site import impl
 */
@KeepClassNameAndSetter
public class SiteImportServiceImpl implements SiteImportService {
    private final static Logger logger = LoggerFactory.getLogger(SiteImportServiceImpl.class);

    /**
     * Injected by Spring on the field, unlike the other collaborators, which come through setters;
     * used here only for the MAC check.
     */
    @Autowired
    private DeviceRepository deviceRepository;

    private OmadacMainInfoRestoreUnit omadacMainInfoRestoreUnit;

    private DefaultSiteImportUnit defaultSiteImportUnit;

    private EventBusService eventBusService;

    private DbCompatibleService dbCompatibleService;

    /**
     * Every early return, caught exception or success still runs the finally block, which clears
     * the ConfigRegistry item handlers. Only IOException and BackupStateException become
     * RESTORE_ERROR; other exceptions leave the method after that cleanup.
     */
    @Override
    public OperationResponse importSite(InputStream inputStream, String siteKey) {
        logger.info("SiteImport begin, ImportedSiteKey:{}.", siteKey);
        OperationResponse siteImportResult;
        // The main-info unit fills both slots; this method reads only versions[0], in the
        // compatibility step.
        String[] versions = new String[2];
        Map<String, Map<String, String>> configMap = new HashMap<>(16);

        try (CipherInputStream cipherStream = Rc4Util.wrapInput(inputStream);
             GZIPInputStream gzipStream = new GZIPInputStream(cipherStream);
             JsonParser parser = new JsonFactory().createParser(gzipStream)) {
            final JsonStreamReader jsonReader = new JsonStreamReader(parser);
            jsonReader.configureMapper();
            // import mainInfo
            siteImportResult = restoreMainInfo(jsonReader, versions);
            if (!siteImportResult.success()) {
                return siteImportResult;
            }

            // check is devices duplicated
            siteImportResult = checkDeviceList(jsonReader);
            if (!siteImportResult.success()) {
                return siteImportResult;
            }
            // A successful check that still carries a RestoreResult is returned as it is, and no
            // unit is imported.
            if (siteImportResult.getResult() instanceof RestoreResult) {
                return siteImportResult;
            }
            // restore
            restoreUnits(jsonReader, versions, siteKey, configMap);
            dbCompatibleService.importSiteCompatible(versions[0], siteKey);
            SiteEvent eventData = new SiteEvent(SiteEventAction.CHANGE, siteKey);
            eventBusService.post(SystemEvent.SITE_SYNC, eventData);
        } catch (IOException | BackupStateException e) {
            logger.error(e.getMessage(), e);
            return new OperationResponse(ErrorCode.RESTORE_ERROR);
        } finally {
            ConfigRegistry.clearItemHandlers();
        }
        logger.info("SiteImport end, ImportedSiteKey:{}.", siteKey);
        return OperationResponse.SUCCESS;
    }


    /**
     * Requires the root to be an object whose first field is the MAIN_INFO key. Unlike the full
     * restore, any other first key here is SITE_FILE_ILLEGAL rather than a fallback path.
     */
    private OperationResponse restoreMainInfo(JsonStreamReader jsonStreamReader, String[] versions) throws IOException {
        JsonToken token = jsonStreamReader.nextToken();
        if (!START_OBJECT.equals(token)) {
            return new OperationResponse(ErrorCode.SITE_FILE_ILLEGAL);
        }
        token = jsonStreamReader.nextToken();
        if (FIELD_NAME.equals(jsonStreamReader.currentToken())) {
            String key = jsonStreamReader.currentText();
            if (BackupType.MAIN_INFO.getKey().equals(key)) {
                return omadacMainInfoRestoreUnit.restoreSite(jsonStreamReader, versions);
            } else {
                return new OperationResponse(ErrorCode.SITE_FILE_ILLEGAL);
            }
        } else {
            logger.warn("file illegal");
            return new OperationResponse(ErrorCode.SITE_FILE_ILLEGAL);
        }
    }

    /**
     * Expects the next root field to hold a list of MAC strings; its name is only logged, not
     * checked. Building a set drops repeats inside the file, and an empty list succeeds without
     * querying the repository.
     */
    private OperationResponse checkDeviceList(JsonStreamReader jsonStreamReader) throws IOException {
        jsonStreamReader.nextToken();
        if (FIELD_NAME.equals(jsonStreamReader.currentToken())) {
            String key = jsonStreamReader.currentText();
            logger.warn("Check device list:{}", key);
            Set<String> macs = new HashSet<>(jsonStreamReader.readList(String.class));
            if (macs.size() == 0) {
                return OperationResponse.SUCCESS;
            }
            // A single MAC that already exists in the repository rejects the whole import.
            Set<String> allMacs = deviceRepository.listMacs();
            for (String mac : macs) {
                if (allMacs.contains(mac)) {
                    return new OperationResponse(ErrorCode.SITE_IMPORT_DUPLICATE_DEVICE);
                }
            }
            // On a cloud-based setup, the new MACs must fit in the room left under MAX_DEVICE_NUM.
            // For example, with a limit of 100 and 95 stored devices, 6 new MACs exceed the 5
            // left, so the result is CLOUD_BASE_DEVICE_OVER with the count of 6 attached.
            if (OmadacType.isCloudBase() && macs.size() > DeviceConstants.MAX_DEVICE_NUM - allMacs.size()) {
                return new OperationResponse(
                        ErrorCode.CLOUD_BASE_DEVICE_OVER,
                        RestoreResult.buildDeviceNumInCompatibleResult(macs.size())
                );
            }
            return OperationResponse.SUCCESS;
        } else {
            return new OperationResponse(ErrorCode.SITE_FILE_ILLEGAL);
        }
    }

    /**
     * Walks the remaining root fields until the root's END_OBJECT, passing over tokens that are
     * not field names. Each handler reads its field's value from the shared reader, with the same
     * versions, siteKey and configMap.
     */
    private void restoreUnits(JsonStreamReader jsonStreamReader, String[] versions, String siteKey, Map<String, Map<String, String>> configMap) throws IOException, BackupStateException {
        JsonToken token;
        while (!END_OBJECT.equals((token = jsonStreamReader.nextToken()))) {
            if (FIELD_NAME.equals(jsonStreamReader.currentToken())) {
                String key = jsonStreamReader.currentText();
                BackupType type = BackupType.fromKey(key);
                // A key with no BackupType is not an error; the default unit handles its value and
                // the walk continues.
                if (type == null) {
                    logger.warn("file key {} is not compatible, skip this one", key);
                    defaultSiteImportUnit.importUnit(jsonStreamReader, versions, siteKey, configMap);
                    continue;
                }
                BackupExporter backupExporter = ResourceRegistry.getResourceHandler(type);
                // A known type without a registered exporter aborts the import; importSite turns
                // this BackupStateException into RESTORE_ERROR.
                if (backupExporter == null) {
                    logger.warn("empty siteImport unit, function key {}", key);
                    throw new BackupStateException("An empty restore unit.");
                }
                backupExporter.importUnit(jsonStreamReader, versions, siteKey, configMap);
            }
        }
    }

    public void setOmadacMainInfoRestoreUnit(OmadacMainInfoRestoreUnit omadacMainInfoRestoreUnit) {
        this.omadacMainInfoRestoreUnit = omadacMainInfoRestoreUnit;
    }

    public void setDefaultSiteImportUnit(DefaultSiteImportUnit defaultSiteImportUnit) {
        this.defaultSiteImportUnit = defaultSiteImportUnit;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }


    public void setDbCompatibleService(DbCompatibleService dbCompatibleService) {
        this.dbCompatibleService = dbCompatibleService;
    }
}
