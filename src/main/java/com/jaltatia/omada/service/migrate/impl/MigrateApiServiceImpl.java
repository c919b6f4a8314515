/*
 * Implements the controller's site export, import and copy endpoints, along with its device
 * migration, forget and cancel workflow. Site export, import and copy run under per-site read or
 * write locks from LockWrapperService. They are gated by the ControllerStatus, BackupManager and
 * RestoreManager flags, and a failed import or copy removes the site it had just created.
 * Migration first validates the target address and selects devices. It then stamps each selected
 * connected device in RealTimeDeviceCache with a MigrateDO carrying a freshly generated migrateId,
 * sends controller info to APs, switches and gateways in turn, and waits for their replies. A good
 * reply marks the device migrated and a bad or missing one drops the stamp; that same migrateId
 * later drives the listing, forgetting and cancelling of devices.
 */
package com.jaltatia.omada.service.migrate.impl;

import com.jaltatia.omada.device.monitor.cache.cloudbase.CloudBaseDeviceCache;
import com.jaltatia.omada.apigateway.api.service.migrate.CancelMigrationDTO;
import com.jaltatia.omada.apigateway.api.service.migrate.MigrateApiService;
import com.jaltatia.omada.apigateway.api.service.migrate.SiteCopyDTO;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.backup.backup.SiteExportService;
import com.jaltatia.omada.backup.restore.SiteCopyService;
import com.jaltatia.omada.backup.restore.SiteImportService;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.CloudUrlConstant;
import com.jaltatia.omada.common.dto.UserInfoDTO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.common.omadac.ControllerStatus;
import com.jaltatia.omada.common.omadac.restore.BackupManager;
import com.jaltatia.omada.common.omadac.restore.RestoreResult;
import com.jaltatia.omada.common.omadac.restore.RestoreManager;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.validation.InputValidator;
import com.jaltatia.omada.device.message.body.BaseConfigRespBody;
import com.jaltatia.omada.device.message.manage.config.ControllerInfo;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.device.monitor.device.ApMtrService;
import com.jaltatia.omada.device.monitor.device.OsgMtrService;
import com.jaltatia.omada.device.monitor.device.OswMtrService;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OswSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.listener.MigrateRespListener;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingType;
import com.jaltatia.omada.device.monitor.mesh.MeshService;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;
import com.jaltatia.omada.domain.entity.omada.device.embed.MigrateDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.domain.repository.omada.device.bo.MigrateDeviceDTO;
import com.jaltatia.omada.domain.repository.omada.global.setting.GeneralSettingRepository;
import com.jaltatia.omada.manager.util.DateFormatUtil;
import com.jaltatia.omada.manager.util.ControllerMode;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.manager.repository.user.UserRepoService;
import com.jaltatia.omada.service.migrate.MigrateHttpClient;
import com.jaltatia.omada.service.migrate.MigrateVO;
import com.jaltatia.omada.service.site.SiteService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.locks.Lock;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang.ArrayUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * The siteReadLocked and siteWriteLocked helpers come from LockWrapperService; their Supplier
 * result is read with get() and cast back to OperationResponse at every call site.
 */
@KeepClassNameAndSetter
public class MigrateApiServiceImpl extends LockWrapperService implements MigrateApiService {

    /**
     * Used only by importSite, where the current device count feeds the device scale reported
     * after an incompatible import.
     */
    @Autowired
    private DeviceRepository deviceRepository;

    /**
     * Read by getSystemTimeZone under the fixed id "generalSetting" to find the controller time
     * zone used in export file names.
     */
    @Autowired
    private GeneralSettingRepository generalSettingRepository;

    private SiteRepoService siteRepoService;

    private MeshService meshService;

    private ApSetMsgService apSetMsgService;

    private OswSetMsgService oswSetMsgService;

    private OsgSetMsgService osgSetMsgService;

    private ApMtrService apMtrService;

    /**
     * This field has the same name as its type, so the simple name OswMtrService inside instance
     * methods resolves to the field rather than the class; the same holds for OsgMtrService below.
     */
    private OswMtrService OswMtrService;

    private OsgMtrService OsgMtrService;

    private SiteExportService siteExportService;

    private SiteImportService siteImportService;

    private SiteCopyService siteCopyService;

    private SiteService siteService;

    private UserRepoService userRepoService;

    private MigrateHttpClient migrateHttpClient;

    /**
     * Each device-type group in a migration batch waits up to this many milliseconds (60 s) for
     * replies, so a batch with silent APs, switches and gateways can block for about three
     * minutes.
     */
    private static final Long listenTimeoutMillis = 60000L;

    /**
     * Compared with the request's "migrateType"; only this value triggers the remote status check
     * in checkOmadacMigrate.
     */
    private static final int cloudMigrateType = 1;

    /**
     * Written into every ControllerInfo sent to APs, switches and gateways during migration.
     */
    private static final int rollbackFlag = 1;

    /**
     * Fallback discovery port, used when a host address has no ":port" part or has more than one
     * colon, and when a URL carries no dPort parameter.
     */
    private static final int defaultDiscoverPort = 29810;

    /**
     * Appended to CloudUrlConstant.BASE_URL in checkOmadacMigrate; the omadacId and accountId
     * placeholders stay literal here and the pieces are handed to MigrateHttpClient separately.
     */
    private static final String omadacStatusUrlTemplate = "/cloudBased/v1/getOmadacStatus?omadacId={omadacId}&accountId={accountId}";

    private static final Logger logger = LoggerFactory.getLogger(MigrateApiServiceImpl.class);

