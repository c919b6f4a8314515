/*
 * Manages the controller's single automatic-backup schedule and the backup files it writes:
 * reading and saving the schedule, and listing, deleting, downloading and restoring files. Every
 * lookup reads the schedule record with the id autoBackupSchedule. Listing, deletion, download and
 * restore all require that record to exist and be enabled. The backup directory comes from
 * hwcService, and on hardware controllers a missing file is also looked for in the fixed default
 * directory. Saving and restoring both take the global write lock without waiting and report
 * SYSTEM_BUSY when it is held. Some collaborators are injected through autowired fields and the
 * rest through the setters at the end.
 */
package com.jaltatia.omada.service.api.global.impl;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.backup.AutoBackupApiService;
import com.jaltatia.omada.apigateway.api.service.backup.AutoBackupDTO;
import com.jaltatia.omada.apigateway.api.service.backup.AutoBackupFileVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.servicesetting.vo.embed.BaseScheduleTimeVO;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.backup.restore.RestoreSdnService;
import com.jaltatia.omada.cloud.hwc.HwcService;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.constant.UserRole;
import com.jaltatia.omada.common.constant.TimingTypeEnum;
import com.jaltatia.omada.common.constant.RetentionType;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.grid.GridVO;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.ControllerStatus;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.restore.RestoreManager;
import com.jaltatia.omada.common.omadac.restore.RestoreResult;
import com.jaltatia.omada.common.omadac.restore.cache.RestoreResultCache;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.crypto.Rc4Util;
import com.jaltatia.omada.domain.entity.omada.global.setting.AutoBackupScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.BaseScheduleTimeDO;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.lock.LockManager;
import com.jaltatia.omada.domain.repository.omada.global.setting.AutoBackupScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.user.UserRepository;
import com.jaltatia.omada.manager.cache.session.LoginSessionCache;
import com.jaltatia.omada.manager.cache.session.SessionCache;
import com.jaltatia.omada.manager.cache.session.UserSessionCache;
import com.jaltatia.omada.service.global.autobackup.AutoBackupService;
import com.jaltatia.omada.service.site.servicesetting.service.ScheduleService;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.zip.GZIPInputStream;

import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;
import org.bouncycastle.crypto.io.CipherInputStream;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * AutoBackup API Impl
 */
@KeepClassNameAndSetter
public class AutoBackupApiServiceImpl implements AutoBackupApiService {

    private static final Logger logger = LoggerFactory.getLogger(AutoBackupApiServiceImpl.class);

    /**
     * Every findById call in this class uses the id autoBackupSchedule, so the class only ever
     * reads one schedule record.
     */
    @Autowired
    private AutoBackupScheduleRepository autoBackupScheduleRepository;

    @Autowired
    private UserRepository userRepository;

    /**
     * This field and the three below are not autowired; they are set through the setters at the
     * end and stay null until those setters are called.
     */
    private RestoreSdnService restoreSdnService;

    private ScheduleService scheduleService;

    private HwcService hwcService;

    private AutoBackupService autoBackupService;

    /**
     * Inclusive upper bound that checkParams enforces on maxNumberOfFile, which gives an accepted
     * range of 1 to 50.
     */
    private static final int MAX_BACKUP_FILES = 50;

    /**
     * Used only for the unsaved default schedule that getAutoBackup builds when no record is
     * stored.
     */
    private static final int DEFAULT_MAX_BACKUP_FILES = 7;

    /**
     * Holder class, so the default path is built once, when getDefaultPath first runs, from the
     * eap.home system property as it is at that moment.
     */
    private static class initDefaultpath {
        static final String defaultPath = System.getProperty("eap.home") + "/data/autobackup";
    }

    private static String getDefaultPath() {
        return initDefaultpath.defaultPath;
    }

