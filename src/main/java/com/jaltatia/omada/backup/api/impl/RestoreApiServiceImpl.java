/*
 * Runs a controller restore, either from an uploaded backup file or through restoreV310Service,
 * and reports the restore state and result. Each restore first passes checkRestoreRequest, which
 * refuses remote proxy callers, a running site import and a stage already taken. Once that check
 * passes, the work runs under the global write lock, and finishRestore and stopRestore are called
 * in a finally block. On success, the SDN session may be restored, cloud devices are refreshed,
 * and a pending hardware IP setting from HwcNetworkBO is scheduled or left for restoreHwcReboot.
 */
package com.jaltatia.omada.backup.api.impl;

import com.jaltatia.omada.apigateway.api.service.backup.RestoreApiService;
import com.jaltatia.omada.backup.bo.HwcNetworkBO;
import com.jaltatia.omada.backup.overdue.RestoreV310Service;
import com.jaltatia.omada.backup.restore.RestoreSdnService;
import com.jaltatia.omada.backup.restore.RestoreService;
import com.jaltatia.omada.cloud.hwc.HwcService;
import com.jaltatia.omada.cloud.platform.CloudDeviceService;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.ControllerStatus;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.restore.RestoreResult;
import com.jaltatia.omada.common.omadac.restore.RestoreState;
import com.jaltatia.omada.common.omadac.restore.cache.RestoreResultCache;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.domain.lock.LockManager;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.session.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;
import com.jaltatia.omada.common.omadac.restore.RestoreManager;

@KeepClassNameAndSetter
public class RestoreApiServiceImpl implements RestoreApiService {
    private static final Logger logger = LoggerFactory.getLogger(RestoreApiServiceImpl.class);
    /**
     * These collaborators are set through the setters at the end, and none is checked for null
     * before use.
     */
    private RestoreSdnService restoreSdnService;
    private RestoreService restoreService;
    private RestoreV310Service restoreV310Service;
    private HwcService hwcService;
    private CloudDeviceService cloudDeviceService;


    /**
     * When the request check fails, the stage is stopped and the refusal is returned without being
     * cached.
     */
    @Override
    public OperationResponse restore(MultipartFile file, ControlType controlType) {
        // 判断控制类型，只有本地请求可以恢复
        OperationResponse response = checkRestoreRequest(controlType);
        if (!response.success()) {
            RestoreManager.stopRestore();
            return response;
        }
        logger.info("restoring begining...");

        // The restore is finished and its stage ended even if restoreFromFile throws.
        try {
            response = this.restoreFromFile(file);
        } finally {
            RestoreManager.finishRestore();
            RestoreManager.stopRestore();
        }
        // 不成功直接返回
        if (!response.success()) {
            // The failure result is cached; the stage was ended above.
            RestoreResultCache.setRestoreResult((RestoreResult) response.getResult());
            logger.info("restore failed.");
            return response;
        }
        // 成功
        RestoreResult restoreResult = (RestoreResult) response.getResult();
        // 处理不包含SDN的情况
        if (restoreResult == null || !Boolean.TRUE.equals(restoreResult.getSdnRestore())) {
            // A null result still takes the full success path with a fresh RestoreResult. A
            // non-null result whose SDN flag is false or null is cached and returned at once,
            // skipping the cloud refresh and the IP handling.
            if (restoreResult == null) {
                restoreResult = new RestoreResult();
            } else {
                RestoreResultCache.setRestoreResult(restoreResult);
                return OperationResponse.SUCCESS;
            }
        } else {
            // Only when the SDN flag is TRUE is the caller's Shiro session id passed to
            // restoreSdnService.restoreSession.
            Session shiroSession = SecurityUtils.getSubject().getSession();
            String sessionId = (String) shiroSession.getId();
            restoreSdnService.restoreSession(sessionId);
        }
        // This is reached on the SDN path and on the null-result path.
        cloudDeviceService.refresh();
        // With no pending hardware IP setting there is nothing to apply, so the result is cached
        // as it is.
        if (HwcNetworkBO.getHwcIpSettingBO() == null) {
            RestoreResultCache.setRestoreResult(restoreResult);
            logger.info("restore complete...");
            return OperationResponse.SUCCESS;
        }
        // The pending IP is recorded as the result's jump IP before either branch below.
        restoreResult.setJumpIp(HwcNetworkBO.getHwcIpSettingBO().getIp());
        // When a reboot is needed, nothing is scheduled here; restoreHwcReboot applies the setting
        // before restarting.
        if (restoreResult.getNeedReboot() == 1) {
            logger.info("restore complete...");
            RestoreResultCache.setRestoreResult(restoreResult);
            return OperationResponse.SUCCESS;
        }
        // Runs once, ten seconds later, on a pool thread. The lambda reads HwcNetworkBO again when
        // it runs rather than using the value seen now.
        ThreadPools.scheduleOnce(() -> {
            hwcService.applyIpSetting(ControlType.LOCAL_WEB, HwcNetworkBO.getHwcIpSettingBO());
        }, 10, TimeUnit.SECONDS);
        logger.info("restore complete...");
        RestoreResultCache.setRestoreResult(restoreResult);
        return OperationResponse.SUCCESS;

    }