    /**
     * Streams one site's backup to the HTTP response as a .cfg attachment. Checks run in a fixed
     * order: request origin, site existence, import in progress, restore in progress, then the
     * BackupManager slot. Early returns before the slot is taken need no release; every path after
     * it passes through the finally block, which reports whether the export succeeded.
     */
    @Override
    public OperationResponse exportSite(String siteKey, ResponseAdapter dispatchRequest, ControlType type) {
        // Requests arriving through the remote proxy (web or app) get SUCCESS back while nothing
        // is exported or written to the response.
        if (type.equals(ControlType.REMOTE_PROXY_WEB) || type.equals(ControlType.REMOTE_PROXY_APP)) {
            logger.warn("not local request, forbid backup operation");
            return OperationResponse.SUCCESS;
        }

        logger.debug("exportSite start");
        SiteDO site = siteRepoService.getSite(siteKey);
        if (StringUtil.isEmpty(siteKey) || null == site) {
            logger.warn(ErrorCode.INVALID_SITE_KEY.getMessage());
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }

        if (ControllerStatus.isImportingSite()) {
            logger.debug("forbid to exportSite while controller is importing site");
            return new OperationResponse(ErrorCode.SITE_IMPORTING);
        }

        if (ControllerStatus.getRestoring()) {
            logger.debug("forbid to exportSite while controller is restoring");
            return new OperationResponse(ErrorCode.CONTROLLER_RESTORING);
        }

        // Once startBackup returns true, the slot must be released by stopBackup, so no return may
        // be placed between this check and the try block below.
        if (!BackupManager.startBackup(20)) {
            logger.warn("Backup is running, can not backup");
            return new OperationResponse(ErrorCode.BACKUP_RUNNING);
        }
        // The timestamp uses the configured controller time zone; for a site named Office the
        // download is named like Office_sitebackup(yyyy-MM-dd_HH-mm-ss).cfg with the current time
        // filled in.
        String currentDate = DateFormatUtil.formatNow("global", getSystemTimeZone(), "yyyy-MM-dd_HH-mm-ss");
        String fileName = site.getName() + "_sitebackup(" + currentDate + ").cfg";
        // Starts as SITE_EXPORT_ERROR so that an IOException, or an export that never returns,
        // still reports failure to both the caller and stopBackup.
        OperationResponse operationResponse = new OperationResponse(ErrorCode.SITE_EXPORT_ERROR);
        // The try-with-resources closes the response stream before the finally block releases the
        // backup slot.
        try (OutputStream outputStream = dispatchRequest.getOutputStream()) {
            HttpServletResponse response = (HttpServletResponse) dispatchRequest.getResponse();
            // reset clears any headers and buffered output already on the response before the
            // download headers are set; URLEncoder turns spaces in the site name into '+'.
            response.reset();
            dispatchRequest.addHeader("Cache-Control", "max-age:3");
            dispatchRequest.addHeader("Content-Type", "application/octet-stream;charset=UTF-8");
            dispatchRequest.addHeader("Content-Disposition", "attachment;fileName=" + URLEncoder.encode(fileName, "UTF-8"));
            // The export runs under the site's read lock, so concurrent readers are allowed but
            // writers of this site wait until the stream is written.
            operationResponse = (OperationResponse) siteReadLocked(siteKey,
                    () -> siteExportService.exportSite(siteKey, outputStream)).get();
            return operationResponse;
        } catch (IOException e) {
            logger.warn("Unexpected error occurred while export site.");
            return operationResponse;
        } finally {
            BackupManager.stopBackup(operationResponse.success());
        }
    }

    /**
     * Creates a new site named by params.name and fills it from an uploaded backup file.
     * Validation and capacity checks come first, then the RestoreManager stage guards against
     * concurrent imports. Any failure after the site is created removes that site again, so no
     * partially imported site is left behind on those paths.
     */
    @Override
    public OperationResponse importSite(String siteKey, MultipartFile file, JSONObject params, ControlType type) {
        if (type.equals(ControlType.REMOTE_PROXY_WEB) || type.equals(ControlType.REMOTE_PROXY_APP)) {
            logger.warn("not local request, forbid restore operation");
            return OperationResponse.SUCCESS;
        }

        logger.debug("importSite start");
        // A missing "name" yields null, which the validator rejects with INVALID_SITE_NAME_LEN.
        String name = params.optString("name", null);
        if (!InputValidator.isValidSiteName(name)) {// 不合法的site name
            logger.warn("Invalid site name, Site name must be 1-64 characters.");
            return new OperationResponse(ErrorCode.INVALID_SITE_NAME_LEN);
        }
        // The check uses >=, so with a maximum of 100 and 100 existing sites the import is refused
        // before any site is created.
        if (siteRepoService.countSites() >= ClientQuota.getMaxSiteNum()) {// 超过站点最大限制
            logger.debug("site size {} has reached maximum", siteRepoService.countSites());
            return new OperationResponse(ErrorCode.REACHED_MAX_SITE_NUM);
        }
        if (ControllerStatus.getRestoring()) {// omadac正在恢复配置
            logger.debug("forbid to import site while controller is restoring");
            return new OperationResponse(ErrorCode.CONTROLLER_RESTORING);
        }

        // This guard sits outside the try block, so stopRestore in the finally block only runs for
        // a stage this call actually started.
        if (!RestoreManager.startRestoreStage()) {
            return new OperationResponse(ErrorCode.SITE_IMPORTING);
        }

        try (InputStream inputStream = file.getInputStream()) {
            String filename = file.getOriginalFilename();
            logger.info("try to import file {} for site.", filename);
            // The site record is created first so that the import has a key to write into; addSite
            // returns that key in a JSONObject under "siteKey".
            SiteDO newSite = new SiteDO(name, false);
            OperationResponse siteCreateResponse = siteService.addSite(newSite, false, type);
            if (!siteCreateResponse.success()) {// 站点创建失败
                return siteCreateResponse;
            }
            String newSiteKey = (String) ((JSONObject) siteCreateResponse.getResult()).get("siteKey");
            // The import runs under the new site's write lock. The lambda executes before get()
            // returns, so the uploaded stream is still open inside the surrounding
            // try-with-resources.
            return (OperationResponse) siteWriteLocked(newSiteKey, (Supplier<OperationResponse>) () -> {
                OperationResponse operationResponse = OperationResponse.SUCCESS;
                try {
                    operationResponse = siteImportService.importSite(inputStream, newSiteKey);
                } catch (Exception e) {
                    // On an exception thrown by the importer, the new site is removed when it
                    // still exists and SITE_IMPORT_ERROR is returned.
                    if (!StringUtil.isEmpty(newSiteKey) && siteRepository.existsByKey(newSiteKey)) {
                        logger.warn("Unexpected error occurred while importing site. Delete error site.");
                        siteService.removeSite(newSiteKey, type, false, UserInfoDTO.userOperateInfo(
                                ControllerMode.getCurrentUserName(), ControllerMode.getCurrentUserIp()));
                        return new OperationResponse(ErrorCode.SITE_IMPORT_ERROR);
                    }
                }
                // A non-success import result also removes the new site before anything else is
                // reported.
                if (!operationResponse.success()) {
                    logger.warn("Unexpected error occurred while import site. Delete error site.");
                    siteService.removeSite(newSiteKey, type, false, UserInfoDTO.userOperateInfo(
                            ControllerMode.getCurrentUserName(), ControllerMode.getCurrentUserIp()));
                    // When the failure carries a RestoreResult, the required device scale becomes
                    // the current device count plus the file's scale. For example, 40 devices and
                    // a file scale of 25 set 65. The caller then gets OK wrapping the
                    // RestoreResult, although the site has been removed.
                    if (operationResponse.getResult() instanceof RestoreResult) {
                        int originalSize = (int) deviceRepository.count();
                        CloudBaseDeviceCache.setRequiredDeviceScale(originalSize + ((RestoreResult) operationResponse.getResult()).getRestoreCompatibleResult().
                                getFileScale().intValue());
                        return new OperationResponse(ErrorCode.OK, operationResponse.getResult());
                    }
                    return operationResponse;
                }
                logger.info("import site {} success.", newSiteKey);
                JSONObject result = new JSONObject();
                result.put("siteKey", newSiteKey);
                logger.info("import site end");
                return new OperationResponse(ErrorCode.OK, result);
            }).get();
        } catch (IOException e) {
            logger.warn("IOException error occurred while import site");
            return new OperationResponse(ErrorCode.SITE_IMPORT_ERROR);
        } catch (Exception e) {
            logger.warn("Unexpected error occurred while import site");
            return new OperationResponse(ErrorCode.SITE_IMPORT_ERROR);
        } finally {
            // Runs for every path after startRestoreStage succeeded, including a failed addSite
            // that returned early.
            RestoreManager.stopRestore();
        }
    }

