/*
 * Writes a full controller backup as one JSON object, compressed with gzip and then encrypted
 * through a cipher stream, into the caller's stream. backup runs five phases in a fixed order:
 * main info, global types, a "sites" array, global data units and hardware config. Each phase asks
 * BackupHandlerRegistry for a handler per BackupType and casts it to the writer interface that
 * phase uses. Every phase reports progress to BackupManager and stops at the first failed
 * response. Each site's settings are written only while that site's write lock is held.
 */
package com.jaltatia.omada.backup.backup;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.jaltatia.omada.backup.AbstractStreamWriter;
import com.jaltatia.omada.backup.EntryWriter;
import com.jaltatia.omada.backup.IntFieldWriter;
import com.jaltatia.omada.backup.StreamWriter;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.backup.json.JsonStreamWriter;
import com.jaltatia.omada.backup.maininfo.OmadacMainInfoBackupUnit;
import com.jaltatia.omada.backup.model.BackupType;
import com.jaltatia.omada.backup.registry.BackupHandlerRegistry;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.restore.BackupManager;
import com.jaltatia.omada.common.util.crypto.Rc4Util;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.lock.SiteLocks;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.zip.GZIPOutputStream;

import org.bouncycastle.crypto.io.CipherOutputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class BackupServiceImpl implements BackupService {
    private static final Logger logger = LoggerFactory.getLogger(BackupServiceImpl.class);


    @Autowired
    private SiteRepository siteRepository;

    /**
     * Must be set through setOmadacMainInfoBackupUnit before backup runs, because backupMainInfo
     * calls it with no null check.
     */
    private OmadacMainInfoBackupUnit mainInfoBackupUnit;

    /** Backs up omadac data as encrypted, gzipped JSON into the stream. */
    @Override
    public OperationResponse backup(OutputStream out, int backupLevel, com.jaltatia.omada.common.omadac.restore.BackupType ctx) {
        // Resources close in reverse order (generator, then gzip, then cipher), so buffered JSON
        // is flushed before the gzip trailer is written and both pass through the cipher.
        try (CipherOutputStream cout = Rc4Util.wrapOutput(out);
             GZIPOutputStream gout = new GZIPOutputStream(cout);
             JsonGenerator generator = new JsonFactory().createGenerator(gout)) {
            JsonStreamWriter jsonStreamWriter = new JsonStreamWriter(generator);
            jsonStreamWriter.configureMapper();
            jsonStreamWriter.startObject();
            // An early return closes the streams but skips endObject and finishBackup, so the
            // output holds an unterminated object.
            OperationResponse response = backupMainInfo(jsonStreamWriter, ctx);
            if (!response.success()) {
                return response;
            }

            response = backupGlobalTypes(jsonStreamWriter, ctx);
            if (!response.success()) {
                return response;
            }

            response = backupSites(jsonStreamWriter, backupLevel);
            if (!response.success()) {
                return response;
            }

            response = backupDataUnits(jsonStreamWriter, backupLevel);
            if (!response.success()) {
                return response;
            }

            response = backupHwcConfig(jsonStreamWriter);
            if (!response.success()) {
                return response;
            }

            jsonStreamWriter.endObject();

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return OperationResponse.GENERAL_ERROR;
        }

        // Runs only after every phase succeeded and the streams have been closed.
        BackupManager.finishBackup();
        return OperationResponse.SUCCESS;
    }

    private OperationResponse backupDataUnits(JsonStreamWriter jsonStreamWriter, int backupLevel)
            throws IOException, BackupException {
        OperationResponse response = OperationResponse.SUCCESS;
        // A backupLevel of -1 or lower limits the backup to settings, and the data units are
        // skipped.
        if (backupLevel <= -1) {
            return response;
        }
        for (BackupType backupType : BackupType.getGlobalDataTypes()) {
            IntFieldWriter dataWriter = (IntFieldWriter) BackupHandlerRegistry.find(backupType);
            if (dataWriter == null) {
                logger.warn("empty backup unit in data, function key: {}", backupType);
                return new OperationResponse(ErrorCode.BACKUP_ERROR);
            }
            logger.debug("backup data, now backup {}", backupType.getKey());
            // A null site key tells the writer this is controller-wide data rather than one site's
            // data.
            dataWriter.writeIntField(jsonStreamWriter, null, backupLevel);
        }
        return OperationResponse.SUCCESS;
    }

    private OperationResponse backupHwcConfig(JsonStreamWriter jsonStreamWriter) throws IOException {
        // Hardware config is written only when OmadacType reports a hardware controller, and
        // otherwise this phase succeeds with no output.
        if (!OmadacType.isHardware()) {
            return OperationResponse.SUCCESS;
        }
        List<BackupType> hwcConfigTypeList = BackupType.getHwcConfigTypes();
        if (!CollectionUtils.isEmpty(hwcConfigTypeList)) {
            for (BackupType backupType : hwcConfigTypeList) {
                AbstractStreamWriter hwcWriter = (AbstractStreamWriter) BackupHandlerRegistry.find(backupType);
                if (hwcWriter == null) {
                    logger.warn("empty backup unit in hwc config, function key: {}", backupType);
                    return new OperationResponse(ErrorCode.BACKUP_ERROR);
                }
                logger.debug("backup data, now    backup {}", backupType.getKey());
                hwcWriter.write(jsonStreamWriter);
            }
        }
        return OperationResponse.SUCCESS;
    }

    private OperationResponse backupSites(JsonStreamWriter jsonStreamWriter, int backupLevel)
            throws IOException, BackupException {
        OperationResponse response = OperationResponse.SUCCESS;

        List<String> siteKeys = listSiteKeys();
        // The sites share 94 progress points, and the remainder is dropped: for example, 3 sites
        // give floor(31.33) = 31 each, 93 in all. With no sites the division yields infinity,
        // which the cast turns into Integer.MAX_VALUE, but the loop never runs.
        int step = (int) Math.floor(94.0 / siteKeys.size());

        jsonStreamWriter.startArray("sites");
        for (String siteKey : siteKeys) {
            // Each site becomes its own object inside the "sites" array. A failure returns before
            // endObject, leaving the array open.
            jsonStreamWriter.startObject();
            response = backupSite(jsonStreamWriter, backupLevel, siteKey);
            if (!response.success()) {
                return response;
            }
            // Site progress is always reported under MANUAL, whatever ctx the caller passed to
            // backup.
            BackupManager.finishItem(step, com.jaltatia.omada.common.omadac.restore.BackupType.MANUAL);
            jsonStreamWriter.endObject();
        }
        jsonStreamWriter.endArray();
        return response;
    }

    private OperationResponse backupSite(JsonStreamWriter jsonStreamWriter,
                                         int backupLevel, String siteKey) throws IOException, BackupException {
        OperationResponse response = OperationResponse.SUCCESS;

        // 导出网站设置时，添加网站锁
        Lock writeLock = SiteLocks.tryWriteLockDefault(siteKey);
        // A null lock means it could not be taken, so the site and the whole backup fail instead
        // of exporting settings that could be changing.
        if (writeLock == null) {
            logger.warn("get site lock on siteKey {} failed", siteKey);
            return new OperationResponse(ErrorCode.BACKUP_ERROR);
        }

        try {
            response = backupSiteSettings(jsonStreamWriter, siteKey);
            if (!response.success()) {
                return response;
            }
        } finally {
            // The lock covers only the settings writers and is released even if one throws. The
            // site data below is written without it.
            writeLock.unlock();
        }

        // Data is written only for levels of 0 and above, with the same threshold as
        // backupDataUnits.
        if (backupLevel > -1) {
            response = backupSiteData(jsonStreamWriter, siteKey, backupLevel);
            if (!response.success()) {
                return response;
            }
        }

        return response;
    }

    @Override
    public OperationResponse backupMainInfo(JsonStreamWriter jsonStreamWriter, com.jaltatia.omada.common.omadac.restore.BackupType ctx)
            throws IOException, BackupException {
        // Main info is written first, before any other field of the top-level object, and counts
        // as one progress point.
        mainInfoBackupUnit.write(jsonStreamWriter);
        BackupManager.finishItem(1, ctx);
        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse backupGlobalTypes(JsonStreamWriter jsonStreamWriter, com.jaltatia.omada.common.omadac.restore.BackupType ctx)
            throws IOException, BackupException {
        // 导出全局数据
        List<BackupType> globalTypeList = BackupType.getGlobalTypes();
        for (BackupType backupType : globalTypeList) {
            // Global types must resolve to StreamWriter. Each type written adds one progress point
            // under the caller's ctx.
            StreamWriter globalWriter = (StreamWriter) BackupHandlerRegistry.find(backupType);
            if (globalWriter == null) {
                logger.warn("empty backup unit in global, function key: {}", backupType.getKey());
                return new OperationResponse(ErrorCode.BACKUP_ERROR);
            }
            globalWriter.write(jsonStreamWriter);
            BackupManager.finishItem(1, ctx);
        }
        return OperationResponse.SUCCESS;
    }


    @Override
    public OperationResponse backupSiteSettings(JsonStreamWriter jsonStreamWriter, String key)
            throws IOException, BackupException {
        // 导出 settings 数据
        List<BackupType> settingTypeList = BackupType.getSiteSettingTypes();
        for (BackupType backupType : settingTypeList) {
            // Settings handlers are EntryWriter. They receive both the site key and the type, so
            // one writer can serve several types.
            EntryWriter settingWriter = (EntryWriter) BackupHandlerRegistry.find(backupType);
            if (settingWriter == null) {
                logger.warn("empty backup unit in setting, function key: {}", backupType);
                return new OperationResponse(ErrorCode.BACKUP_ERROR);
            }
            logger.debug("backup setting, now backup {}", backupType.getKey());
            settingWriter.writeEntry(jsonStreamWriter, key, backupType);
        }
        return OperationResponse.SUCCESS;
    }

    private OperationResponse backupSiteData(JsonStreamWriter jsonStreamWriter, String siteKey, int backupLevel)
            throws IOException, BackupException {
        List<BackupType> siteDataTypeList = BackupType.getSiteDataTypes();
        // 导出 data 数据
        for (BackupType backupType : siteDataTypeList) {
            // The same IntFieldWriter contract as backupDataUnits applies, but scoped to one site
            // through siteKey.
            IntFieldWriter dataWriter = (IntFieldWriter) BackupHandlerRegistry.find(backupType);
            if (dataWriter == null) {
                logger.warn("empty backup unit in data, function key: {}", backupType);
                return new OperationResponse(ErrorCode.BACKUP_ERROR);
            }
            logger.debug("backup data, now backup {}", backupType.getKey());
            dataWriter.writeIntField(jsonStreamWriter, siteKey, backupLevel);
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Keys come back in repository order, which sets the order of the "sites" array. An empty
     * repository only logs a warning and yields an empty list.
     */
    public List<String> listSiteKeys() {
        List<SiteDO> siteDoList = siteRepository.findAll();
        if (CollectionUtils.isEmpty(siteDoList)) {
            logger.warn("empty site list");
        }
        List<String> siteKeys = new LinkedList<>();
        for (SiteDO found : siteDoList) {
            siteKeys.add(found.getKey());
        }
        return siteKeys;
    }

    /**
     * Setter injection for the main-info unit, unlike siteRepository, which is autowired.
     */
    public void setOmadacMainInfoBackupUnit(OmadacMainInfoBackupUnit mainInfoBackupUnit) {
        this.mainInfoBackupUnit = mainInfoBackupUnit;
    }
}
