/*
 * Handles manual backup requests. backup refuses remote proxy requests and refuses while a site
 * import, a restore or another backup is running; otherwise it claims the backup slot in
 * BackupManager, delegates to doBackup, and releases the slot with the outcome. doBackup names the
 * file from the current time in the configured zone, takes the global write lock, sets download
 * headers on the HTTP response and streams the backup into the response's output stream.
 * getBackupResult reports whatever BackupManager holds.
 */
package com.jaltatia.omada.backup.api.impl;

import com.jaltatia.omada.apigateway.api.service.backup.BackupApiService;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.backup.backup.BackupService;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.ControllerStatus;
import com.jaltatia.omada.common.omadac.restore.BackupResult;
import com.jaltatia.omada.common.omadac.restore.BackupType;
import com.jaltatia.omada.common.omadac.restore.BackupManager;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.domain.lock.LockManager;
import com.jaltatia.omada.domain.repository.omada.global.setting.GeneralSettingRepository;

import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class BackupApiServiceImpl implements BackupApiService {
    private static final Logger logger = LoggerFactory.getLogger(BackupApiServiceImpl.class);
    /**
     * Filled only through setBackupService, not autowired like the repository below; doBackup
     * calls it, so it must be set before any backup runs.
     */
    private BackupService backupService;

    @Autowired
    private GeneralSettingRepository generalSettingRepository;
    /**
     * Fixed start of the download file name built in doBackup.
     */
    private static final String filePrefix = "eapc_backup";

    /**
     * Only non-proxy requests may back up. Checks run in order: site import, restore, then a
     * running backup. Once tryStartBackup succeeds, finishBackup runs on every path.
     */
    @Override
    public OperationResponse backup(Integer hasCertificate, ResponseAdapter httpContext, ControlType controlType) {
        // 只有本地可以备份
        if (!controlType.equals(ControlType.REMOTE_PROXY_WEB) && !controlType.equals(ControlType.REMOTE_PROXY_APP)) {
            // 判断导入状态
            if (ControllerStatus.isImportingSite()) {
                logger.warn("site importing, can not backup");
                return new OperationResponse(ErrorCode.SITE_IMPORTING);
            }
            // 判断恢复状态
            if (ControllerStatus.getRestoring()) {
                logger.warn("restore running, can not backup");
                return new OperationResponse(ErrorCode.RESTORE_RUNNING);
            }
            // 判断备份状态
            if (!BackupManager.startBackup(20)) {
                // This return comes before the try block, so stopBackup is called only after
                // startBackup has succeeded.
                logger.warn("backup running, can not backup");
                return new OperationResponse(ErrorCode.BACKUP_RUNNING);
            }

            // Preset to failure so that if doBackup throws, finishBackup records a failed backup.
            OperationResponse response = new OperationResponse(ErrorCode.BACKUP_ERROR);
            try {
                response = doBackup(hasCertificate, httpContext);
            } finally {
                // Reports whether the backup succeeded. doBackup turns most failures into error
                // responses itself, so the preset failure value is used only when an exception
                // escapes doBackup, for example from building the file name.
                BackupManager.stopBackup(response.success());
            }

            return response;
        } else {
            logger.warn("not local request, forbid backup operation");
            return new OperationResponse(ErrorCode.INVALID_PERMISSION);
        }
    }

    /**
     * 获取备份结果
     *
     * @return OperationResponse 备份结果
     */
    @Override
    public OperationResponse getBackupResult() {
        // The stored result is wrapped with OK even when it is null.
        BackupResult backupResult = BackupManager.getBackupResult();
        return new OperationResponse(ErrorCode.OK, backupResult);
    }

    private String getTimeZone() {
        // Without general settings the time zone is null, and it is passed to the formatter as is.
        GeneralSettingDO one = generalSettingRepository.findById("generalSetting").orElse(null);
        if (one == null) {
            logger.warn("empty generalSettingDO");
            return null;
        }
        // Read from the single general settings record stored under the id "generalSetting".
        return one.getTimeZone();
    }

    public OperationResponse doBackup(Integer hasCertificate, ResponseAdapter httpContext) {
        // 文件名加上时间戳来获取指定外部时区的文件名
        String time = com.jaltatia.omada.manager.support.DstUtils.formatCurrentTime("global", getTimeZone(), "yyyy-MM-dd_HH-mm-ss");
        // Gives eapc_backup(yyyy-MM-dd_HH-mm-ss).cfg, using the current time in the configured
        // zone.
        String fileName = filePrefix + "(" + time + ")" + ".cfg";

        logger.info("execute backup...");

        // 获取全局锁，获取失败直接返回备份忙
        Lock globalLock = LockManager.tryGlobalWriteLock();
        // A null lock means the lock is held elsewhere. SYSTEM_BUSY is not a success, so backup
        // then records a failed backup.
        if (null == globalLock) {
            logger.warn("can't get global lock, give up backup.");
            return new OperationResponse(ErrorCode.SYSTEM_BUSY);
        }
        try {
            // 通过响应输出流返回备份文件
            OutputStream outputStream = httpContext.getOutputStream();
            // All headers are added before backupService writes anything to the stream.
            httpContext.addHeader("Cache-Control", "max-age:5");
            httpContext.addHeader("Content-Type", "application/octet-stream;charset=UTF-8");
            // URLEncoder turns the brackets into %28 and %29 in the header value.
            httpContext.addHeader("Content-Disposition", "attachment;fileName=" + URLEncoder.encode(fileName, "UTF-8"));

            // backupService writes the backup straight into the response stream, and its result is
            // returned unchanged to backup.
            OperationResponse response = backupService.backup(outputStream, hasCertificate, BackupType.MANUAL);
            logger.info("backup ending...");
            return response;
        } catch (Exception e) {
            // Any exception while setting headers or writing the backup, including an encoding
            // error, is logged and reported as BACKUP_ERROR.
            logger.error(e.getMessage(), e);
            return new OperationResponse(ErrorCode.BACKUP_ERROR);
        } finally {
            // Runs only once the lock was obtained, on both the normal and the exception path, so
            // the lock is never held after the method returns.
            globalLock.unlock();
        }

    }

    /**
     * Injection point for the backup writer used by doBackup.
     */
    public void setBackupService(BackupService backupService) {
        this.backupService = backupService;
    }
}
