/*
 * Service contract for automatic configuration backups: running one, listing and deleting backup
 * files in a directory, reading the stored time zone, and pruning a directory by file count and,
 * in one case, by total size.
 */
package com.jaltatia.omada.service.global.autobackup;

import com.jaltatia.omada.apigateway.api.service.backup.AutoBackupFileVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.domain.entity.omada.global.setting.AutoBackupScheduleDO;

import java.util.List;

public interface AutoBackupService {

    void runAutoBackup();

    List<AutoBackupFileVO> listBackupFiles(String backupFilePath);

    OperationResponse deleteBackupFile(String backupFilePath);

    String getTimeZone();

    void pruneBackups(String personalPath, String defaultPath, AutoBackupScheduleDO autoBackupScheduleDO, OmadacType.OmadacTypeEnum omadacTypeEnum, long defaultTotalSize);

}
