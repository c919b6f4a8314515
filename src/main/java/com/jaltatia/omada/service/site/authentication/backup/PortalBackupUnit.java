/*
 * Gathers a site's portal configuration into one MultiPortalBackupDTO: every portal setting, the
 * portal access control entry and the free auth policies. createDto reads the repositories in
 * turn, converting each stored object to its backup DTO. Two private helpers then fill each
 * converted setting in place from its stored counterpart, inlining picture and imported-page files
 * as Base64 read through fileRepository. Neither helper catches the IOException declared by those
 * file reads, so a failed read ends createDto with that exception.
 */
package com.jaltatia.omada.service.site.authentication.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalAccessControlPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPagePO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPicturePO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.FreeAuthPolicyPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.PortalCustomizePO;
import com.jaltatia.omada.domain.repository.omada.common.FileRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.FreeAuthPolicyRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.PortalSettingRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.SiteSettingRepository;
import com.jaltatia.omada.service.site.authentication.backup.dto.FreeAuthPolicyBackupDTO;
import com.jaltatia.omada.service.site.authentication.backup.dto.MultiPortalBackupDTO;
import com.jaltatia.omada.service.site.authentication.backup.dto.PortalAccessControlBackupDTO;
import com.jaltatia.omada.service.site.authentication.backup.dto.PortalCustomBackupDTO;
import com.jaltatia.omada.service.site.authentication.backup.dto.PortalPageBackupDTO;
import com.jaltatia.omada.service.site.authentication.backup.dto.PortalPicBackupDTO;
import com.jaltatia.omada.service.site.authentication.backup.dto.PortalSettingBackupDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * multi portal / free auth policy / portal access
 */
@KeepClassNameAndSetter
public class PortalBackupUnit extends BackupUnit<MultiPortalBackupDTO> {

    @Autowired
    private PortalSettingRepository portalSettingRepository;
    @Autowired
    private SiteSettingRepository siteSettingRepository;
    /**
     * The only source of file content here. Each picture and imported page is read from it by file
     * id and turned into a Base64 string.
     */
    @Autowired
    private FileRepository fileRepository;
    /**
     * Read once per createDto call. Each stored policy becomes one backup entry.
     */
    @Autowired
    private FreeAuthPolicyRepository freeAuthPolicyRepository;

    /**
     * When a site has no portal settings or no policies, the matching list setter is never called,
     * so that field keeps whatever MultiPortalBackupDTO starts with rather than becoming an empty
     * list.
     */
    @Override
    protected MultiPortalBackupDTO createDto(String site) throws IOException, BackupException {
        MultiPortalBackupDTO result = new MultiPortalBackupDTO();
        List<PortalSettingPO> portalSettings = portalSettingRepository.findBySite(site);
        if (!CollectionUtils.isEmpty(portalSettings)) {
            // Sized to the number of stored settings. Entries are appended in the order the
            // repository returns them.
            List<PortalSettingBackupDTO> settingDTOList = new ArrayList<>(portalSettings.size());
            for (PortalSettingPO portalSetting : portalSettings) {
                PortalSettingBackupDTO setting = PortalSettingBackupDTO.fromPO(portalSetting);
                // fromPO may return null; that null is still added, so the list keeps one slot per
                // stored setting.
                if (setting != null) {
                    // Pictures and the imported page are read from fileRepository and stored as
                    // Base64, so their content goes into the backup, not only a file id.
                    fillPortalCustomize(setting.getPortalCustomize(), portalSetting.getPortalCustomize());
                    fillImportedPortalPage(setting, portalSetting.getImportedPortalPage());
                }
                settingDTOList.add(setting);
            }
            // Set only when at least one setting was found.
            result.setPortalSettings(settingDTOList);
        }
        // The access control entry is fetched by the fixed key "portalAccessControl" and read as
        // PortalAccessControlPO. Its result reaches fromDO with no null check, so the conversion
        // runs even when nothing is stored.
        result.setPortalAccessControl(PortalAccessControlBackupDTO.fromDO(
                siteSettingRepository.findByKeyAndSiteAndEntryClass("portalAccessControl",
                        site, PortalAccessControlPO.class)));
        List<FreeAuthPolicyPO> policies = freeAuthPolicyRepository.findBySite(site);
        if (!CollectionUtils.isEmpty(policies)) {
            List<FreeAuthPolicyBackupDTO> backupDTOS = new ArrayList<>(policies.size());
            for (FreeAuthPolicyPO policyPO : policies) {
                // Each result is added as returned by fromPO, with no null check, so the list has
                // one slot per stored policy.
                backupDTOS.add(FreeAuthPolicyBackupDTO.fromPO(policyPO));
            }
            result.setAutoFreeAuthPolicies(backupDTOS);
        }
        return result;
    }

    /**
     * Swaps the converted setting's imported page for a new one that pairs the stored file name
     * with the file's Base64 content, read by the stored file id.
     */
    private void fillImportedPortalPage(PortalSettingBackupDTO setting, PortalPagePO importedPortalPage) throws IOException {
        // A setting without an imported page keeps whatever fromPO put there.
        if (importedPortalPage == null) {
            return;
        }
        setting.setImportedPortalPage(new PortalPageBackupDTO(importedPortalPage.getFileName(), fileRepository.getBase64FromFile(importedPortalPage.getFileId())));
    }

    /**
     * Changes the converted customize DTO in place. Each stored picture replaces the matching DTO
     * field with a file name plus Base64 content read by file id.
     */
    private void fillPortalCustomize(PortalCustomBackupDTO dto, PortalCustomizePO customizePO) throws IOException {
        // Both sides must be present; otherwise nothing is filled.
        if (dto == null || customizePO == null) {
            return;
        }
        // Each picture is read only when set; a missing one leaves the DTO field as fromPO set it.
        if (customizePO.getBackgroundPicture() != null) {
            String fileName = customizePO.getBackgroundPicture().getFileName();
            // For example, a background picture stored as bg.png with some file id becomes a
            // PortalPicBackupDTO of "bg.png" and that file's Base64 text.
            String data = fileRepository.getBase64FromFile(customizePO.getBackgroundPicture().getFileId());
            dto.setBackgroundPicture(new PortalPicBackupDTO(fileName, data));
        }
        if (customizePO.getLogoPicture() != null) {
            String fileName = customizePO.getLogoPicture().getFileName();
            String data = fileRepository.getBase64FromFile(customizePO.getLogoPicture().getFileId());
            dto.setLogoPicture(new PortalPicBackupDTO(fileName, data));
        }
        // Both customize objects must carry a non-null advertisement here, because the stored one
        // is dereferenced on this line and the converted one when the list is set.
        if (!CollectionUtils.isEmpty(customizePO.getAdvertisement().getPictures())) {
            // Five is only the starting capacity; a longer picture list still fits. Pictures keep
            // their source order and replace the DTO's list.
            List<PortalPicBackupDTO> pictures = new ArrayList<>(5);
            for (PortalPicturePO picturePO : customizePO.getAdvertisement().getPictures()) {
                pictures.add(new PortalPicBackupDTO(picturePO.getFileName(), fileRepository.getBase64FromFile(picturePO.getFileId())));
            }
            dto.getAdvertisement().setPictures(pictures);
        }
    }
}
