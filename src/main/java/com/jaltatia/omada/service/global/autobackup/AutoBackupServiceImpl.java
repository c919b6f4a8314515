/*
 * Runs scheduled automatic backups of controller configuration into a directory and keeps that
 * directory within limits. runAutoBackup reads the stored schedule, resolves and creates the
 * target directory, checks free space, streams a backup into a new timestamped .cfg file, then
 * calls pruneBackups on the same directory. pruneBackups relies on listBackupFiles, which admits
 * only names matching BACKUP_FILE_PATTERN and takes each file's backup time from its name. The
 * oldest file by that time is deleted first, by file count and, on one controller type's default
 * directory, by total size. The repositories are autowired, while hwcService and backupService
 * come from setters.
 */
package com.jaltatia.omada.service.global.autobackup;

import com.jaltatia.omada.apigateway.api.service.backup.AutoBackupFileVO;
import com.jaltatia.omada.backup.backup.BackupService;
import com.jaltatia.omada.cloud.hwc.HwcService;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.restore.BackupType;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.global.setting.AutoBackupScheduleDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.AutoBackupScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.global.setting.GeneralSettingRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class AutoBackupServiceImpl implements AutoBackupService {

    private static final Logger logger = LoggerFactory.getLogger(AutoBackupServiceImpl.class);

    @Autowired
    private AutoBackupScheduleRepository autoBackupScheduleRepository;

    @Autowired
    private GeneralSettingRepository generalSettingRepository;

    /**
     * Set only through setHwcService; runAutoBackup dereferences it without a null check, so the
     * setter must run before the first backup.
     */
    private HwcService hwcService;

    /**
     * Set only through setBackupService and used by runAutoBackup without a null check, so it must
     * be set before the first backup.
     */
    private BackupService backupService;

    private static final long BYTES_PER_KB = 1024;
    private static final long BYTES_PER_MB = BYTES_PER_KB * 1024;
    private static final long BYTES_PER_GB = BYTES_PER_MB * 1024;

    /**
     * Bounds each prune loop; because the loops test loopCount <= MAX_PRUNE_ATTEMPTS, each loop
     * deletes at most 51 files per call.
     */
    private static final int MAX_PRUNE_ATTEMPTS = 50;

    /**
     * Accepted file names:
     * autobackup_${retention}_yyyyMMdd_HHmm.cfg
     * autobackup_${retention}_${date.getTime()}.cfg
     * <p>
     * Example: autobackup_7days_1610608530000.cfg
     */
    private Pattern BACKUP_FILE_PATTERN = Pattern.compile("^autobackup_(((7|30|60|90|180|365)days)|SettingsOnly|NoLimit)_[0-9]{4}((0[1-9])|(1[0-2]))((0[1-9])|((1|2)[0-9])|30|31)_(((0|1)[0-9])|(2[0-3]))(([0-5])([0-9]))\\.cfg$"
            + "|^autobackup_(((7|30|60|90|180|365)days)|SettingsOnly|NoLimit)_\\d{13}\\.cfg$");

    /**
     * Pruning afterwards runs on every path that gets past the free-space check, with the new file
     * already counted. The size cap passed is 2147483648 bytes, which is 2 GB by BYTES_PER_GB, and
     * the default directory is the eap.home property plus /data/autobackup.
     */
    @Override
    public void runAutoBackup() {
        AutoBackupScheduleDO autoBackupScheduleDO = autoBackupScheduleRepository.findById("autoBackupSchedule")
                .orElse(null);
        // A missing schedule record, or a status that is null or false, skips the run.
        if (autoBackupScheduleDO == null || !Boolean.TRUE.equals(autoBackupScheduleDO.getStatus())) {
            logger.warn("auto backup not enable, can't backup file.");
            return;
        }
        // An empty resolved path ends the run before any directory or file is touched.
        String filePath = hwcService.getAutoBackupPath(autoBackupScheduleDO.getPath(), true);
        if (StringUtil.isEmpty(filePath)) {
            logger.warn("Auto backup path is null");
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            logger.debug("file-autobackup does not exist. Try to create");
            // On software installs mkdir creates only the last path element, so the parent must
            // already exist; elsewhere hwcService creates it, and a directory that still does not
            // exist reports zero free space below.
            if (OmadacType.isSoftware()) {
                if (!file.mkdir()) {
                    logger.warn("can not create directory for auto backup");
                    return;
                }
            } else {
                hwcService.createDirectory(filePath);
            }
        }

        // create the new auto backup file
        int retention = autoBackupScheduleDO.getRetention();
        String fileName = buildFileName(retention);
        logger.debug("auto backup fileName: {}", fileName);

        // auto backup if space of the storage is enough, the threshold is 500M
        long freeSpace = file.getFreeSpace();
        // 500 * BYTES_PER_MB is 524,288,000 bytes; below that no file is created and the
        // AUTO_BK_FL and RO_O_SS events are logged.
        if (freeSpace < 500 * BYTES_PER_MB) {
            logger.warn("auto backup failed fileName: {}, freeSpace {}.", fileName, freeSpace);
            OmadaLogger.log(LogEnum.AUTO_BK_FL, fileName);
            OmadaLogger.log(LogEnum.RO_O_SS);
            return;
        }
        String fullPathFileName = filePath + File.separator + fileName;
        // Opening the stream creates the file, so a failed backup still leaves it on disk;
        // try-with-resources closes the stream on every outcome.
        try (OutputStream output = new FileOutputStream(fullPathFileName)) {
            OperationResponse resp = backupService.backup(output, retention, BackupType.AUTO);
            if (!resp.success()) {
                OmadaLogger.log(LogEnum.AUTO_BK_FL, fileName);
            } else {
                OmadaLogger.log(LogEnum.AUTO_BK_OK, fileName);
            }
        } catch (IOException e) {
            logger.error(e.toString(), e);
        }

        // prune backups
        pruneBackups(filePath, System.getProperty("eap.home") + "/data/autobackup", autoBackupScheduleDO, OmadacType.getCurrent(), 2147483648L);
    }

    /**
     * Lists the directory once and then trims that in-memory list as files are deleted, so both
     * loops see the deletions made by the count loop.
     */
    @Override
    public void pruneBackups(String filePath, String defaultPath, AutoBackupScheduleDO autoBackupScheduleDO, OmadacType.OmadacTypeEnum omadacTypeEnum, long defaultTotalSize) {
        // get list
        List<AutoBackupFileVO> backupFileVOList = listBackupFiles(filePath);
        // An empty list, from an empty, missing or unreadable directory, leaves nothing to prune.
        if (CollectionUtils.isEmpty(backupFileVOList)) {
            return;
        }

        // prune on file count
        int loopCount;
        // Each pass deletes the oldest file and drops it from the list, so 12 files with
        // maxNumberOfFile 10 take two passes.
        for (loopCount = 0; loopCount <= MAX_PRUNE_ATTEMPTS && backupFileVOList.size() > autoBackupScheduleDO.getMaxNumberOfFile(); ++loopCount) {
            deleteOldestBackup(backupFileVOList, filePath);
        }

        // prune on total size
        if (omadacTypeEnum.equals(OmadacType.OmadacTypeEnum.OC300_V1) && filePath.equals(defaultPath)) {
            for (loopCount = 0; loopCount <= MAX_PRUNE_ATTEMPTS && totalBackupSize(backupFileVOList, filePath) > defaultTotalSize; ++loopCount) {
                deleteOldestBackup(backupFileVOList, filePath);
            }
        }
    }

    /**
     * Picks the smallest backupTime; names whose date fails to parse carry 0 and so go first. The
     * entry leaves the list even when the delete returns GENERAL_ERROR, which keeps the prune
     * loops moving.
     */
    private void deleteOldestBackup(List<AutoBackupFileVO> files, String filePath) {
        AutoBackupFileVO toDelete = files.stream()
                .min(Comparator.comparing(AutoBackupFileVO::getBackupTime))
                .orElse(null);
        if (toDelete != null) {
            deleteBackupFile(filePath + File.separator + toDelete.getFileName());
            files.remove(toDelete);
        }
    }

    /**
     * Sums the on-disk lengths of listed files that still exist as regular files, so missing
     * entries count as zero; the long total is returned widened to double.
     */
    private static double totalBackupSize(List<AutoBackupFileVO> files, String filePath) {
        long allFileSize = 0L;
        for (AutoBackupFileVO vo : files) {
            File p = new File(filePath +  File.separator + vo.getFileName());
            if (p.exists() && p.isFile()) {
                allFileSize += p.length();
            }
        }
        logger.debug("auto backup allFileSize: {}", allFileSize);
        return allFileSize;
    }

    /**
     * Returns an empty list, never null, for a missing or non-directory path or when list() yields
     * null.
     */
    @Override
    public List<AutoBackupFileVO> listBackupFiles(String backupFilePath) {
        File backupFileDirectory = new File(backupFilePath);
        List<AutoBackupFileVO> backupFiles = new ArrayList<>();
        if (backupFileDirectory.exists() && backupFileDirectory.isDirectory()) {
            // find backup files matching the name pattern
            String[] filenames = backupFileDirectory.list();
            if (null == filenames) {
                return backupFiles;
            }
            for (String filename : filenames) {
                if (StringUtils.isEmpty(filename)) {
                    continue;
                }
                // Names matching neither form of the pattern, including ones with other retention
                // values, are skipped and so are never shown or pruned.
                Matcher matchedFile = BACKUP_FILE_PATTERN.matcher(filename);
                if (!matchedFile.matches()) {
                    continue;
                }
                logger.debug("Filename {} is valid", filename);
                File autoBackupFile = new File(backupFilePath + File.separator + filename);
                AutoBackupFileVO autoBackupFileVO = new AutoBackupFileVO();
                autoBackupFileVO.setFileName(filename);
                // File.length is read twice: once formatted for display and once as raw bytes for
                // fileSize.
                autoBackupFileVO.setSize(formatFileSize(autoBackupFile.length()));
                autoBackupFileVO.setFileSize(autoBackupFile.length());
                // backup time is taken from the file name
                autoBackupFileVO.setBackupTime(parseBackupTime(filename));
                backupFiles.add(autoBackupFileVO);
            }
        }
        // reverse the directory listing order
        Collections.reverse(backupFiles);
        // File.list order is left unspecified by the platform, so the reversed order is not a time
        // order; pruning sorts by backupTime instead.
        return backupFiles;
    }

    @Override
    public OperationResponse deleteBackupFile(String backupFilePath) {
        // A path that is already gone still yields SUCCESS because deleteIfExists just returns
        // false; only an IOException, such as deleting a non-empty directory, gives GENERAL_ERROR.
        Path delAutoBackupFilePath = Paths.get(backupFilePath);
        try {
            if (Files.deleteIfExists(delAutoBackupFilePath)) {
                logger.info("Delete auto backup file {} succeed.", backupFilePath);
            }
        } catch (IOException e) {
            logger.warn("Can not delete auto backup file {} ", backupFilePath);
            logger.warn(e.getMessage(), e);
            return OperationResponse.GENERAL_ERROR;
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Generate backupFileName according to retention.
     */

    private String buildFileName(int retention) {
        // build file name
        String days = null;
        // -1 maps to SettingsOnly, 0 to NoLimit and 7 to 7days. Only 7, 30, 60, 90, 180 and 365
        // give names BACKUP_FILE_PATTERN accepts, and the 13-digit millisecond suffix leads to the
        // three-part branch of parseBackupTime.
        if (retention == -1) {
            days = "SettingsOnly";
        } else if (retention == 0) {
            days = "NoLimit";
        } else {
            days = retention + "days";
        }
        return "autobackup_" + days + "_" + System.currentTimeMillis() + ".cfg";
    }

    /**
     * format file size
     */
    private String formatFileSize(long size) {
        // Uses binary units with up to two decimals: 1023 gives 1023 B, 1536 gives 1.5 KB and
        // 1572864 gives 1.5 MB.
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < BYTES_PER_KB) {
            return df.format(size) + " B";
        }
        if (size < BYTES_PER_MB) {
            return df.format((size * 1.0) / BYTES_PER_KB) + " KB";
        }
        if (size < BYTES_PER_GB) {
            return df.format((size * 1.0) / BYTES_PER_MB) + " MB";
        }
        return df.format((size * 1.0) / BYTES_PER_GB) + " GB";
    }

    /**
     * Parse backup time according to filename
     */
    private Long parseBackupTime(String fileName) {
        // Called only on names that passed BACKUP_FILE_PATTERN, so a dot and at least three
        // underscore-separated parts are present.
        fileName = fileName.substring(0, fileName.lastIndexOf('.'));
        String[] split = fileName.split("_");
        // Three parts means the epoch-millisecond form; otherwise it is the four-part
        // yyyyMMdd_HHmm form.
        if (split.length == 3) {
            // autobackup_7days_1610608530000.cfg
            return Long.parseLong(split[2]);
        } else {
            // autobackup_7days_20210114_1446.cfg  ->  01/14/2021 14:46
            String yearMonthDay = split[2];
            String hourMinute = split[3];
            String year = yearMonthDay.substring(0, 4);
            String month = yearMonthDay.substring(4, 6);
            String day = yearMonthDay.substring(6, 8);
            String hour = hourMinute.substring(0, 2);
            String min = hourMinute.substring(2, 4);

            String dateTime = month + "/" + day + "/" + year + " " + hour + ":" + min;
            try {
                // SimpleDateFormat parses in the JVM default time zone, not the zone from
                // getTimeZone; a failure yields 0, which makes that file the first one pruned.
                return new SimpleDateFormat("MM/dd/yyyy HH:mm").parse(dateTime).getTime();
            } catch (Exception e) {
                logger.error("Parse date format {} error", dateTime);
                logger.error(e.getMessage(), e);
                return 0L;
            }
        }
    }

    @Override
    public String getTimeZone() {
        // Returns null when the generalSetting record is absent, so callers must handle a null
        // zone.
        GeneralSettingDO generalSettingDO = generalSettingRepository.findById("generalSetting").orElse(null);
        if (generalSettingDO == null) {
            logger.warn("empty generalSettingDO");
            return null;
        }
        return generalSettingDO.getTimeZone();
    }

    public void setHwcService(HwcService hwcService) {
        this.hwcService = hwcService;
    }

    public void setBackupService(BackupService backupService) {
        this.backupService = backupService;
    }
}
