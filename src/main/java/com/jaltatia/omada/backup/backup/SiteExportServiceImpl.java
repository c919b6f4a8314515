/*
 * Streams one site's export as a single JSON object. The JSON goes through gzip compression and
 * then through the cipher stream from Rc4Util.wrapOutput into the caller's stream. exportSite
 * opens the object and writes three parts in order: the main info from omadacMainInfoBackupUnit,
 * the site's device MAC list from deviceRepository, and the settings written by backupService. It
 * then closes the object. backupService and omadacMainInfoBackupUnit arrive through setters and
 * must be set before exportSite runs. BackupManager is told when the main-info item is done and,
 * once the streams are closed, that the backup finished.
 */
package com.jaltatia.omada.backup.backup;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.jaltatia.omada.backup.json.JsonStreamWriter;
import com.jaltatia.omada.backup.maininfo.OmadacMainInfoBackupUnit;
import com.jaltatia.omada.backup.model.BackupType;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.restore.BackupManager;
import com.jaltatia.omada.common.util.crypto.Rc4Util;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.bouncycastle.crypto.io.CipherOutputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 核心能力类，用来处理Omada站点的导出方法。
 *
 * PS： 使用KeepClassNameAndSetter修饰类名，保证类名和setter不被混淆
 */
@KeepClassNameAndSetter
public class SiteExportServiceImpl implements SiteExportService {

    private static final Logger LOGGER = LoggerFactory.getLogger(SiteExportServiceImpl.class);

    /**
     * 持久化存储记录Mac的Repo
     */
    @Autowired
    private DeviceRepository deviceRepository;

    /**
     * Writes the site's settings and resources into the open object; injected through
     * setBackupService rather than autowired.
     */
    private BackupService backupService;
    /**
     * 需要导出的站点的主要信息
     */
    private OmadacMainInfoBackupUnit omadacMainInfoBackupUnit;

    /**
     * 立即（同步）导出站点的方法，入参分别为准备导出的站点的siteKey值，已经初始化好并开启的备份输出流。
     *
     * @param siteKey      准备导出的站点的siteKey值
     * @param outputStream 已经初始化好并开启的备份输出流
     * @return 成功或失败的响应体<{@link OperationResponse#success()}>
     */
    @Override
    public OperationResponse exportSite(String siteKey, OutputStream outputStream) {
        LOGGER.info("SiteExport begin, ExportedSiteKey:{}.", siteKey);

        // The resources close in reverse order: the generator flushes into gzip, gzip writes its
        // trailer into the cipher stream, and the cipher stream closes last. The three layers must
        // stay declared in this order for the output to be complete and decodable.
        try (CipherOutputStream cipherOutputStream = Rc4Util.wrapOutput(outputStream);
             GZIPOutputStream gzipOutputStream = new GZIPOutputStream(cipherOutputStream);
             JsonGenerator jsonStreamGenerator = new JsonFactory().createGenerator(gzipOutputStream)) {

            // configureMapper runs before startObject so the writer is set up before the first
            // token; every later write lands inside this one top-level object.
            JsonStreamWriter jsonStreamWriter = new JsonStreamWriter(jsonStreamGenerator);
            jsonStreamWriter.configureMapper();
            jsonStreamWriter.startObject();

            // 导出站点主要信息
            OperationResponse operationResponse = writeMainInfo(jsonStreamWriter, com.jaltatia.omada.common.omadac.restore.BackupType.MANUAL);
            // A failed step returns at once. The streams still close, but
            // BackupManager.finishBackup is skipped, and whatever was already written remains in
            // the caller's stream.
            if (!operationResponse.success()) {
                return operationResponse;
            }

            // 导出站点的devices信息
            writeDeviceMacs(jsonStreamWriter, siteKey);
            if (!operationResponse.success()) {
                return operationResponse;
            }

            // 导出站点的各种Json Config、资源文件，并获取响应
            operationResponse = backupService.backupSiteSettings(jsonStreamWriter, siteKey);
            if (!operationResponse.success()) {
                return operationResponse;
            }

            // Closes the object opened by startObject; reached only when every step returned
            // success.
            jsonStreamWriter.endObject();
        } catch (IOException e) {
            LOGGER.error("siteExport error");
            // An IOException from any write or close ends the export here, so finishBackup is not
            // called.
            return OperationResponse.GENERAL_ERROR;
        }

        // Sits after the try block, so it runs only once all three streams have been closed.
        BackupManager.finishBackup();

        LOGGER.info("SiteExport end, ExportedSiteKey:{}.", siteKey);
        return OperationResponse.SUCCESS;
    }

    /**
     * Writes the main info, then reports item 1 to BackupManager under the given backup type;
     * returns SUCCESS unless an IOException propagates.
     */
    private OperationResponse writeMainInfo(JsonStreamWriter jsonStreamWriter, com.jaltatia.omada.common.omadac.restore.BackupType restoreContext) throws IOException {
        omadacMainInfoBackupUnit.writeSiteExport(jsonStreamWriter);
        BackupManager.finishItem(1, restoreContext);
        return OperationResponse.SUCCESS;
    }

    /**
     * Copies the site's MAC list into a new ArrayList and writes it under the DEVICE_BRIEF_INFO
     * key; returns SUCCESS unless an IOException propagates.
     */
    private OperationResponse writeDeviceMacs(JsonStreamWriter jsonStreamWriter, String siteKey) throws IOException {
        List<?> deviceMacs = new ArrayList<>(deviceRepository.listMacsBySite(siteKey));
        jsonStreamWriter.writeObject(BackupType.DEVICE_BRIEF_INFO.getKey(), deviceMacs);
        return OperationResponse.SUCCESS;
    }

    public void setBackupService(BackupService backupService) {
        this.backupService = backupService;
    }

    public void setOmadacMainInfoBackupUnit(OmadacMainInfoBackupUnit omadacMainInfoBackupUnit) {
        this.omadacMainInfoBackupUnit = omadacMainInfoBackupUnit;
    }
}
