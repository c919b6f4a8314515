/*
 * Reads the main-info header at the start of a backup stream and decides whether a controller
 * restore or a site import may continue. Both paths bind the header into MainInfoDTO, reject a
 * missing version, check the version, and then require the backup level to match the target. Only
 * on full success do they copy ver and softVer into slots 0 and 1 of the caller's array. A failing
 * check returns an error response without touching that array. The reader must already have its
 * mapper configured and sit just before the header value.
 */
package com.jaltatia.omada.backup.maininfo;

import com.jaltatia.omada.backup.json.JsonStreamReader;
import com.jaltatia.omada.backup.model.BackupTarget;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.restore.RestoreResult;
import com.jaltatia.omada.common.omadac.restore.dto.Version;
import com.jaltatia.omada.common.util.VersionParser;
import com.jaltatia.omada.compatible.DbCompatibility;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class OmadacMainInfoRestoreUnit implements ControllerRestorer, SiteRestorer {

    private static final Logger logger = LoggerFactory.getLogger(OmadacMainInfoRestoreUnit.class);

    /**
     * Any version DbCompatibility rejects becomes RESTORE_FILE_NOT_COMPATIBLE; otherwise the
     * shared SUCCESS response is returned.
     */
    private OperationResponse checkVersion(String ver) {
        if(!DbCompatibility.isCompatibleVersion(ver)) {
            return new OperationResponse(ErrorCode.RESTORE_FILE_NOT_COMPATIBLE);
        }

        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse restoreController(JsonStreamReader jsonStreamReader, String[] versions) throws IOException {

        MainInfoDTO maininfo = jsonStreamReader.readValue(MainInfoDTO.class);
        String ver = maininfo.getVer();
        // version is required
        if(ver == null) {
            return new OperationResponse(ErrorCode.OMADAC_DB_VERSION_PARSE_ERROR);
        }

        // backup file should be compatible of the current db version
        OperationResponse response = checkVersion(ver);
        if(!response.success()) {
            logger.warn("restore file not compatible, dbVersion in file {}", ver);
            // Only this path attaches a RestoreResult, with compatibleFailed set, a Version of
            // level 1 and needReboot -1, so the caller gets details along with the error code.
            OperationResponse errorResponse = new OperationResponse(ErrorCode.RESTORE_FILE_NOT_COMPATIBLE);
            Version version = new Version();
            version.setLevel(1);

            RestoreResult restoreResult = new RestoreResult();
            restoreResult.setCompatibleFailed(true);
            restoreResult.setVersion(version);
            restoreResult.setNeedReboot(-1);
            errorResponse.setResult(restoreResult);
            return errorResponse;
        }

        String softVer = maininfo.getSoftVer();

        logger.info("sdn backup file, db version is : {}", ver);
        logger.info("sdn backup file, softVer {}", softVer);
        logger.debug("platform {}", maininfo.getPlatform());
        logger.debug("backupTime {}", maininfo.getBackupTime());

        // backup level should be matched
        String backupLevel = maininfo.getBackupLevel();
        // Comparing from the label side means a null backupLevel fails the check instead of
        // throwing.
        if(!BackupTarget.CONTROLLER.getLabel().equals(backupLevel)) {
            logger.warn("restore sdn file is not compatible because backup level. backup level is {}.", backupLevel);
            return new OperationResponse(ErrorCode.RESTORE_FILE_NOT_COMPATIBLE);
        }
        logger.debug("backupLevel {}", backupLevel);

        // The array must have at least two slots, or this throws ArrayIndexOutOfBoundsException
        // after all checks have passed.
        versions[0] = maininfo.getVer();
        versions[1] = maininfo.getSoftVer();

        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse restoreSite(JsonStreamReader jsonStreamReader, String[] versions) throws IOException {

        MainInfoDTO maininfo = jsonStreamReader.readValue(MainInfoDTO.class);
        String ver = maininfo.getVer();

        // version is required
        if(ver == null) {
            return new OperationResponse(ErrorCode.OMADAC_DB_VERSION_PARSE_ERROR);
        }

        // siteSDN import should be compatible of the current db version
        int dbVersion = 0;
        int softDbVer = 0;
        try {
            dbVersion = VersionParser.parseVersion(ver);
            softDbVer = VersionParser.parseVersion("4.3.0");
        } catch (Exception e) {
            logger.error(e.toString(), e);
            return new OperationResponse(ErrorCode.OMADAC_DB_VERSION_PARSE_ERROR);
        }

        if(softDbVer != dbVersion) {
            logger.warn("siteImport file not compatible, dbVersion in file {}", ver);
            return new OperationResponse(ErrorCode.RESTORE_FILE_NOT_COMPATIBLE);
        } else {
            logger.debug("dbVersion {} is same with softDbVer {}", dbVersion, softDbVer);
        }

        String softVer = maininfo.getSoftVer();

        logger.info("sdn siteImport file, db version is : {}", ver);
        logger.info("sdn siteImport file, softVer {}", softVer);
        logger.debug("platform {}", maininfo.getPlatform());
        logger.debug("backupTime {}", maininfo.getBackupTime());
        logger.debug("backupLevel {}", maininfo.getBackupLevel());

        // backup level should be matched
        if(!BackupTarget.SITE.getLabel().equals(maininfo.getBackupLevel())) {
            logger.warn("siteImport file not compatible, backupLevel in file {}", maininfo.getBackupLevel());
            return new OperationResponse(ErrorCode.RESTORE_FILE_NOT_COMPATIBLE);
        }

        versions[0] = maininfo.getVer();
        versions[1] = maininfo.getSoftVer();

        return OperationResponse.SUCCESS;
    }
}