    /**
     * Has two modes. With a migrateId, it lists devices stamped with that id that are now in the
     * disconnected-migrating state, which are the candidates for forgetting. Without one, it lists
     * connected devices across all sites that can be migrated. Each entry includes the name of the
     * device's site.
     */
    @Override
    public OperationResponse getAllMigrateDevices(String migrateId) {
        logger.debug("Start get all migrate device");
        List<MigrateDeviceDTO> deviceDOList;
        boolean isForgetDevice = false;
        List<MigrateVO> migrateVOList;
        if (!StringUtil.isEmpty(migrateId)) {
            logger.debug("Find forgettable device");
            // Connectivity is not filtered here (filterUnavailable is false); toMigrateVO later
            // keeps only devices whose status is disconnected-migrating.
            deviceDOList = findMigrateDevices(null, migrateId, false);
            isForgetDevice = true;
        } else {
            logger.debug("Find migratable device");
            // Here any connected device qualifies whether or not it carries a migrate stamp, since
            // migrateId is null.
            deviceDOList = findMigrateDevices(null, null, true);
        }
        logger.debug("deviceDOList:{}", deviceDOList);
        if (!CollectionUtils.isEmpty(deviceDOList)) {
            migrateVOList = toMigrateVOList(deviceDOList, false, isForgetDevice);
        } else {
            migrateVOList = new ArrayList<>();
        }
        logger.debug("migrateVOList:{}", migrateVOList);
        return new OperationResponse(ErrorCode.OK, migrateVOList);
    }

