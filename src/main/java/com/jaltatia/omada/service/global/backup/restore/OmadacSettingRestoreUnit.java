/*
 * Restores controller-wide settings from a backup in two phases. The reader-based restore
 * deserializes one OmadacSettingDTO and hands it to ValueCache, and writes nothing to the
 * database. The object-based restore takes such a DTO and saves each part that is present, in this
 * order: general, mail server, UI interface, site scenario, history retention, certificate.
 * saveCertificate writes the keystore file first when the certificate is enabled, then saves the
 * certificate record. The history retention service is injected through its setter rather than by
 * @Autowired, so it must be set before a backup with a history retention part is restored.
 */
package com.jaltatia.omada.service.global.backup.restore;

import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.dto.GeneralSettingRestoreResDTO;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.crypto.Base64Util;
import com.jaltatia.omada.domain.entity.omada.global.setting.CertificateDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.HistoryRetentionDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.MailServerDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.SiteScenarioDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.UIInterfaceDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.CertificateRepository;
import com.jaltatia.omada.domain.repository.omada.global.setting.GeneralSettingRepository;
import com.jaltatia.omada.domain.repository.omada.global.setting.MailServerRepository;
import com.jaltatia.omada.domain.repository.omada.global.setting.SiteScenarioRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.UIInterfaceRepository;
import com.jaltatia.omada.manager.repository.global.setting.HistoryRetentionRepoService;
import com.jaltatia.omada.service.dto.CertificateDTO;
import com.jaltatia.omada.service.dto.OmadacSettingDTO;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.cache.ValueCache;
/**
 * Restore runs in two steps. restore() only reads the settings from the backup and parks them in
 * ValueCache under RestoreKey.OMADAC_SETTING. restore() takes that object and writes each part to its
 * repository.
 */
@KeepClassNameAndSetter
public class OmadacSettingRestoreUnit extends RestoreUnit {

    private static final Logger logger = LoggerFactory.getLogger(OmadacSettingRestoreUnit.class);

    @Autowired
    private GeneralSettingRepository generalSettingRepository;
    @Autowired
    private CertificateRepository certificateRepository;
    @Autowired
    private MailServerRepository mailServerRepository;
    @Autowired
    private UIInterfaceRepository uiInterfaceRepository;
    @Autowired
    private SiteScenarioRepository siteScenarioRepository;
    /**
     * Only the setter at the bottom of the class assigns this field. Without it, a DTO with a
     * non-null history retention fails with a NullPointerException after the earlier parts were
     * already saved.
     */
    private HistoryRetentionRepoService historyRetentionRepoService;

    /**
     * The ids array and resultMap are not used in this phase. An IOException from the reader
     * propagates before anything is cached.
     */
    public void restore(BackupReader backupReader, String[] s, Map<RestoreKey, Object> resultMap) throws IOException {
        OmadacSettingDTO omadacSettingDTO = (OmadacSettingDTO) backupReader.readObject(OmadacSettingDTO.class);
        ValueCache.put(RestoreKey.OMADAC_SETTING,omadacSettingDTO);

    }

    /**
     * The setting must be an OmadacSettingDTO, or the cast throws ClassCastException; ids is
     * unused. Parts are saved one after another, so an exception partway through leaves the
     * earlier parts already written.
     */
    public void restore(Object setting, String[] ids, Map<RestoreKey, Object> resultMap) throws IOException {
        OmadacSettingDTO omadacSettingDTO = (OmadacSettingDTO) setting;
        GeneralSettingDO generalSettingDO = omadacSettingDTO.getGeneralSetting();
        // A null part is skipped, which leaves the stored value for that part as it was; the same
        // rule applies to every part below.
        if (generalSettingDO != null) {
            generalSettingRepository.save(generalSettingDO);
        }

        MailServerDO mailServerDO = omadacSettingDTO.getMailServer();
        if (mailServerDO != null) {
            mailServerRepository.save(mailServerDO);
        }

        UIInterfaceDO uiInterfaceDO = omadacSettingDTO.getUiInterface();
        if (uiInterfaceDO != null) {
            uiInterfaceRepository.save(uiInterfaceDO);
        }

        SiteScenarioDO siteScenarioDO = omadacSettingDTO.getSiteScenario();
        if (siteScenarioDO != null) {
            siteScenarioRepository.save(siteScenarioDO);
        }

        HistoryRetentionDO historyRetentionDO = omadacSettingDTO.getHistoryRetention();
        if (historyRetentionDO != null) {
            historyRetentionRepoService.saveHistoryRetention(historyRetentionDO);
        }

        CertificateDTO certificateDTO = omadacSettingDTO.getCertificate();
        if (certificateDTO != null) {
            saveCertificate(certificateDTO);
        }

        // computeIfAbsent adds an empty GeneralSettingRestoreResDTO only when the key is not yet
        // in the map, so an existing result entry is kept, not replaced.
        resultMap.computeIfAbsent(RestoreKey.OMADAC_SETTING, e -> new GeneralSettingRestoreResDTO());
    }

    private void saveCertificate(CertificateDTO certificateDTO) {
        CertificateDO certificateDO = certificateDTO.toDO();
        // Boolean.TRUE.equals treats a null enable flag like false, so null and false both take
        // the else branch.
        if (Boolean.TRUE.equals(certificateDO.getEnable())) {
            //将证书保存到相应目录
            try {
                String eapHome = System.getProperty("eap.home");
                // For example, eap.home set to /opt/ctl gives the directory /opt/ctl/data/cer/ and
                // the file /opt/ctl/data/cer/jetty.jks.
                String fileSaveDir = eapHome + "/data/cer/";

                // Creating a File object
                File file = new File(fileSaveDir);
                // 文件不存在则创建文件，先创建目录
                if (!file.exists()) {
                    // The result of mkdir is not checked; if the directory still does not exist,
                    // opening the output stream below throws and the catch block logs it.
                    file.mkdir();
                }
                // The certificate's file stream holds the keystore content as standard Base64, and
                // it is decoded in full into memory here.
                byte[] prikey = Base64Util.decodeStandard(certificateDTO.getFileStream());
                // Opening FileOutputStream truncates any existing jetty.jks, so the restored bytes
                // replace the current keystore completely.
                try (FileOutputStream fos = new FileOutputStream(fileSaveDir + "jetty.jks")) {
                    try (InputStream is = new ByteArrayInputStream(prikey)) {
                        // Copies in 1024-byte chunks until read returns -1. For example, 2500
                        // decoded bytes are written as 1024, 1024 and 452.
                        byte[] buffer = new byte[1024];
                        int count;
                        while ((count = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, count);
                            fos.flush();
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while writing the file is logged and swallowed, so the certificate
                // record below is still saved.
                logger.warn("Error occured when saving ssl certificate file: {}", e);
            }
        } else {
            // A disabled certificate is saved without its id and name.
            certificateDO.setCerId(null);
            certificateDO.setCerName(null);
        }
        // Runs on both branches, after the file write when the certificate is enabled.
        certificateRepository.save(certificateDO);
    }

    public void setHistoryRetentionRepoService(HistoryRetentionRepoService historyRetentionRepoService) {
        this.historyRetentionRepoService = historyRetentionRepoService;
    }

}
