/*
 * Gathers the global settings (general setting, certificate, history retention, mail server, UI
 * interface and site scenario) from their repositories into one OmadacSettingDTO and writes it as
 * a single OMADAC_SETTING backup entry. Each setting is looked up under its own fixed id, and an
 * absent one leaves its DTO field null rather than failing the backup. The certificate is copied
 * into a CertificateDTO, and when it is enabled the keystore file under eap.home is read and
 * stored as Base64 text inside it. The entry is written once, after every lookup has finished.
 */
package com.jaltatia.omada.service.global.backup.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.io.BackupWriter;
import com.jaltatia.omada.backup.constant.RestoreKey;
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
import com.jaltatia.omada.domain.repository.omada.global.setting.GlobalSettingRepository;
import com.jaltatia.omada.domain.repository.omada.global.setting.MailServerRepository;
import com.jaltatia.omada.domain.repository.omada.global.setting.SiteScenarioRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.UIInterfaceRepository;
import com.jaltatia.omada.service.dto.CertificateDTO;
import com.jaltatia.omada.service.dto.OmadacSettingDTO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class OmadacSettingBackupUnit extends BackupUnit {

    /**
     * Used only to warn when the keystore file cannot be read.
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(OmadacSettingBackupUnit.class);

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
     * Unlike the other repositories, this one is queried by id and entry class and returns the
     * entity directly rather than an Optional.
     */
    @Autowired
    private GlobalSettingRepository globalSettingRepository;

    @Override
    public void backup(BackupWriter output) throws IOException {
        // Collects the global settings into one DTO written under OMADAC_SETTING. A setting that
        // is not found leaves its field null.
        OmadacSettingDTO omadacSettingDTO = new OmadacSettingDTO();

        Optional<GeneralSettingDO> generalSettingOptional = generalSettingRepository.findById("generalSetting");
        if (generalSettingOptional.isPresent()) {
            omadacSettingDTO.setGeneralSetting(generalSettingOptional.get());
        }
        Optional<CertificateDO> certificateOptional = certificateRepository.findById("certificate");
        if (certificateOptional.isPresent()) {
            CertificateDO certificateDO = certificateOptional.get();
            CertificateDTO certificate = new CertificateDTO();
            // fromDO copies the stored certificate fields; the branch below then either adds the
            // file contents or blanks the id and name.
            certificate.fromDO(certificateDO);
            // Only an enabled certificate carries the encoded keystore contents. If reading fails,
            // a warning is logged and the certificate is written without its file.
            if (Boolean.TRUE.equals(certificateDO.getEnable())) {
                // If eap.home is unset, the concatenation yields a path starting with "null", and
                // the read failure is handled by the catch below.
                String eapHomePath = System.getProperty("eap.home");
                String cerPath = eapHomePath + "/data/cer/" + "jetty.jks";
                File certificateFile = new File(cerPath);
                // The try-with-resources closes the file stream whether or not copying succeeds,
                // and the whole keystore is buffered in memory before it is encoded.
                try (InputStream in = new FileInputStream(certificateFile)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    IOUtils.copy(in, out);
                    // Standard Base64 turns the binary keystore into text: every 3 bytes become 4
                    // characters, so a 3000-byte file becomes a 4000-character string.
                    String cerStream = Base64Util.encodeStandard(out.toByteArray());
                    certificate.setFileStream(cerStream);
                } catch (Exception e) {
                    // Catching Exception covers a missing file as well as a read error, so the
                    // backup carries on and this block sets no fileStream on the certificate.
                    LOGGER.warn("Error occured when loading ssl certificate file: {}", e);
                }
            } else {
                // A disabled certificate is written with its id and name cleared.
                certificate.setCerId(null);
                certificate.setCerName(null);
            }
            // Reached from both branches, so a certificate record that exists is always included
            // in the DTO.
            omadacSettingDTO.setCertificate(certificate);
        }
        // Set even when the lookup returns null; the DTO field then stays null.
        HistoryRetentionDO historyRetention = globalSettingRepository
                .findByIdAndEntryClass("history", HistoryRetentionDO.class);
        omadacSettingDTO.setHistoryRetention(historyRetention);
        Optional<MailServerDO> mailServerOptional = mailServerRepository.findById("mailServer");
        if (mailServerOptional.isPresent()) {
            MailServerDO mailServer = mailServerOptional.get();
            omadacSettingDTO.setMailServer(mailServer);
        }
        Optional<UIInterfaceDO> uiInterfaceOptional = uiInterfaceRepository.findById("uiInterface");
        if (uiInterfaceOptional.isPresent()) {
            UIInterfaceDO uiInterfaceDO = uiInterfaceOptional.get();
            omadacSettingDTO.setUiInterface(uiInterfaceDO);
        }
        // Site scenario is backed up here, although OmadacSettingRestoreAssistUnit neither
        // snapshots nor clears it.
        Optional<SiteScenarioDO> siteScenarioOptional = siteScenarioRepository.findById("siteScenario");
        if (siteScenarioOptional.isPresent()) {
            omadacSettingDTO.setSiteScenario(siteScenarioOptional.get());
        }
        // Written under the key string of OMADAC_SETTING; the restore assist unit keeps its own
        // snapshot of the same DTO type under the RestoreKey itself.
        output.writeEntry(RestoreKey.OMADAC_SETTING.getKey(), omadacSettingDTO);
    }
}