    /**
     * A false result from prepareRestore is reported as RESTORE_RUNNING.
     */
    @Override
    public OperationResponse checkRestoreState() {
        boolean prepared = RestoreManager.prepareRestore();
        if (prepared) {
            return OperationResponse.SUCCESS;
        } else {
            return new OperationResponse(ErrorCode.RESTORE_RUNNING);
        }
    }

    /**
     * 获取恢复结果
     *
     * @return OperationResponse<RestoreResult>
     */
    @Override
    public OperationResponse getRestoreResult() {
        // The result is read from RestoreManager, not from RestoreResultCache, where this class
        // stores results. The code is always OK, even when the result is null.
        RestoreResult result = RestoreManager.getRestoreResult();
        return new OperationResponse(ErrorCode.OK, result);
    }

    /**
     * Proceeds only when the restore can be prepared, that is when none runs. The request is then
     * checked the same way as in restore.
     */
    @Override
    public OperationResponse restoreOmada(ControlType controlType) {
        // 当前没有恢复在进行
        if (RestoreManager.prepareRestore()) {
            OperationResponse response;

            // 判断控制类型，只有本地请求可以恢复
            response = this.checkRestoreRequest(controlType);
            if (!response.success()) {
                RestoreManager.stopRestore();
                return response;
            }
            logger.info("restore omada file begining...");
            // Clears any IP setting left from an earlier restore, so that only one set during this
            // restore can be applied afterwards.
            HwcNetworkBO.setHwcIpSettingBO(null);
            try {
                // A null lock is reported as SYSTEM_BUSY. That early return still passes through
                // the outer finally, so the stage is ended, but no result is cached.
                Lock globalLock = LockManager.tryGlobalWriteLock();
                if (null == globalLock) {
                    logger.warn("restore can't get global lock");
                    return new OperationResponse(ErrorCode.SYSTEM_BUSY);
                }
                try {
                    // The inner finally releases the lock even if restore throws, and it does so
                    // before the outer finally ends the stage.
                    response = this.restoreV310Service.restore();
                } finally {
                    globalLock.unlock();
                }

            } finally {
                RestoreManager.finishRestore();
                RestoreManager.stopRestore();
            }
            // 不成功直接返回
            if (!response.success()) {
                RestoreResultCache.setRestoreResult((RestoreResult) response.getResult());
                logger.info("restore omada failed.");
                return response;
            }
            // 成功
            RestoreResult restoreResult = (RestoreResult) response.getResult();
            // 结果为空时使用默认结果
            if (restoreResult == null) {
                restoreResult = new RestoreResult();
            }
            // Unlike restore, this path restores the SDN session for every successful result and
            // does not look at the SDN flag.
            Session shiroSession = SecurityUtils.getSubject().getSession();
            String sessionId = (String) shiroSession.getId();
            restoreSdnService.restoreSession(sessionId);

            cloudDeviceService.refresh();
            if (HwcNetworkBO.getHwcIpSettingBO() == null) {
                RestoreResultCache.setRestoreResult(restoreResult);
                logger.info("restore omada ending...");
                return OperationResponse.SUCCESS;
            }
            restoreResult.setJumpIp(HwcNetworkBO.getHwcIpSettingBO().getIp());
            // The IP setting is scheduled without the needReboot check that restore makes.
            ThreadPools.scheduleOnce(() -> {
                hwcService.applyIpSetting(ControlType.LOCAL_WEB, HwcNetworkBO.getHwcIpSettingBO());
            }, 10, TimeUnit.SECONDS);
            logger.info("restore omada ending...");
            RestoreResultCache.setRestoreResult(restoreResult);
            return OperationResponse.SUCCESS;
        } else {
            return new OperationResponse(ErrorCode.RESTORE_RUNNING);
        }
    }

