/*
 * Protects the global settings around a restore: saveSnapshot captures the current general
 * setting, certificate, history retention, mail server and UI interface into an OmadacSettingDTO
 * in restoredData, clear deletes them and empties the DST info cache, and restoreSnapshot writes
 * the captured parts back. restoreSnapshot needs saveSnapshot to have stored the DTO under
 * OMADAC_SETTING first, as it reads that DTO's fields without checking the DTO itself. History
 * retention goes through HistoryRetentionRepoService, which has to be set before clear or either
 * snapshot method runs.
 */
package com.jaltatia.omada.service.global.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.global.setting.CertificateDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.HistoryRetentionDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.MailServerDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.UIInterfaceDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.CertificateRepository;
import com.jaltatia.omada.domain.repository.omada.global.setting.GeneralSettingRepository;
import com.jaltatia.omada.domain.repository.omada.global.setting.MailServerRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.UIInterfaceRepository;
import com.jaltatia.omada.manager.cache.dst.DstInfoCacheManager;
import com.jaltatia.omada.manager.repository.global.setting.HistoryRetentionRepoService;
import com.jaltatia.omada.service.dto.CertificateDTO;
import com.jaltatia.omada.service.dto.OmadacSettingDTO;

import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class OmadacSettingRestoreAssistUnit extends RestoreAssistUnit {

    @Autowired
    private GeneralSettingRepository generalSettingRepository;

    @Autowired
    private CertificateRepository certificateRepository;


    @Autowired
    private MailServerRepository mailServerRepository;

    @Autowired
    private UIInterfaceRepository uiInterfaceRepository;

    /**
     * Set through its setter rather than autowired. clearData, saveSnapshot and restoreSnapshot
     * all use it.
     */
    private HistoryRetentionRepoService historyRetentionRepoService;

    @Override
    public void clear() {
        // Deletes the same settings that saveSnapshot captures. Site scenario is neither cleared
        // nor snapshotted by this unit.
        generalSettingRepository.deleteById("generalSetting");
        // History retention is removed through the service rather than a repository, matching how
        // saveSnapshot and restoreSnapshot read and write it.
        historyRetentionRepoService.deleteHistoryRetention();
        mailServerRepository.deleteById("mailServer");
        certificateRepository.deleteById("certificate");
        uiInterfaceRepository.deleteById("uiInterface");
        // clear dst cache
        DstInfoCacheManager.clearDstInfoCache();
    }

    /**
     * Must be called before clear, saveSnapshot or restoreSnapshot, since each of them calls
     * historyRetentionRepoService.
     */
    public void setHistoryRetentionRepoService(HistoryRetentionRepoService historyRetentionRepoService) {
        this.historyRetentionRepoService = historyRetentionRepoService;
    }

    @Override
    public void saveSnapshot(Map<RestoreKey, Object> restoredData) {
        // Unlike the backup unit, no keystore file is read here, and the certificate keeps its id
        // and name.
        OmadacSettingDTO omadacSettingDTO = new OmadacSettingDTO();

        // Each setting is looked up under the same fixed id the backup unit uses, and an absent
        // one leaves its DTO field null.
        Optional<GeneralSettingDO> generalSettingOptional = generalSettingRepository.findById("generalSetting");
        if (generalSettingOptional.isPresent()) {
            omadacSettingDTO.setGeneralSetting(generalSettingOptional.get());
        }
        Optional<CertificateDO> certificateOptional = certificateRepository.findById("certificate");
        if (certificateOptional.isPresent()) {
            CertificateDO certificateDO = certificateOptional.get();
            CertificateDTO certificate = new CertificateDTO();
            certificate.fromDO(certificateDO);
            omadacSettingDTO.setCertificate(certificate);
        }
        // If the service returns null, the DTO field stays null and restoreSnapshot skips saving
        // history retention.
        HistoryRetentionDO historyRetention = historyRetentionRepoService.getHistoryRetention();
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
        // Stored under the RestoreKey enum itself, the same key restoreSnapshot reads; any earlier
        // value under that key is replaced.
        restoredData.put(RestoreKey.OMADAC_SETTING, omadacSettingDTO);
    }

    @Override
    public void restoreSnapshot(Map<RestoreKey, Object> restoredData) {
        // Expects the DTO stored by saveSnapshot. Each null part is skipped, so anything cleared
        // by clearData that the snapshot lacked stays absent.
        OmadacSettingDTO omadacSettingDTO = (OmadacSettingDTO) restoredData.get(RestoreKey.OMADAC_SETTING);
        GeneralSettingDO generalSetting = omadacSettingDTO.getGeneralSetting();
        CertificateDTO certificate = omadacSettingDTO.getCertificate();
        HistoryRetentionDO historyRetention = omadacSettingDTO.getHistoryRetention();
        MailServerDO mailServer = omadacSettingDTO.getMailServer();
        UIInterfaceDO uiInterface = omadacSettingDTO.getUiInterface();
        // Saves run in a fixed order (general setting, certificate, history retention, mail
        // server, UI interface), so an exception from one leaves the later ones unsaved.
        if (generalSetting != null) {
            generalSettingRepository.save(generalSetting);
        }
        if (certificate != null) {
            certificateRepository.save(certificate.toDO());
        }
        if (historyRetention != null) {
            historyRetentionRepoService.saveHistoryRetention(historyRetention);
        }
        if (mailServer != null) {
            mailServerRepository.save(mailServer);
        }
        if (uiInterface != null) {
            uiInterfaceRepository.save(uiInterface);
        }
    }
}