    /**
     * Resolves both paths to absolute, normalized form, so a ".." in fileName is applied before
     * the check. For example, with dir /b, the name "../c" becomes /c, which does not start with
     * /b, so the result is false. The name "x/y" becomes /b/x/y, which is accepted. The name "."
     * resolves to /b itself and is rejected by the equality test. Path.startsWith compares whole
     * name elements, so /bc is not inside /b.
     */
    private static boolean isWithinDirectory(String dir, String fileName) {
        try {
            Path base = Paths.get(dir).toAbsolutePath().normalize();
            Path target = Paths.get(dir + File.separator + fileName).toAbsolutePath().normalize();
            return target.startsWith(base) && !target.equals(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }

    @Override
    public OperationResponse getAutoBackup() {
        AutoBackupScheduleDO absdo = autoBackupScheduleRepository.findById("autoBackupSchedule").orElse(null);
        // Without a stored record, a default is built in memory: disabled, monthly on day 1 at
        // 12:00, default retention, and 7 files.
        if (absdo == null) {
            absdo = new AutoBackupScheduleDO();
            absdo.setStatus(false);
            BaseScheduleTimeDO bstdo = new BaseScheduleTimeDO();
            bstdo.setTimingType(TimingTypeEnum.MONTHLY.getValue());
            bstdo.setDayOfMonth(1);
            bstdo.setHour(12);
            bstdo.setMinute(0);
            absdo.setOccurrence(bstdo);
            absdo.setRetention(RetentionType.DEFAULT.getValue());
            absdo.setMaxNumberOfFile(DEFAULT_MAX_BACKUP_FILES);
        }
        // toDTO can save and reconfigure the schedule on hardware controllers, so even this read
        // can change stored state.
        AutoBackupDTO dto = toDTO(absdo);
        return new OperationResponse(ErrorCode.OK, dto);
    }

    @Override
    public OperationResponse saveAutoBackup(@VO AutoBackupDTO dto) {
        // Validation runs before the lock is taken, so invalid input never waits on or holds the
        // global lock.
        OperationResponse response = checkParams(dto);
        if (!response.success()) {
            return response;
        }

        AutoBackupScheduleDO absdo = toScheduleDO(dto);
        // tryGlobalWriteLock returns null instead of blocking when the lock is unavailable, and
        // the caller gets SYSTEM_BUSY.
        Lock lock = LockManager.tryGlobalWriteLock();
        if (lock == null) {
            logger.warn("can't get global db lock, give up modify auto-backup");
            return new OperationResponse(ErrorCode.SYSTEM_BUSY);
        }

        try {
            // Only the schedule reconfiguration runs under the lock, and the finally block
            // releases the lock even if it throws.
            return scheduleService.configureAutoBackup(absdo);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public OperationResponse listAutoBackupFiles(QueryDataVO query) {
        GridVO grid = new GridVO();

        AutoBackupScheduleDO absdo = autoBackupScheduleRepository.findById("autoBackupSchedule").orElse(null);
        // A missing or disabled schedule produces an empty grid with OK rather than an error.
        if (absdo == null || !absdo.getStatus()) {
            logger.debug("auto backup task not exist or not enabale");
            grid.setTotalRows(0L);
            grid.setData(new ArrayList<>());
            return new OperationResponse(ErrorCode.OK, grid);
        }
        // The second argument false is passed the same way by every caller of getAutoBackupPath in
        // this class.
        String path = hwcService.getAutoBackupPath(absdo.getPath(), false);
        if (StringUtil.isEmpty(path)) {
            logger.warn("Auto backup default path is null");
            // An unresolvable path has a side effect: the schedule is disabled and reconfigured
            // before the empty grid is returned.
            absdo.setStatus(false);
            scheduleService.configureAutoBackup(absdo);
            grid.setTotalRows(0L);
            grid.setData(new ArrayList<>());
            return new OperationResponse(ErrorCode.OK, grid);
        }
        List<AutoBackupFileVO> list = autoBackupService.listBackupFiles(path);
        // On hardware, files in the default directory are appended when the configured directory
        // differs. This lets files written there earlier still be listed, and the two lists are
        // then sorted and paged together.
        if (OmadacType.isHardware() && !path.equals(getDefaultPath())) {
            list.addAll(autoBackupService.listBackupFiles(getDefaultPath()));
        }
        grid = buildPagedGrid(query, list);
        return new OperationResponse(ErrorCode.OK, grid);
    }

    @Override
    public OperationResponse deleteAutoBackupFile(String fileName) {
        // The guards run in order: restore in progress, site import in progress, empty name,
        // schedule enabled, path resolvable, and name confinement. The first one that fails
        // decides the error code.
        if (ControllerStatus.getRestoring()) {
            return new OperationResponse(ErrorCode.CONTROLLER_RESTORING);
        }
        if (ControllerStatus.isImportingSite()) {
            return new OperationResponse(ErrorCode.SITE_IMPORTING);
        }
        if (StringUtil.isEmpty(fileName)) {
            logger.warn("empty file name");
            return OperationResponse.PARAM_ERROR;
        }
        AutoBackupScheduleDO absdo = autoBackupScheduleRepository.findById("autoBackupSchedule").orElse(null);
        if (absdo == null || !absdo.getStatus()) {
            logger.warn("AutoBackup is null not enable, can't delete file");
            return new OperationResponse(ErrorCode.AUTO_BACKUP_NOT_ENABLE);
        }
        String path = hwcService.getAutoBackupPath(absdo.getPath(), false);
        if (StringUtil.isEmpty(path)) {
            logger.warn("Auto backup default path is empty, not exist");
            return OperationResponse.GENERAL_ERROR;
        }
        // On hardware, the name must stay inside both the configured directory and the default
        // directory, because the file may be taken from either one below.
        if (!isWithinDirectory(path, fileName)
                || (OmadacType.isHardware() && !isWithinDirectory(getDefaultPath(), fileName))) {
            logger.warn("illegal auto backup file name");
            return OperationResponse.PARAM_ERROR;
        }
        String fullPath = path + File.separator + fileName;
        // Example: when <configured>/f is absent on hardware and the configured directory is not
        // the default, <default>/f is deleted instead. No existence check follows, so
        // deleteBackupFile receives whichever path was chosen.
        if (OmadacType.isHardware() && Files.notExists(Paths.get(fullPath)) && !getDefaultPath().equals(path)) {
            fullPath = getDefaultPath() + File.separator + fileName;
        }
        return autoBackupService.deleteBackupFile(fullPath);
    }

    @Override
    public OperationResponse restoreAutoBackupFile(ControlType type, JSONObject object) {
        // optString returns an empty string for a missing key, so a request without fileName fails
        // the empty check below.
        String fileName = object.optString("fileName");
        if (StringUtil.isEmpty(fileName)) {
            logger.warn("empty file name to restore in AutoBackup");
            return OperationResponse.PARAM_ERROR;
        }
        if (ControllerStatus.isImportingSite()) {
            logger.debug("forbid to exportAutoBackupFile while controller is importing site");
            return new OperationResponse(ErrorCode.SITE_IMPORTING);
        }
        // Restore is refused while RestoreManager reports a restore running, not just when a restore is running.
        if (RestoreManager.isRestoring()) {
            logger.debug("forbid to exportAutoBackupFile while controller is restoring");
            return new OperationResponse(ErrorCode.CONTROLLER_RESTORING);
        }
        try {
            AutoBackupScheduleDO absdo = autoBackupScheduleRepository.findById("autoBackupSchedule").orElse(null);
            if (absdo == null || !absdo.getStatus()) {
                logger.warn("AutoBackup not exist or enable, can't restore");
                return new OperationResponse(ErrorCode.AUTO_BACKUP_NOT_ENABLE);
            }

            File file = findAutoBackupFile(fileName, absdo.getPath());
            if (file == null) {
                logger.warn("exporting file not exist!");
                return new OperationResponse(ErrorCode.AUTO_BACKUP_FILE_NOT_EXIST);
            }
            logger.debug("auto backup file full path {}.", file.getAbsolutePath());
            // RestoreManager.stopRestore runs once a file was found and the restore attempted,
            // whatever its outcome.
            OperationResponse response;
            try {
                response = restoreFromFile(file, type, fileName);
            } finally {
                RestoreManager.stopRestore();
            }
            return response;
        } catch (Exception e) {
            RestoreManager.stopRestore();
            return new OperationResponse(ErrorCode.RESTORE_ERROR);
        }

    }

    /**
     * Returns the backup file, or null when the name is empty, the path cannot be resolved, the
     * name escapes a permitted directory, or the file exists in neither place. The configured
     * directory is tried first, then the default directory on hardware, with the same confinement
     * rules as deleteAutoBackupFile.
     */
    private File findAutoBackupFile(String fileName, String path) {
        if (StringUtil.isEmpty(fileName)) {
            logger.warn("Auto backup fileName is empty, not exist");
            return null;
        }
        // The stored path is raw. It is resolved through hwcService before any check, exactly as
        // the list and delete operations do.
        path = hwcService.getAutoBackupPath(path, false);
        if (StringUtil.isEmpty(path)) {
            logger.warn("Auto backup default path is empty, not exist");
            return null;
        }
        if (!isWithinDirectory(path, fileName)
                || (OmadacType.isHardware() && !isWithinDirectory(getDefaultPath(), fileName))) {
            logger.warn("illegal auto backup file name");
            return null;
        }

        String fullPath = path + File.separator + fileName;
        File file = new File(fullPath);
        if (file.exists()) {
            return file;
        }
        if (OmadacType.isHardware() && Files.notExists(Paths.get(fullPath)) && !getDefaultPath().equals(path)) {
            fullPath = getDefaultPath() + File.separator + fileName;
            file = new File(fullPath);
        }
        if (file.exists()) {
            return file;
        }
        return null;
    }

    @Override
    public OperationResponse exportAutoBackupFile(String fileName, ResponseAdapter dispatchRequest, ControlType type) {
        // Downloads are refused for both remote proxy control types, so only requests of the other
        // control types reach the file.
        if (type.equals(ControlType.REMOTE_PROXY_WEB) || type.equals(ControlType.REMOTE_PROXY_APP)) {
            logger.warn("not local request, forbid export auto-backup operation");
            return new OperationResponse(ErrorCode.NOT_LOCAL_REQUEST);
        }
        if (ControllerStatus.getRestoring()) {
            logger.debug("forbid to exportAutoBackupFile while controller is restoring");
            return new OperationResponse(ErrorCode.CONTROLLER_RESTORING);
        }
        if (ControllerStatus.isImportingSite()) {
            logger.debug("forbid to exportAutoBackupFile while controller is importing site");
            return new OperationResponse(ErrorCode.SITE_IMPORTING);
        }
        if (StringUtil.isEmpty(fileName)) {
            logger.warn("try to export empty auto backup file");
            return OperationResponse.PARAM_ERROR;
        }
        AutoBackupScheduleDO absdo = autoBackupScheduleRepository.findById("autoBackupSchedule").orElse(null);
        if (absdo == null || !absdo.getStatus()) {
            logger.warn("AutoBackup is null or not enable, can't export file");
            return new OperationResponse(ErrorCode.AUTO_BACKUP_NOT_ENABLE);
        }

        File file = findAutoBackupFile(fileName, absdo.getPath());
        if (file == null) {
            logger.warn("exporting file not exist!");
            return new OperationResponse(ErrorCode.AUTO_BACKUP_FILE_NOT_EXIST);
        }

        // The servlet response is taken from the adapter and written directly, so a successful
        // export sends the file bytes in place of a normal JSON body.
        HttpServletResponse httpServletResponse = (HttpServletResponse) dispatchRequest.getResponse();
        String codedfileName = "UTF-8";
        try (InputStream fileStream = new FileInputStream(file); OutputStream outputStream = httpServletResponse.getOutputStream()) {
            // The buffer is sized from available() and filled by a single read call, and the whole
            // buffer is written out below.
            byte[] buffer = new byte[fileStream.available()];
            int read = fileStream.read(buffer);
            if (read == -1) {
                logger.warn("export auto backup file error");
                return new OperationResponse(ErrorCode.SITE_EXPORT_ERROR);
            }

            // reset clears any headers or buffered output set earlier, before the download headers
            // are set.
            httpServletResponse.reset();
            httpServletResponse.setCharacterEncoding(codedfileName);
            httpServletResponse.setHeader("Cache-Control", "3");
            httpServletResponse.setHeader("Content-Disposition", "attachment;fileName=" + new String(fileName.getBytes(codedfileName), codedfileName));
            outputStream.write(buffer);
            outputStream.flush();
            return OperationResponse.SUCCESS;
        } catch (Exception e) {
            logger.warn(e.getMessage(), e);
            return new OperationResponse(ErrorCode.SITE_EXPORT_ERROR);
        }
    }

    /**
     * sort the file list and build one page of it.
     */
    private GridVO<AutoBackupFileVO> buildPagedGrid(QueryDataVO query, List<AutoBackupFileVO> list) {
        GridVO grid = new GridVO();
        // An empty or null list returns an empty grid at once, without reading any paging or sort
        // values from the query.
        if (CollectionUtils.isEmpty(list)) {
            grid.setTotalRows(0L);
            grid.setData(new ArrayList<>());
            return grid;
        }
        // Pages count from 1. Example: with 15 files, page 2 and size 10 give indices 10 to 20,
        // and toIndex is clamped to 15, so 5 rows are returned.
        int currentPage = query.getCurrentPage();
        int currentPageSize = query.getCurrentPageSize();
        int size = list.size();
        grid.setCurrentPage(currentPage);
        grid.setCurrentSize(currentPageSize);
        grid.setTotalRows(size);

        LinkedHashMap sorts = query.getSorts();
        // The loop runs at most once and acts as a breakable block. With no sort map, files are
        // ordered by name, newest name first. Otherwise the first key present among fileName,
        // backupTime and size decides the order. Any value other than "asc" sorts descending. A
        // sort map with none of these keys leaves the list unsorted.
        while (true) {
            if (sorts == null) {
                list.sort((k1, k2) -> k2.getFileName().compareTo(k1.getFileName()));
                break;
            }
            String sortType = (String) sorts.get("fileName");
            if (sortType != null) {
                if ("asc".equals(sortType)) {
                    list.sort(Comparator.comparing(AutoBackupFileVO::getFileName));
                } else {
                    list.sort((k1, k2) -> k2.getFileName().compareTo(k1.getFileName()));
                }
                break;
            }
            sortType = (String) sorts.get("backupTime");
            if (sortType != null) {
                if ("asc".equals(sortType)) {
                    list.sort(Comparator.comparing(AutoBackupFileVO::getBackupTime));
                } else {
                    list.sort((k1, k2) -> k2.getBackupTime().compareTo(k1.getBackupTime()));
                }
                break;
            }
            sortType = (String) sorts.get("size");
            if (sortType == null) {
                logger.warn("error parameters");
                break;
            } else {
                if ("asc".equals(sortType)) {
                    list.sort(Comparator.comparing(AutoBackupFileVO::getFileSize));
                } else {
                    list.sort((k1, k2) -> k2.getFileSize().compareTo(k1.getFileSize()));
                }
                break;
            }
        }

        // A page past the end is clamped on both ends. With 15 files, page 3 and size 10 give 20
        // and 30, which both become 15, so the result is an empty page.
        int fromIndex = (currentPage - 1) * currentPageSize;
        int toIndex = currentPage * currentPageSize;
        if (toIndex > size) {
            toIndex = size;
        }
        if (fromIndex > size) {
            fromIndex = size;
        }
        // subList returns a view backed by the sorted list, not a separate copy.
        grid.setData(list.subList(fromIndex, toIndex));
        return grid;
    }

    private AutoBackupScheduleDO toScheduleDO(AutoBackupDTO dto) {
        AutoBackupScheduleDO absdo = new AutoBackupScheduleDO();
        // A disabled request produces a record with only status false; the id, path, schedule time
        // and retention are left unset.
        if (!dto.getEnable()) {
            absdo.setStatus(false);
            return absdo;
        }

        absdo.setId("autoBackupSchedule");
        absdo.setStatus(true);
        absdo.setPath(dto.getSavingPath());
        absdo.setMaxNumberOfFile(dto.getMaxNumberOfFile());
        absdo.setRetention(dto.getRetention());
        // The timezone is taken from autoBackupService at save time, not from the request.
        absdo.setTimezoneId(autoBackupService.getTimeZone());
        absdo.setScheduleType(2);

        BaseScheduleTimeDO bstdo = new BaseScheduleTimeDO();
        // copyProperties skips properties whose types do not match. dayOfWeek is an Integer in the
        // request but a String in the record, so for weekly schedules it is converted explicitly
        // below.
        BeanUtils.copyProperties(dto.getOccurrence(), bstdo);
        if (bstdo.getTimingType() != null && bstdo.getTimingType().equals(TimingTypeEnum.WEEKLY.getValue())) {
            bstdo.setDayOfWeek(dto.getOccurrence().getDayOfWeek().toString());
        }
        absdo.setOccurrence(bstdo);

        return absdo;
    }

    /**
     * check parameters in AutoBackupDTO
     */
    private OperationResponse checkParams(AutoBackupDTO dto) {
        // Only an explicit false skips validation. A null enable flag goes through all the checks.
        if (Boolean.FALSE.equals(dto.getEnable())) {
            logger.debug("default parameters");
            return OperationResponse.SUCCESS;
        }
        
        BaseScheduleTimeVO occurrence = dto.getOccurrence();
        // Timing type 1 needs no extra field, 2 needs dayOfWeek, and 3 and 4 need dayOfMonth. 0
        // and every other value are rejected.
        switch (occurrence.getTimingType()) {
            case    0: logger.warn("should not be 0 - hourly");
                return OperationResponse.PARAM_ERROR;
            case    1: logger.debug("1-daily, ok");  break;
            case    2:
                if (occurrence.getDayOfWeek() == null) {
                    return OperationResponse.PARAM_ERROR;
                }
                break;
            case    3:
                if (occurrence.getDayOfMonth() == null) {
                    return OperationResponse.PARAM_ERROR;
                }
                break;
            case    4:
                if (occurrence.getDayOfMonth() == null) {
                    return OperationResponse.PARAM_ERROR;
                }
                break;
            default:logger.warn("should not reach here, something error");
                return OperationResponse.PARAM_ERROR;
        }
        // Example: 0 or 51 files is rejected, while 1 and 50 are accepted.
        if (dto.getMaxNumberOfFile() < 1 || dto.getMaxNumberOfFile() > MAX_BACKUP_FILES) {
            logger.warn("auto backup file number not compatible,required [1-50],now: {}", dto.getMaxNumberOfFile());
            return OperationResponse.PARAM_ERROR;
        }
        Integer retention = dto.getRetention();
        if (retention == null) {
            logger.warn("empty retention");
            return OperationResponse.PARAM_ERROR;
        }

        // The retention value must map to a RetentionType, so a number outside the enum is
        // rejected even though it is not null.
        RetentionType retentionType = RetentionType.fromValue(retention);
        if (retentionType == null) {
            logger.warn("illegal retention, value is: {}", retention);
            return OperationResponse.PARAM_ERROR;
        }

        // The controller-specific checks apply only where OmadacType requires a retention check.
        // The other controllers stop here with SUCCESS.
        if (OmadacType.requiresRetentionCheck()) {
            return checkByOmadacType(retention, dto);
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * check retention and saving path for hardware controllers
     */
    private OperationResponse checkByOmadacType(Integer retention, AutoBackupDTO dto) {
        // Retention 0 is rejected for these controllers before the controller type is examined.
        if (retention.equals(0)) {
            logger.debug("hardware controller can't backup data on no-limit, param error");
            return OperationResponse.PARAM_ERROR;
        }

        OmadacType.OmadacTypeEnum omadacType = OmadacType.getCurrent();
        switch (omadacType) {
            case OC200_V1:
                return checkOc200SavingPath(dto);
            case OC300_V1:
                return checkOc300SavingPath(dto);
            // A controller type that requires the retention check but is neither of these two gets
            // GENERAL_ERROR rather than PARAM_ERROR.
            default:
                logger.debug("unknow type, type is {}", omadacType);
                return OperationResponse.GENERAL_ERROR;
        }
    }

    /**
     * check saving path in OC200, discover store paths now in that equipment
     */
    private OperationResponse checkOc200SavingPath(AutoBackupDTO dto) {
        // On OC200 an enabled schedule must name one of the disks listed by hwcService. The
        // default directory is not accepted here, unlike on OC300.
        String savingPath = dto.getSavingPath();
        if (dto.getEnable() && StringUtil.isEmpty(savingPath)) {
            logger.warn("hardware controller OC200, no auto backup saving path");
            return OperationResponse.PARAM_ERROR;
        }
        if (dto.getEnable() && !StringUtil.isEmpty(savingPath) && CollectionUtils.isEmpty(hwcService.listDiskNames())) {
            logger.warn("hardware controller OC200, has saving path but not hard disk to use");
            return OperationResponse.PARAM_ERROR;
        }
        if (dto.getEnable() && !StringUtil.isEmpty(savingPath) && !CollectionUtils.isEmpty(hwcService.listDiskNames()) && !hwcService.listDiskNames().contains(savingPath)) {
            logger.warn("hardware controller OC200, has saving path but hard disk not contain the savingPath.");
            return OperationResponse.PARAM_ERROR;
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * check SavingPath in OC300, scan usb storage disk and default path do effect
     */
    private OperationResponse checkOc300SavingPath(AutoBackupDTO dto) {
        // On OC300 an enabled schedule may use the default directory or any listed disk name. An
        // empty saving path is rejected.
        String savingPath = dto.getSavingPath();
        if (!dto.getEnable()) {
            return OperationResponse.SUCCESS;
        }
        if (dto.getEnable() && !StringUtil.isEmpty(savingPath)) {
            if (savingPath.equals(getDefaultPath())) {
                logger.info("hardware controller OC300, saving path is default.");
                return OperationResponse.SUCCESS;
            }
            if (!CollectionUtils.isEmpty(hwcService.listDiskNames()) && hwcService.listDiskNames().contains(savingPath)) {
                logger.info("hardware controller OC300, saving path is {}.", savingPath);
                return OperationResponse.SUCCESS;
            }
            return OperationResponse.PARAM_ERROR;
        }
        return OperationResponse.PARAM_ERROR;
    }

    /**
     * transform DO to DTO, disabling or repointing the schedule when its saving path is not available
     */
    private AutoBackupDTO toDTO(AutoBackupScheduleDO absdo) {
        AutoBackupDTO dto = new AutoBackupDTO();
        dto.setEnable(absdo.getStatus());
        BaseScheduleTimeVO vo = new BaseScheduleTimeVO();
        BeanUtils.copyProperties(absdo.getOccurrence(), vo);
        // dayOfWeek is stored as a String and parsed back to an Integer for weekly schedules, so
        // the stored value must be numeric.
        if (absdo.getOccurrence().getTimingType().equals(TimingTypeEnum.WEEKLY.getValue())) {
            vo.setDayOfWeek(Integer.parseInt(absdo.getOccurrence().getDayOfWeek()));
        }
        dto.setOccurrence(vo);

        dto.setMaxNumberOfFile(absdo.getMaxNumberOfFile());
        dto.setRetention(absdo.getRetention());
        OmadacType.OmadacTypeEnum omadacType = OmadacType.getCurrent();
        switch (omadacType) {
            case OC200_V1:
                // The reported type is the controller type's name with all spaces removed.
                dto.setType(OmadacType.OmadacTypeEnum.OC200_V1.getName().replaceAll(" ", ""));
                List list = hwcService.listDiskNames();
                if (!CollectionUtils.isEmpty(list)) {
                    logger.debug("OC200 has usb store, can open AutoBackupTask");
                    dto.setAvailablePaths(list);
                    dto.setNowStatus(201);
                    // When disks are present but the stored path is not one of them, the schedule
                    // is disabled, its path cleared, saved and reconfigured. The returned DTO has
                    // no saving path.
                    if (list.contains(absdo.getPath())) {
                        dto.setSavingPath(absdo.getPath());
                    } else {
                        absdo.setStatus(false);
                        dto.setEnable(false);
                        absdo.setPath(null);
                        autoBackupScheduleRepository.save(absdo);
                        this.scheduleService.configureAutoBackup(absdo);
                    }
                } else {
                    // With no disks at all, OC200 cannot run the task, so the schedule is disabled
                    // and its path cleared whatever its previous state.
                    logger.debug("OC200 dosen't has usb store, can't open AutoBackupTask");
                    dto.setNowStatus(200);
                    dto.setEnable(false);
                    absdo.setStatus(false);
                    absdo.setPath(null);
                    autoBackupScheduleRepository.save(absdo);
                    this.scheduleService.configureAutoBackup(absdo);
                }
                break;

            case OC300_V1:
                dto.setType(OmadacType.OmadacTypeEnum.OC300_V1.getName().replaceAll(" ", ""));
                List list1 = hwcService.listDiskNames();
                // OC300 always offers the default directory first, followed by any listed disks.
                List<String> pathlist = new LinkedList<>();
                pathlist.add(getDefaultPath());
                if (!CollectionUtils.isEmpty(list1)) {
                    logger.debug("OC300 has usb store");
                    pathlist.addAll(list1);
                    dto.setAvailablePaths(pathlist);
                    dto.setNowStatus(301);
                    if (pathlist.contains(absdo.getPath())) {
                        dto.setSavingPath(absdo.getPath());
                    } else {
                        // A stored path that is no longer available is saved, and if the schedule
                        // is enabled it is repointed to the default directory, reconfigured, and
                        // reported with that path.
                        autoBackupScheduleRepository.save(absdo);
                        if (Boolean.TRUE.equals(absdo.getStatus())) {
                            absdo.setPath(getDefaultPath());
                            scheduleService.configureAutoBackup(absdo);
                            dto.setSavingPath(getDefaultPath());
                        }
                    }
                } else {
                    // Without disks, the path is forced to the default directory and saved in
                    // every case, but the task is reconfigured only when it is enabled.
                    logger.debug("OC300 dosen't has usb store, use default store to open AutoBackupTask");
                    dto.setNowStatus(300);
                    dto.setAvailablePaths(pathlist);
                    absdo.setPath(getDefaultPath());
                    autoBackupScheduleRepository.save(absdo);
                    dto.setSavingPath(getDefaultPath());
                    if (Boolean.TRUE.equals(absdo.getStatus())) {
                        this.scheduleService.configureAutoBackup(absdo);
                    }
                }
                break;

            case CLOUD_BASE:
            case LOCAL_OMADAC_LINUX:
            case LOCAL_OMADAC_WIN:
                // Software controllers report the stored path unchanged, with no disk discovery
                // and no side effects.
                dto.setType("soft");
                dto.setNowStatus(-1);
                dto.setSavingPath(absdo.getPath());
                break;
            default:
                // An unrecognised controller type leaves type, status and saving path unset in the
                // DTO.
                logger.warn("unknow omadacType, in transformDO2DTO");
                break;
        }
        return dto;
    }

    private OperationResponse restoreFromFile(File file, ControlType type, String fileName) {
        // The lock is taken before the file is opened. If it cannot be taken, the restore state is
        // ended here and SYSTEM_BUSY is returned.
        Lock lock = LockManager.tryGlobalWriteLock();
        if (lock == null) {
            logger.warn("can't execute autobackup-restore, because can't get global locak");
            RestoreManager.stopRestore();
            return new OperationResponse(ErrorCode.SYSTEM_BUSY);
        }
        // The file is decrypted by the cipher stream, gunzipped, and parsed as streamed JSON, so a
        // wrong key or a corrupt file fails inside this try. The resources close in reverse order
        // before the finally block releases the lock.
        try (InputStream fileStream = new FileInputStream(file);
             CipherInputStream cipherStream = Rc4Util.wrapInput(fileStream);
             GZIPInputStream gzipStream = new GZIPInputStream(cipherStream);
             JsonParser parser = new JsonFactory().createParser(gzipStream)) {

            logger.info("try to handle the restore file in AutoBackup");
            // Two tokens are consumed before handing over the parser. For a file holding a JSON
            // object, this leaves the parser on its first field name.
            parser.nextToken();
            parser.nextToken();
            OperationResponse response = this.restoreSdnService.restore(parser);
            // A failed restore is recorded on RestoreManager before returning. The session and cache
            // handling below only runs after a successful restore.
            if (!response.success()) {
                RestoreManager.markFailed();
                return response;
            }
            // A local request keeps its own login: the current Shiro session id is passed to
            // restoreSession.
            if (type.equals(ControlType.LOCAL_WEB) || type.equals(ControlType.LOCAL_APP)) {
                String sessionId = (String) SecurityUtils.getSubject().getSession().getId();
                this.restoreSdnService.restoreSession(sessionId);
            } else {
                // For other request types, all other sessions and the user and login caches are
                // cleared. The remaining session then receives the site keys of the system root
                // user, if that user exists after the restore.
                String sessionId = SessionCache.getSessionId();
                SessionCache.clearOtherSessions(sessionId);
                UserSessionCache.clear();
                LoginSessionCache.clear();
                UserDO udo = this.userRepository.findByRoleType(UserRole.SYSTEM_ROOT.getCode());
                if (udo != null) {
                    SessionCache.updateSiteKeys(sessionId, udo.getSiteKeys());
                }
            }
            // The cast requires a successful restore response to carry a RestoreResult, which is
            // cached for later retrieval.
            RestoreResultCache.setRestoreResult((RestoreResult) response.getResult());
        } catch (Exception e) {
            logger.error("Restore from file {} error, file illegal or not exist", fileName);
            logger.error(e.getMessage(), e);
            RestoreManager.markFailed();
            return new OperationResponse(ErrorCode.RESTORE_ERROR);
        } finally {
            lock.unlock();
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * This setter and the three below supply the collaborators that are not autowired. All four
     * must be called before the operations that use them.
     */
    public void setRestoreSdnService(RestoreSdnService restoreSdnService) {
        this.restoreSdnService = restoreSdnService;
    }

    public void setScheduleService(ScheduleService scheduleService) {
        this.scheduleService = scheduleService;
    }

    public void setHwcService(HwcService hwcService) {
        this.hwcService = hwcService;
    }

    public void setAutoBackupService(AutoBackupService autoBackupService) {
        this.autoBackupService = autoBackupService;
    }

}