    /**
     * Same two modes as getAllMigrateDevices, restricted to one site; siteName is left unset in
     * the results because the caller already names the site.
     */
    @Override
    public OperationResponse getMigrateDevicesBySite(String siteKey, String migrateId) {
        if (StringUtil.isEmpty(siteKey)) {
            logger.warn(ErrorCode.INVALID_SITE_KEY.getMessage());
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        logger.debug("Start get migrate device by site");
        List<MigrateDeviceDTO> deviceDOList;
        boolean isForgetDevice = false;
        List<MigrateVO> migrateVOList;
        if (!StringUtil.isEmpty(migrateId)) {
            logger.debug("Find forgettable device by site");
            deviceDOList = findMigrateDevices(siteKey, migrateId, false);
            isForgetDevice = true;
        } else {
            logger.debug("Find migratable device by site");
            deviceDOList = findMigrateDevices(siteKey, null, true);
        }
        if (!CollectionUtils.isEmpty(deviceDOList)) {
            migrateVOList = toMigrateVOList(deviceDOList, true, isForgetDevice);
        } else {
            migrateVOList = new ArrayList<>();
        }

        return new OperationResponse(ErrorCode.OK, migrateVOList);
    }

    /**
     * Converts each DTO and silently drops the ones toMigrateVO rejects, so the result can be
     * shorter than the input or empty.
     */
    private List<MigrateVO> toMigrateVOList(List<MigrateDeviceDTO> deviceDOList, boolean isBySite, boolean isForgetDevice) {
        List<MigrateVO> migrateVOList = new ArrayList<>();
        if (CollectionUtils.isEmpty(deviceDOList)) {
            return migrateVOList;
        }
        for (MigrateDeviceDTO deviceDO : deviceDOList) {
            MigrateVO migrateVO = toMigrateVO(deviceDO, isBySite, isForgetDevice);
            if (migrateVO != null) {
                migrateVOList.add(migrateVO);
            }
        }

        return migrateVOList;
    }

    /**
     * Returns null when the device is missing from RealTimeDeviceCache or is in the wrong state
     * for the mode. Forget mode requires disconnected-migrating, while migrate mode requires
     * connected. Status and category come from the live cache entry, and name, model and type come
     * from the DTO.
     */
    private MigrateVO toMigrateVO(MigrateDeviceDTO deviceDO, boolean isBySite, boolean isForgetDevice) {
        MigrateVO migrateVO = new MigrateVO();
        RealTimeDevice rtd = RealTimeDeviceCache.getDevice(deviceDO.getMac());

        if (rtd == null) {
            return null;
        }

        if (isForgetDevice) {
            if (!rtd.getStatus().isDisconnectedMigrating()) {
                logger.info("device {} is not disconnet migrating", deviceDO.getMac());
                return null;
            }
        } else {
            if (!rtd.isConnected()) {
                logger.info("device {} is not connected", deviceDO.getMac());
                return null;
            }
        }

        migrateVO.setType(deviceDO.getType());
        migrateVO.setName(deviceDO.getName());
        migrateVO.setMac(deviceDO.getMac());
        if (!isBySite) {
            // Looks up the device's site by key to show its name; this happens only in the
            // all-sites listing.
            migrateVO.setSiteName(siteRepoService.getSite(deviceDO.getSite()).getName());
        }
        migrateVO.setStatusCategory(rtd.getStatus().getCategory().getCode());
        migrateVO.setStatus(rtd.getStatus().getValue());
        migrateVO.setModel(deviceDO.getModel());
        migrateVO.setModelVersion(deviceDO.getModelVersion());
        return migrateVO;
    }

    /**
     * parseMigrateParams validates the request and stamps the chosen devices. batchMigrateDevice
     * then sends the commands synchronously, so the response returns only after every device group
     * has replied or timed out. The returned migrateId is what the forget and listing calls need
     * later.
     */
    @Override
    public OperationResponse startMigrate(JSONObject params) {
        InitResultForMigrate initResultForMigrate = parseMigrateParams(null, params);
        if (initResultForMigrate.getOperationResponse() != null) {
            return initResultForMigrate.getOperationResponse();
        }
        String migrateUrl = initResultForMigrate.getMigrateUrl();
        String discoverIp = initResultForMigrate.getMigrateIp();
        Integer destPort = initResultForMigrate.getDiscoverPort();
        String migrateId = initResultForMigrate.getMigrateId();
        logger.debug("migrateUrl {} migrateId {}.", migrateUrl, migrateId);
        batchMigrateDevice(null, migrateUrl, discoverIp, destPort, migrateId);
        JSONObject data = new JSONObject();
        data.put("migrateUrl", migrateUrl);
        data.put("migrateId", migrateId);
        return new OperationResponse(ErrorCode.OK, data);
    }

    /**
     * Attaches one shared MigrateDO, holding the target URL and migrateId, to each listed device
     * that is in the cache and connected. With a siteKey, devices of other sites are skipped. MACs
     * that are unknown or disconnected are logged and left unstamped, which is how an "include"
     * list gets filtered.
     */
    public void markDevicesMigrating(String siteKey, List<String> deviceMacList, String migrateUrl, String migrateId) {
        MigrateDO migrateDO = new MigrateDO(migrateUrl, migrateId);
        for (String oneMac : deviceMacList) {
            RealTimeDevice rtd = RealTimeDeviceCache.getDevice(oneMac);
            if (rtd != null && rtd.isConnected()) {
                if (siteKey != null && !siteKey.equals(rtd.getSite())) {
                    logger.info("device {} is not in site {}", oneMac, siteKey);
                    continue;
                }
                rtd.setMigrate(migrateDO);
                // The per-device lock is held only around writing the entry back into the cache;
                // the MigrateDO is attached to the cached object before the lock is taken.
                Lock lock = DeviceLockManager.getLock(oneMac);
                lock.lock();
                try {
                    RealTimeDeviceCache.putDevice(oneMac, rtd);
                } finally {
                    lock.unlock();
                }
                logger.debug("add migrateDO {} to device {}", migrateDO, oneMac);
            } else {
                logger.info("device {} is not connected", oneMac);
            }

        }
    }

    /**
     * Same flow as startMigrate but limited to one site, both when selecting devices and when
     * gathering the batch to send.
     */
    @Override
    public OperationResponse startMigrateBySite(String siteKey, JSONObject params) {
        if (StringUtil.isEmpty(siteKey)) {
            logger.warn(ErrorCode.INVALID_SITE_KEY.getMessage());
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        InitResultForMigrate initResultForMigrate = parseMigrateParams(siteKey, params);

        if (initResultForMigrate.getOperationResponse() != null) {
            return initResultForMigrate.getOperationResponse();
        }
        String migrateUrl = initResultForMigrate.getMigrateUrl();
        String discoverIp = initResultForMigrate.getMigrateIp();
        Integer destPort = initResultForMigrate.getDiscoverPort();
        String migrateId = initResultForMigrate.getMigrateId();
        logger.debug("migrateUrl {} migrateId {}.", migrateUrl, migrateId);
        batchMigrateDevice(siteKey, migrateUrl, discoverIp, destPort, migrateId);
        JSONObject data = new JSONObject();
        data.put("migrateUrl", migrateUrl);
        data.put("migrateId", migrateId);
        return new OperationResponse(ErrorCode.OK, data);
    }

    /**
     * Steps run in this order: classify and parse migrateUrl, optionally check the remote
     * destination, select device MACs, generate a migrateId, and stamp the devices. A non-null
     * operationResponse in the result means failure and the other fields are unset.
     */
    private InitResultForMigrate parseMigrateParams(String siteKey, JSONObject params) {
        if (params == null) {
            logger.warn("Invalid request, params is null");
            return new InitResultForMigrate(OperationResponse.PARAM_ERROR);
        }
        String migrateUrl = params.optString("migrateUrl", null);
        Integer migrateType = null;
        String discoverIp;
        Integer destPort;
        String destOmadacId = null;
        // There are three branches. An invalid URL is rejected. A plain host address such as ip or
        // ip:port goes through parseMigrateUrl. Anything else is treated as a URL and goes through
        // parseOmadacUrl, which must yield an omadacId.
        if (!InputValidator.isValidMigrateUrl(migrateUrl)) {

            return new InitResultForMigrate(new OperationResponse(ErrorCode.MIGRATE_INVALID_URL));
        } else if (InputValidator.isHostAddress(migrateUrl)) {
            MigrateParseResult migrateParseResult = parseMigrateUrl(migrateUrl);
            discoverIp = migrateParseResult.getMigrateIp();
            destPort = migrateParseResult.getDiscoveryPort();
        } else {
            MigrateParseResult migrateParseResult = parseOmadacUrl(migrateUrl);
            discoverIp = migrateParseResult.getMigrateIp();
            destPort = migrateParseResult.getDiscoveryPort();
            destOmadacId = migrateParseResult.getDestOmadacId();
            if (destOmadacId == null) {
                return new InitResultForMigrate(OperationResponse.PARAM_ERROR);
            }

            // A missing "migrateType" defaults to 0, so the remote status check is skipped unless
            // the request sends 1.
            OperationResponse response = checkOmadacMigrate(params.optInt("migrateType", 0), destOmadacId, discoverIp);
            if (!response.success()) {
                return new InitResultForMigrate(response);
            }
        }
        String selectType = params.optString("selectType");
        String deviceMacList = params.optString("deviceList", null);
        // parse deviceMacs
        OperationResponse filterDeviceResponse = selectMigrateDevices(siteKey, selectType, deviceMacList);
        if (!filterDeviceResponse.success()) {
            return new InitResultForMigrate(filterDeviceResponse);
        }
        // The id is generated only after every validation and the device selection have passed.
        // Stamping happens before returning so that batchMigrateDevice can find exactly these
        // devices by id.
        String migrateId = StringUtil.generateId();

        markDevicesMigrating(siteKey, (List<String>) filterDeviceResponse.getResult(), migrateUrl, migrateId);
        return new InitResultForMigrate(selectType, migrateUrl, discoverIp, destPort, migrateId, migrateType, null);
    }

    /**
     * Queries the remote status service only for migrateType 1 with a non-empty destination id on
     * a cloud-based controller; in every other case it returns SUCCESS. An error from the HTTP
     * call is returned unchanged.
     */
    private OperationResponse checkOmadacMigrate(Integer migrateType, String destOmadacId, String destIp) {
        if (Objects.equals(migrateType, cloudMigrateType) &&
                !StringUtil.isEmpty(destOmadacId) &&
                OmadacType.isCloudBase()) {
            // check destination status
            String url = CloudUrlConstant.BASE_URL + omadacStatusUrlTemplate;
            OperationResponse checkStatusResponse = migrateHttpClient.checkMigrateStatus(url,
                    destOmadacId, userRepoService.findCurrentUser().getAccountId());
            if (!checkStatusResponse.success()) {
                return checkStatusResponse;
            }
            // The result is read back through its string form as a JSON Boolean; only true passes,
            // while false or null give MIGRATE_DESTINATION_ADDRESS_NOT_REACHABLE.
            Boolean migratable = JsonUtils.fromJson(checkStatusResponse.getResult().toString(), Boolean.class);
            if (Boolean.TRUE.equals(migratable)) {
                return OperationResponse.SUCCESS;
            } else {
                return new OperationResponse(ErrorCode.MIGRATE_DESTINATION_ADDRESS_NOT_REACHABLE);
            }
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Turns selectType and the comma-separated "deviceList" into the MAC list to stamp. "all"
     * takes every connected device in scope and forbids a list. "include" and "exclude" require a
     * list. Any other selectType, including an empty one, is PARAM_ERROR. An empty final list
     * yields MIGRATE_DEVICELIST_CANNOT_BE_EMPTY.
     */
    private OperationResponse selectMigrateDevices(String siteKey, String selectType, String deviceMacList) {
        List<String> deviceMacs = new ArrayList<>();
        if ("all".equals(selectType)) {
            if (!StringUtil.isEmpty(deviceMacList)) {
                logger.warn("selectType is all and deviceMacList is not null");
                return OperationResponse.PARAM_ERROR;
            }
            List<MigrateDeviceDTO> deviceDOList = findMigrateDevices(siteKey, null, true);
            deviceMacs.addAll(deviceDOList.stream().map(MigrateDeviceDTO::getMac).collect(Collectors.toList()));

        } else if ("include".equals(selectType) || "exclude".equals(selectType)) {
            if (StringUtil.isEmpty(deviceMacList)) {
                logger.warn("selectType is include or exclude and deviceMacList is null");
                return new OperationResponse(ErrorCode.MIGRATE_DEVICELIST_CANNOT_BE_EMPTY);
            }
            String[] deviceMacArray = deviceMacList.split(",");
            if ("include".equals(selectType)) {
                // The given MACs are taken as is, without checking the site or connection here;
                // markDevicesMigrating later skips those that are not connected or belong to
                // another site.
                deviceMacs = Arrays.asList(deviceMacArray);

            } else {
                List<MigrateDeviceDTO> deviceDOList = findMigrateDevices(siteKey, null, true);
                // Keeps connected devices whose MAC is not listed: with connected A, B and C and
                // deviceList "B", the result is A and C.
                deviceMacs.addAll(deviceDOList.stream().filter(item -> !ArrayUtils.contains(deviceMacArray, item.getMac())).map(MigrateDeviceDTO::getMac).collect(Collectors.toList()));

            }
        } else {
            logger.warn("selectType is wrong");
            return OperationResponse.PARAM_ERROR;
        }
        if (CollectionUtils.isEmpty(deviceMacs)) {
            return new OperationResponse(ErrorCode.MIGRATE_DEVICELIST_CANNOT_BE_EMPTY);
        }

        return new OperationResponse(ErrorCode.OK, deviceMacs);
    }

    private static MigrateParseResult parseMigrateUrl(String migrateUrl) {
        String discoverIp;
        Integer destPort;
        if (migrateUrl.contains(":")) {
            String[] migrateArray = migrateUrl.split(":");
            discoverIp = migrateArray[0];
            if (migrateArray.length != 2) {
                destPort = defaultDiscoverPort;
            } else {
                destPort = parsePort(migrateArray[1]);
            }
        } else {
            discoverIp = migrateUrl;
            destPort = defaultDiscoverPort;
        }
        return MigrateParseResult.builder().migrateIp(discoverIp).discoveryPort(destPort).build();
    }

    private static MigrateParseResult parseOmadacUrl(String omadacUrl) {
        String destOmadacId = null;
        String[] omadacURLArray = omadacUrl.split("\\/|\\?|\\=|\\&");
        String discoverIp = omadacURLArray[2];
        Integer destPort = defaultDiscoverPort;
        // The loop stops one token early so that i + 1 stays in bounds; a key at the very end has
        // no value and is ignored, and a repeated key keeps the later value.
        for (int i = 0; i < omadacURLArray.length - 1; i++) {
            if (Objects.equals(omadacURLArray[i], "dPort")) {
                destPort = parsePort(omadacURLArray[i + 1]);
            } else if (Objects.equals(omadacURLArray[i], "omadacId")) {
                destOmadacId = omadacURLArray[i + 1];
            }
        }
        return MigrateParseResult.builder().migrateIp(discoverIp).discoveryPort(destPort).destOmadacId(destOmadacId).build();
    }

    /**
     * Returns null rather than throwing: "70000" is out of range and "abc" fails to parse, and
     * both give null. Callers then leave the port unset on ControllerInfo.
     */
    private static Integer parsePort(String portStr) {
        try {
            Integer port = Integer.parseInt(portStr);
            if (port < 0 || port > 65535) {
                return null;
            }
            return port;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Collects the devices stamped with migrateId that are still connected and splits them by
     * type. It sends APs, then switches, then gateways, with each group blocking until its replies
     * arrive or the timeout passes. At the end it writes one SITE_MIGR log entry.
     */
    private void batchMigrateDevice(String siteKey, String migrateUrl, String discoverIp, Integer destPort, String migrateId) {
        if (logger.isDebugEnabled()) {
            logger.debug("batchMigrateDevice siteKey: {}, migrateUrl: {}, migrateId: {}", siteKey, migrateUrl, migrateId);
        }
        List<MigrateDeviceDTO> devices = findMigrateDevices(siteKey, migrateId, true);
        logger.debug("devices: {}", devices);
        if (!CollectionUtils.isEmpty(devices)) {
            List<String> apMacList = new ArrayList<>();
            List<String> oswMacList = new ArrayList<>();
            List<String> osgMacList = new ArrayList<>();
            int deviceCnt = 0;
            for (MigrateDeviceDTO deviceDO : devices) {
                RealTimeDevice rtd = RealTimeDeviceCache.getDevice(deviceDO.getMac());
                if (rtd != null && rtd.isConnected()) {
                    if (Objects.equals(deviceDO.getType(), DeviceTypeEnum.AP.getValue())) {
                        apMacList.add(deviceDO.getMac());
                    } else if (Objects.equals(deviceDO.getType(), DeviceTypeEnum.SWITCH.getValue())) {
                        oswMacList.add(deviceDO.getMac());
                    } else if (Objects.equals(deviceDO.getType(), DeviceTypeEnum.GATEWAY.getValue())) {
                        osgMacList.add(deviceDO.getMac());
                    }
                    // The count covers every connected device found, including a type none of the
                    // three branches places in a list, and goes into the log entry.
                    deviceCnt++;
                } else {
                    logger.info("device {} is not connected", deviceDO.getMac());
                }

            }
            if (logger.isDebugEnabled()) {
                logger.debug("apMacList: {}; oswMacList: {}; osgMacList: {}", apMacList, oswMacList, osgMacList);
            }
            migrateAps(apMacList, discoverIp, destPort);
            migrateSwitches(oswMacList, discoverIp, destPort);
            migrateGateways(osgMacList, discoverIp, destPort);

            // log
            OmadaLogger.log(LogEnum.SITE_MIGR, new String[]{ControllerMode.getCurrentUserName(),
                    ControllerMode.getCurrentUserIp(), migrateUrl, String.valueOf(deviceCnt)});

        }
    }

    /**
     * Sends controller info to APs grouped by mesh hop, then waits once for all replies. An empty
     * list returns at once, and a null hop map returns without waiting or touching any stamp.
     */
    private void migrateAps(List<String> deviceMacList, String discoverIp, Integer destPort) {
        MigrateRespListener migrateRespListener = new MigrateRespListener(deviceMacList.size());
        if (CollectionUtils.isEmpty(deviceMacList)) {
            return;
        }
        Map<Integer, Set<String>> macListMap = meshService.groupByHop(deviceMacList);
        if (macListMap == null) {
            return;
        }
        logger.debug("HopMap: {}", macListMap);

        // send to the outermost mesh hop first, down to hop 0
        for (int hop = 3; hop >= 0; hop--) {
            // Only hops 3 down to 0 are read. If hop 2 and hop 0 are non-empty, hop 2 is sent,
            // then there is a 3 s pause, then hop 0 is sent; empty hops add no pause.
            Set<String> currentHop = macListMap.get(hop);
            if (!CollectionUtils.isEmpty(currentHop)) {
                logger.debug("currentHops: {}", currentHop);

                for (String mac : currentHop) {
                    ControllerInfo controllerInfo = new ControllerInfo();
                    controllerInfo.setIp(discoverIp);
                    if (destPort != null) {
                        controllerInfo.setDiscoverPort(destPort);
                    }
                    controllerInfo.setRollback(rollbackFlag);
                    logger.debug("send Ap migrateUrl to {}", mac);
                    apSetMsgService.sendCloneableToDevice(EapSettingType.ECB_CONTROLLER_INFO, controllerInfo, mac, true, migrateRespListener, true);
                }
                if (hop > 0) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        logger.warn(e.toString(), e);
                        logger.debug("get InterruptedException while send Ap migrateUrl");
                        // The interrupt flag is restored and sending continues with the next hop
                        // rather than stopping.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }

        // A single wait covers all hops, capped at listenTimeoutMillis, and returns whatever
        // replies arrived by then keyed by MAC.
        Map<String, BaseConfigRespBody> respMap = migrateRespListener.awaitResponses(listenTimeoutMillis);

        if (migrateRespListener.allReceived()) {
            logger.debug("All ap is migrated");
        }

        // Results are judged against the full AP list, so an AP that was never sent a command,
        // such as one placed outside hops 0 to 3, gets no reply and loses its stamp.
        handleMigrateResults(respMap, deviceMacList);

    }

    /**
     * Switches have no hop ordering: all commands go out back to back, followed by one wait of up
     * to 60 s.
     */
    private void migrateSwitches(List<String> switchMacList, String discoverIp, Integer destPort) {
        MigrateRespListener migrateRespListener = new MigrateRespListener(switchMacList.size());
        if (CollectionUtils.isEmpty(switchMacList)) {
            return;
        }

        for (String switchMac : switchMacList) {
            ControllerInfo controllerInfo = new ControllerInfo();
            controllerInfo.setIp(discoverIp);
            if (destPort != null) {
                controllerInfo.setDiscoverPort(destPort);
            }
            controllerInfo.setRollback(rollbackFlag);
            logger.debug("send Osw migrateUrl to {}", switchMac);
            oswSetMsgService.sendConfig(OswSettingType.CONTROLLER_INFO, controllerInfo, switchMac, true, migrateRespListener, true);
        }

        Map<String, BaseConfigRespBody> respMap = migrateRespListener.awaitResponses(listenTimeoutMillis);
        if (migrateRespListener.allReceived()) {
            logger.debug("All switch is migrated");
        }

        handleMigrateResults(respMap, switchMacList);

    }

    /**
     * Same pattern as migrateSwitches, using the gateway setting type GCB_CONTROLLER_INFO.
     */
    private void migrateGateways(List<String> gatewayMacList, String discoverIp, Integer destPort) {
        MigrateRespListener migrateRespListener = new MigrateRespListener(gatewayMacList.size());
        if (CollectionUtils.isEmpty(gatewayMacList)) {
            return;
        }

        for (String mac : gatewayMacList) {
            ControllerInfo controllerInfo = new ControllerInfo();
            controllerInfo.setIp(discoverIp);
            if (destPort != null) {
                controllerInfo.setDiscoverPort(destPort);
            }
            controllerInfo.setRollback(rollbackFlag);
            logger.debug("send Osg migrateUrl to {}", mac);
            osgSetMsgService.sendOsgSetting(OsgSettingType.GCB_CONTROLLER_INFO, controllerInfo, mac, true, migrateRespListener, true);
        }

        Map<String, BaseConfigRespBody> respMap = migrateRespListener.awaitResponses(listenTimeoutMillis);

        if (migrateRespListener.allReceived()) {
            logger.debug("Gateway is migrated");
        }

        handleMigrateResults(respMap, gatewayMacList);

    }

    /**
     * A MAC with no reply, a null body or a non-zero errcode has its migrate stamp cleared. A MAC
     * with errcode 0 is marked migrated and its status is published.
     */
    private void handleMigrateResults(Map<String, BaseConfigRespBody> respMap, List<String> deviceMacList) {
        for (String mac : deviceMacList) {
            if (!respMap.containsKey(mac)) {
                logger.info("send migrate command to {} failed", mac);
                deleteMigrateDO(mac);
                continue;
            }
            BaseConfigRespBody migrateRespBody = respMap.get(mac);
            if (migrateRespBody == null || migrateRespBody.getErrcode() != 0) {
                logger.info("send migrate command to {} failed, body is {}", mac, migrateRespBody);
                deleteMigrateDO(mac);
            } else {
                // handle success
                updateMigrateStatus(mac, true);
            }
        }
    }

    /**
     * With true, the device is set to its migrated status; with false, it returns to CONNECTED.
     * Either way lastSeen is refreshed, the entry is written back under the device lock, and the
     * new status is published. A device missing from the cache is skipped.
     */
    private void updateMigrateStatus(String mac, boolean migratedStatus) {
        RealTimeDevice rtd = RealTimeDeviceCache.getDevice(mac);
        if (rtd == null) {
            logger.debug("The status of device {} is null", mac);
            return;
        }
        if (migratedStatus) {
            rtd.setMigratedStatus();
        } else {
            rtd.setStatus(DeviceStatusEnum.CONNECTED);
        }
        rtd.setLastSeen(System.currentTimeMillis());
        logger.debug("The status of device {} is refresh to {}", mac, rtd.getStatus());

        Lock lock = DeviceLockManager.getLock(mac);
        lock.lock();
        try {
            RealTimeDeviceCache.putDevice(mac, rtd);
        } finally {
            lock.unlock();
        }
        logger.debug("The device {}, type {}, status{}, site{}", mac, rtd.getType(), rtd.getStatus(), rtd.getSite());
        DeviceWoStompPublisher.updateDeviceStatus(mac, rtd.getType(), rtd.getStatus(), rtd.getSite());
    }

    /**
     * Forgets devices across all sites that were stamped with the given migrateId and are now
     * disconnected. The response is SUCCESS even when no device matches.
     */
    @Override
    public OperationResponse forgetDevices(JSONObject params) {
        InitResultForForget initResultForForget = parseForgetParams(params);
        if (initResultForForget.getOperationResponse() != null) {
            return initResultForForget.getOperationResponse();
        }

        String selectType = initResultForForget.getSelectType();
        String[] deviceMacs = initResultForForget.getDeviceMacs();
        String migrateId = initResultForForget.getMigrateId();
        logger.debug("migrateId: {}", migrateId);

        List<MigrateDeviceDTO> deviceDOList = findForgettableDevices(null, selectType, deviceMacs, migrateId);

        releaseForgottenDevices(deviceDOList);

        return OperationResponse.SUCCESS;
    }

    /**
     * Same as forgetDevices, limited to one site.
     */
    @Override
    public OperationResponse forgetDevicesBySite(String siteKey, JSONObject params) {
        if (StringUtil.isEmpty(siteKey)) {
            logger.warn(ErrorCode.INVALID_SITE_KEY.getMessage());
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }

        InitResultForForget initResultForForget = parseForgetParams(params);
        if (initResultForForget.getOperationResponse() != null) {
            return initResultForForget.getOperationResponse();
        }
        String selectType = initResultForForget.getSelectType();
        String[] deviceMacs = initResultForForget.getDeviceMacs();
        String migrateId = initResultForForget.getMigrateId();
        logger.debug("migrateId: {}", migrateId);
        List<MigrateDeviceDTO> deviceDOList = findForgettableDevices(siteKey, selectType, deviceMacs, migrateId);
        releaseForgottenDevices(deviceDOList);

        return OperationResponse.SUCCESS;
    }

    /**
     * Dispatches by type: APs and switches go to their own services, and any other type goes to
     * the gateway service. Every call uses the same user info taken once from the current request.
     */
    private void releaseForgottenDevices(List<MigrateDeviceDTO> deviceDOList) {
        if (!CollectionUtils.isEmpty(deviceDOList)) {
            UserInfoDTO userInfo = UserInfoDTO.userOperateInfo(ControllerMode.getCurrentUserName(),
                    ControllerMode.getCurrentUserIp());
            for (MigrateDeviceDTO deviceDO : deviceDOList) {
                if (deviceDO.getType().equals(DeviceTypeEnum.AP.getValue())) {
                    apMtrService.forgetDevice(deviceDO.getMac(), false, userInfo);
                } else if (deviceDO.getType().equals(DeviceTypeEnum.SWITCH.getValue())) {
                    OswMtrService.forgetSwitch(deviceDO.getMac(), false, userInfo);
                } else {
                    OsgMtrService.forgetGateway(deviceDO.getMac(), false, userInfo);
                }
            }
        }
    }

    /**
     * Only checks and splits the parameters. "migrateId" is required. "all" forbids a device list
     * and leaves deviceMacs null, while "include" and "exclude" require one. The MACs are not
     * checked against the cache here.
     */
    private InitResultForForget parseForgetParams(JSONObject params) {
        if (params == null) {
            logger.warn("Invalid request, params is null");
            return new InitResultForForget(OperationResponse.PARAM_ERROR);
        }
        String migrateId = params.optString("migrateId", null);
        if (StringUtil.isEmpty(migrateId)) {
            return new InitResultForForget(OperationResponse.PARAM_ERROR);
        }
        String selectType = params.optString("selectType");
        String deviceMacList = params.optString("deviceList", null);
        logger.debug("selectType:{}, deviceMacList:{}", selectType, deviceMacList);
        String[] deviceMacs = null;

        // parse deviceMacs
        if ("all".equals(selectType)) {
            if (!StringUtil.isEmpty(deviceMacList)) {
                logger.warn("selectType is all and deviceMacList is not null");
                return new InitResultForForget(OperationResponse.PARAM_ERROR);
            }
        } else if ("include".equals(selectType) || "exclude".equals(selectType)) {
            if (StringUtil.isEmpty(deviceMacList)) {
                logger.warn("selectType is include or exclude and deviceMacList is null");
                return new InitResultForForget(new OperationResponse(ErrorCode.MIGRATE_DEVICELIST_CANNOT_BE_EMPTY));
            }
            deviceMacs = deviceMacList.split(",");
        } else {
            logger.warn("selectType is wrong");
            return new InitResultForForget(OperationResponse.PARAM_ERROR);
        }

        return new InitResultForForget(selectType, deviceMacs, migrateId, null);
    }

    /**
     * Clears the migrate stamp and restores CONNECTED for each listed MAC. Unknown MACs are only
     * logged, and the overall result is always SUCCESS.
     */
    @Override
    public OperationResponse cancelMigration(CancelMigrationDTO cancelMigrationDTO) {
        List<String> deviceMacs = cancelMigrationDTO.getDeviceMacs();
        for (String mac : deviceMacs) {
            OperationResponse operationResponse = cancelDeviceMigration(mac);
            if (operationResponse.getErrorCode() == ErrorCode.DEVICE_NOT_EXIST.getCode()) {
                logger.warn("Fail to cancel migration for device {}, device not exist.", mac);
            }
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * A device missing from the cache stops here with DEVICE_NOT_EXIST. Otherwise the stamp is
     * cleared before the status is reset and published.
     */
    private OperationResponse cancelDeviceMigration(String mac) {
        // delete migrate DO
        OperationResponse deleteMigrateDOResponse = deleteMigrateDO(mac);
        if (deleteMigrateDOResponse.getErrorCode() == ErrorCode.DEVICE_NOT_EXIST.getCode()) {
            return deleteMigrateDOResponse;
        }

        // update device status
        updateMigrateStatus(mac, false);

        return OperationResponse.SUCCESS;

    }

    /**
     * Sets the device's MigrateDO to null and writes the entry back under its lock; returns
     * DEVICE_NOT_EXIST when the MAC is not cached.
     */
    private OperationResponse deleteMigrateDO(String mac) {
        RealTimeDevice rtd = RealTimeDeviceCache.getDevice(mac);
        if (rtd == null) {
            return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
        } else {
            rtd.setMigrate(null);
            Lock lock = DeviceLockManager.getLock(mac);
            lock.lock();
            try {
                RealTimeDeviceCache.putDevice(mac, rtd);
            } finally {
                lock.unlock();
            }
            logger.debug("Delete migrateDO from device {}", mac);
            return OperationResponse.SUCCESS;
        }

    }

    /**
     * Gathers MACs for one site, or for all sites when siteKey is null, and keeps those present in
     * the cache. An empty migrateId means no stamp filter; otherwise the stamp's id must match.
     * filterUnavailable additionally requires the device to be connected.
     */
    public List<MigrateDeviceDTO> findMigrateDevices(String siteKey, String migrateId, boolean filterUnavailable) {
        Set<String> deviceMacSet = new HashSet<>();

        // The HashSet merges MACs from every site, so a MAC listed under two sites yields a single
        // entry.
        if (siteKey == null) {
            List<SiteDO> siteDOList = siteRepository.findAll();
            for (SiteDO site : siteDOList) {
                Set<String> curDeviceSet = DeviceQueries.getMacsBySite(site.getKey());
                if (null == curDeviceSet || CollectionUtils.isEmpty(curDeviceSet)) {
                    continue;
                } else {
                    deviceMacSet.addAll(curDeviceSet);
                }
            }

        } else {
            deviceMacSet = DeviceQueries.getMacsBySite(siteKey);
        }
        List<MigrateDeviceDTO> deviceDOList = new ArrayList<>();
        for (String oneMac : deviceMacSet) {
            RealTimeDevice rtd = RealTimeDeviceCache.getDevice(oneMac);
            if (rtd != null) {
                if (StringUtil.isEmpty(migrateId) || (rtd.getMigrate() != null && migrateId.equals(rtd.getMigrate().getMigrateId()))) {
                    if (!filterUnavailable || rtd.isConnected()) {
                        MigrateDeviceDTO deviceDO = new MigrateDeviceDTO();
                        deviceDO.setType(rtd.getType().getValue());
                        deviceDO.setMac(oneMac);
                        deviceDO.setName(rtd.getName());
                        deviceDO.setModel(rtd.getShowModel());
                        deviceDO.setModelVersion(rtd.getModelVersion());
                        deviceDO.setSite(rtd.getSite());
                        deviceDOList.add(deviceDO);
                    }
                }
            }
        }
        return deviceDOList;
    }

    /**
     * Falls back to the JVM default time zone id when the general settings record is absent.
     */
    private String getSystemTimeZone() {
        GeneralSettingDO generalSettingDO = generalSettingRepository.findById("generalSetting").orElse(null);
        if (generalSettingDO == null) {
            logger.warn("empty generalSettingDO");
            return TimeZone.getDefault().getID();
        }
        return generalSettingDO.getTimeZone();
    }

    /**
     * Returns devices carrying a MigrateDO with this migrateId whose status is disconnected, after
     * applying include or exclude against deviceMacs. An empty migrateId returns an empty list at
     * once.
     */
    public List<MigrateDeviceDTO> findForgettableDevices(String site, String selectType, String[] deviceMacs, String migrateId) {
        if (StringUtil.isEmpty(migrateId)) {
            return new ArrayList<>();
        }
        List<MigrateDeviceDTO> deviceDOList = new ArrayList<>();
        Set<String> allDeviceMacSet = new HashSet<>();
        if (site == null) {
            List<SiteDO> siteDOList = siteRepository.findAll();
            for (SiteDO siteDO : siteDOList) {
                Set<String> curDeviceSet = DeviceQueries.getMacsBySite(siteDO.getKey());
                if (null == curDeviceSet || CollectionUtils.isEmpty(curDeviceSet)) {
                    continue;
                } else {
                    allDeviceMacSet.addAll(curDeviceSet);
                }
            }
        } else {
            allDeviceMacSet = DeviceQueries.getMacsBySite(site);
        }
        for (String oneMac : allDeviceMacSet) {
            // For "all", neither branch matches, so every MAC in scope goes on to the state
            // checks.
            if (selectType.equals("include")) {
                if (!ArrayUtils.contains(deviceMacs, oneMac)) {
                    continue;
                }
            } else if (selectType.equals("exclude")) {
                if (ArrayUtils.contains(deviceMacs, oneMac)) {
                    continue;
                }
            }
            RealTimeDevice rtd = RealTimeDeviceCache.getDevice(oneMac);
            if (rtd == null
                    || rtd.getMigrate() == null
                    || !migrateId.equals(rtd.getMigrate().getMigrateId())
                    || !rtd.isDisconnected()) {
                continue;
            }
            // Only type and MAC are filled in, which is all that releaseForgottenDevices reads.
            MigrateDeviceDTO migrateDeviceDO = new MigrateDeviceDTO();
            migrateDeviceDO.setType(rtd.getType().getValue());
            migrateDeviceDO.setMac(oneMac);
            deviceDOList.add(migrateDeviceDO);
        }

        return deviceDOList;
    }

    /**
     * Copies an existing site into a new site named by siteCopyDTO.name. The source site's write
     * lock is taken first and held while the new site is created and filled under its own write
     * lock. A failed copy removes the new site.
     */
    @Override
    public OperationResponse copySite(SiteCopyDTO siteCopyDTO, ControlType type) {
        logger.debug("copySite start");
        String name = siteCopyDTO.getName();
        String copiedSiteKey = siteCopyDTO.getCopiedSiteKey();
        if (StringUtil.isEmpty(copiedSiteKey)) {
            logger.warn(ErrorCode.INVALID_SITE_KEY.getMessage());
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }

        // Lock order is source first, then the new site, with both held during the copy.
        return (OperationResponse) siteWriteLocked(copiedSiteKey, (Supplier<OperationResponse>) () -> {
            // 校验要复制的站点是否存在
            SiteDO copiedSiteDO = siteRepoService.getSite(copiedSiteKey);
            if (copiedSiteDO == null) {
                logger.warn("The copied site is not exist.");
                return new OperationResponse(ErrorCode.SITE_INVALID_COPIED_SITE_KEY);
            }

            SiteDO newSite = new SiteDO(name, false);
            OperationResponse siteCreateResponse = siteService.addSite(newSite, false, type);
            if (!siteCreateResponse.success()) {// 站点创建失败
                return siteCreateResponse;
            }
            String newSiteKey = (String) ((JSONObject) siteCreateResponse.getResult()).get("siteKey");

            return (OperationResponse) siteWriteLocked(newSiteKey, (Supplier<OperationResponse>) () -> {
                OperationResponse copyResult = OperationResponse.SUCCESS;
                try {
                    copyResult = siteCopyService.copySite(copiedSiteKey, newSiteKey);
                } catch (Exception e) {
                    // On an exception, the new site is removed when it still exists and
                    // SITE_COPY_ERROR is returned.
                    if (!StringUtil.isEmpty(newSiteKey) && siteRepository.existsByKey(newSiteKey)) {
                        logger.warn("Unexpected error occurred while copying site. Delete error site.", e);
                        siteService.removeSite(newSiteKey, type, false, UserInfoDTO.userOperateInfo(
                                ControllerMode.getCurrentUserName(), ControllerMode.getCurrentUserIp()));
                        return new OperationResponse(ErrorCode.SITE_COPY_ERROR);
                    }
                }

                // A non-success copy result also removes the new site; the caller always gets
                // SITE_COPY_ERROR rather than the copier's own code.
                if (!copyResult.success()) {
                    logger.warn("Unexpected error occurred while copy site. Delete error site.");
                    siteService.removeSite(newSiteKey, type, false, UserInfoDTO.userOperateInfo(
                            ControllerMode.getCurrentUserName(), ControllerMode.getCurrentUserIp()));
                    return new OperationResponse(ErrorCode.SITE_COPY_ERROR);
                }

                logger.info("copy site {} success.", newSiteKey);
                JSONObject result = new JSONObject();
                result.put("siteKey", newSiteKey);
                logger.info("copy site end");
                return new OperationResponse(ErrorCode.OK, result);
            }).get();

        }).get();
    }

    /**
     * Holds the outcome of parseMigrateParams. The one-argument constructor carries only an error
     * response, and callers treat a non-null operationResponse as failure.
     */
    @KeepClass
    @Getter
    @Setter
    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    @ToString
    static class InitResultForMigrate {
        String selectType;
        String migrateUrl;
        String migrateIp;
        Integer discoverPort;
        String migrateId;
        Integer migrateType;
        OperationResponse operationResponse;

        InitResultForMigrate(OperationResponse operationResponse) {
            this.operationResponse = operationResponse;
        }
    }

    /**
     * Holds the outcome of parseForgetParams under the same rule: a non-null operationResponse
     * means failure. deviceMacs stays null for selectType "all".
     */
    @KeepClass
    @Getter
    @Setter
    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    @ToString
    static class InitResultForForget {
        String selectType;
        String[] deviceMacs;
        String migrateId;
        OperationResponse operationResponse;

        InitResultForForget(OperationResponse operationResponse) {
            this.operationResponse = operationResponse;
        }
    }

    /**
     * Holds parsed address parts; discoveryPort is null for an invalid port, and destOmadacId is
     * set only by parseOmadacUrl.
     */
    @Getter
    @Setter
    @Builder
    static class MigrateParseResult {
        String migrateIp;
        Integer discoveryPort;
        String destOmadacId;
    }

    public void setSiteRepoService(SiteRepoService siteRepoService) {
        this.siteRepoService = siteRepoService;
    }

    public void setMeshService(MeshService meshService) {
        this.meshService = meshService;
    }

    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }

    public void setOswSetMsgService(OswSetMsgService oswSetMsgService) {
        this.oswSetMsgService = oswSetMsgService;
    }

    public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) {
        this.osgSetMsgService = osgSetMsgService;
    }

    public void setApMtrService(ApMtrService apMtrService) {
        this.apMtrService = apMtrService;
    }

    public void setOswMtrService(OswMtrService oswMtrService) {
        OswMtrService = oswMtrService;
    }

    public void setOsgMtrService(OsgMtrService osgMtrService) {
        OsgMtrService = osgMtrService;
    }

    public void setSiteExportService(SiteExportService siteExportService) {
        this.siteExportService = siteExportService;
    }

    public void setSiteImportService(SiteImportService siteImportService) {
        this.siteImportService = siteImportService;
    }

    public void setSiteCopyService(SiteCopyService siteCopyService) {
        this.siteCopyService = siteCopyService;
    }

    public void setSiteService(SiteService siteService) {
        this.siteService = siteService;
    }

    public void setUserRepoService(UserRepoService userRepoService) {
        this.userRepoService = userRepoService;
    }

    public void setMigrateHttpClient(MigrateHttpClient migrateHttpClient) {
        this.migrateHttpClient = migrateHttpClient;
    }
}
