/*
 * Serves the log file as a zip download and changes the root Log4j2 level at run time.
 * `exportLogs` writes either the zipped log or a plain text failure message into the response
 * stream. `switchLogLevel` copies `properties/log4j2.properties` under `eap.home` to
 * `data/properties`, with only `rootLogger.level` changed, then points the Log4j2 context at the
 * copy. The general setting service, injected by setter, supplies the time zone for the download
 * file name.
 */
package com.jaltatia.omada.service.site.servicesetting.service.impl;

import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.ZipUtil;
import com.jaltatia.omada.common.util.LogFileUtil;
import com.jaltatia.omada.manager.support.DstUtils;
import com.jaltatia.omada.manager.repository.global.setting.GeneralSettingRepoService;
import com.jaltatia.omada.service.site.servicesetting.service.LogExportService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class LogExportServiceImpl implements LogExportService {
    private static final Logger logger = LoggerFactory.getLogger(LogExportServiceImpl.class);
    /**
     * Set through `setGeneralSettingRepoService`; `exportLogs` reads the "generalSetting" time
     * zone from it.
     */
    private GeneralSettingRepoService generalSettingRepoService;

    @Override
    public void exportLogs(ResponseAdapter<?> controllerRequest) {
        try {
            // The stream is taken first, so the no-log-file message can be written into the
            // response body.
            OutputStream os = controllerRequest.getOutputStream();
            File logFile = LogFileUtil.findLogFile();
            // With no log file found, the body is plain text and no zip headers are added.
            if (logFile == null) {
                os.write("Failed to find any log file.".getBytes(StandardCharsets.UTF_8));
                return;
            }
            // The time is formatted in the global general setting's time zone with the pattern
            // `yyyy-MM-dd_HH-mm-ss`, giving names like `logs_yyyy-MM-dd_HH-mm-ss.zip`.
            String date = DstUtils.formatCurrentTime("global", generalSettingRepoService.getGeneralSetting("generalSetting").getTimeZone(), "yyyy-MM-dd_HH-mm-ss");
            // Headers are added before any zip bytes are written to the stream.
            controllerRequest.addHeader("Content-Disposition", "attachment; filename=logs_" + date + ".zip");
            controllerRequest.addHeader("Content-Type", "application/zip");
            // One archive entry, named after the log file itself.
            ZipUtil.zipFiles(os, logFile.getName(), new File[]{logFile});
        } catch (Exception e) {
            logger.warn("Failed to export server log filed.");
        }
    }

    /**
     * Returns `PARAM_ERROR` for null or unknown levels and `GENERAL_ERROR` for file problems. When
     * the level is not switchable, it returns `SUCCESS` without changing anything.
     */
    public OperationResponse switchLogLevel(String rootLogLevel) throws Exception {
        if (!OmadacType.isLogLevelSwitchable()) {
            return OperationResponse.SUCCESS;
        }
        if (rootLogLevel == null) {
            return OperationResponse.PARAM_ERROR;
        }

        // Lowercasing uses `Locale.ROOT`, so "INFO" becomes "info" whatever the default locale is.
        rootLogLevel = rootLogLevel.toLowerCase(Locale.ROOT);
        // Only debug, info, warn and error are accepted; "trace", for example, is rejected.
        if (!(rootLogLevel.equals("debug") || rootLogLevel.equals("info") || rootLogLevel.equals("warn") || rootLogLevel.equals("error"))) {
            return OperationResponse.PARAM_ERROR;
        }

        // The template path is `<eap.home>/properties/log4j2.properties`, where `eap.home` falls
        // back to the current directory.
        File originalConfigFile = new File(System.getProperty("eap.home", ".") + File.separator + "properties" + File.separator + "log4j2.properties");
        if (!originalConfigFile.exists()) {
            // The original must exist because it is the source for every rewrite.
            return new OperationResponse(ErrorCode.GENERAL_ERROR, "Failed to find original config file.", null);
        }
        // The copy lives in `<eap.home>/data/properties/log4j2.properties`.
        File alternativeConfigFile = new File(System.getProperty("eap.home", ".") + File.separator + "data" + File.separator + "properties" + File.separator + "log4j2.properties");
        File alternativeConfigFileParent = alternativeConfigFile.getParentFile();
        // 创建配置文件父目录
        if (!alternativeConfigFileParent.exists()) {
            // `mkdirs` returns false on failure, which is reported as `GENERAL_ERROR`.
            if (!alternativeConfigFileParent.mkdirs()) {
                return new OperationResponse(ErrorCode.GENERAL_ERROR, "Failed to create alternative config parent directory.", null);
            }
        }
        // 创建配置文件
        if (!alternativeConfigFile.exists()) {
            // Created empty here; `writeLogLevelConfig` then overwrites it.
            if (!alternativeConfigFile.createNewFile()) {
                return new OperationResponse(ErrorCode.GENERAL_ERROR, "Failed to create alternative config file.", null);
            }
        }
        // write config
        writeLogLevelConfig(rootLogLevel, originalConfigFile, alternativeConfigFile);
        // Reached after the copy is written and the logger context is pointed at it.
        return OperationResponse.SUCCESS;
    }

    /**
     * Each call starts again from the original file, so earlier edits to the copy are replaced;
     * only the root level differs from the original. The copy is stored before
     * `setConfigLocation`, so the reconfiguration reads the new content.
     */
    private void writeLogLevelConfig(String rootLogLevel, File originalConfigFile, File alternativeConfigFile) throws IOException {
        // 加载原始配置
        Properties properties = new Properties();
        FileInputStream originalIn = new FileInputStream(originalConfigFile);
        properties.load(originalIn);
        originalIn.close();

        // 修改配置并写入备选配置文件（仅root日志级别）
        properties.setProperty("rootLogger.level", rootLogLevel);
        FileOutputStream alternativeOut = new FileOutputStream(alternativeConfigFile);
        // The stored file begins with a comment line holding the current time.
        properties.store(alternativeOut, "This property file is modified by web request at " + new Date());
        alternativeOut.close();

        // 强制重新加载配置（使用备选配置文件）
        LoggerContext loggerContext = (LoggerContext) LogManager.getContext(false);
        // Setting a new location makes Log4j2 reconfigure from the copy. The cast needs log4j-core
        // as the active Log4j2 implementation.
        loggerContext.setConfigLocation(alternativeConfigFile.toURI());
    }

    /**
     * Setter injection for the service used in `exportLogs`.
     */
    public void setGeneralSettingRepoService(GeneralSettingRepoService generalSettingRepoService) {
        this.generalSettingRepoService = generalSettingRepoService;
    }
}