    /**
     * Remote proxy callers, from web or app, are refused with INVALID_PERMISSION, and any other
     * control type counts as local. The site import check comes before startRestoreStage, so that
     * refusal leaves the stage untouched. A false return from startRestoreStage means a stage is
     * already running.
     */
    private OperationResponse checkRestoreRequest(ControlType controlType) {
        if (!controlType.equals(ControlType.REMOTE_PROXY_WEB) && !controlType.equals(ControlType.REMOTE_PROXY_APP)) {
            if (ControllerStatus.isImportingSite()) {
                return new OperationResponse(ErrorCode.SITE_IMPORTING);
            }
            if (!RestoreManager.startRestoreStage()) {
                return new OperationResponse(ErrorCode.RESTORE_RUNNING);
            }
            return OperationResponse.SUCCESS;
        } else {
            logger.warn("not local request, forbid restore operation");
            return new OperationResponse(ErrorCode.INVALID_PERMISSION);
        }
    }

    /**
     * On a software controller, this returns success and does nothing. On hardware, a pending IP
     * setting is applied at once and cleared, then the device restarts, and the response from
     * restart is returned.
     */
    @Override
    public OperationResponse restoreHwcReboot() {

        if (!OmadacType.isHardware()) {
            logger.warn("not hard controller request restoreHwcReboot.");
            return OperationResponse.SUCCESS;
        }

        // 如果需要进行IP变化，先修改设备IP
        if (HwcNetworkBO.getHwcIpSettingBO() != null) {
            logger.info("Ip change after restore, change device Ip.");
            hwcService.applyIpSetting(ControlType.LOCAL_WEB, HwcNetworkBO.getHwcIpSettingBO());
            HwcNetworkBO.setHwcIpSettingBO(null);
        }
        logger.info("Port change after restore, reboot device.");
        return hwcService.restart();
    }

    /**
     * The global write lock is held while the file is read and restored, and a null lock gives
     * SYSTEM_BUSY. Any exception from opening the stream or from restoreService is logged and
     * returned as RESTORE_FILE_ILLEGAL. Once the lock is acquired, it is released in every case.
     */
    private OperationResponse restoreFromFile(MultipartFile file) {
        InputStream fileInputStream;
        Lock globalLock = LockManager.tryGlobalWriteLock();
        if (null == globalLock) {
            logger.warn("restore can't get global lock");
            return new OperationResponse(ErrorCode.SYSTEM_BUSY);
        }
        try {
            HwcNetworkBO.setHwcIpSettingBO(null);
            fileInputStream = file.getInputStream();
            return this.restoreService.restore(fileInputStream);
        } catch (Exception e) {
            logger.warn(e.getMessage(), e);
            logger.error("restore error, get file inputStream filed from multipartFile");
            return new OperationResponse(ErrorCode.RESTORE_FILE_ILLEGAL);
        } finally {
            globalLock.unlock();
        }
    }

    /**
     * These setters inject the collaborators, and each must be set before a method that uses it
     * runs.
     */
    public void setRestoreSdnService(RestoreSdnService restoreSdnService) {
        this.restoreSdnService = restoreSdnService;
    }

    public void setRestoreService(RestoreService restoreService) {
        this.restoreService = restoreService;
    }

    public void setRestoreV310Service(RestoreV310Service restoreV310Service) {
        this.restoreV310Service = restoreV310Service;
    }


    public void setHwcService(HwcService hwcService) {
        this.hwcService = hwcService;
    }


    public void setCloudDeviceService(CloudDeviceService cloudDeviceService) {
        this.cloudDeviceService = cloudDeviceService;
    }
}
