/*
 * Rebuilds a site's portal configuration from one backup object. restore reads a PortalBackupDTO,
 * then saves the portal setting, the auto free-auth policies and the access control in that order.
 * Last, it adds the default free-auth URL policies when the site is known and the controller type
 * supports them. Backup DTOs become entities through BeanUtil copies, and a section missing from
 * the backup is replaced by a default entity. Pictures and imported pages carried as base64 text
 * are written to the file store first, and the saved records are linked into the setting.
 */
package com.jaltatia.omada.service.site.authentication.backup.restore;

import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.constant.portal.SessionDuration;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.RadiusProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.OldPortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalAccessControlPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPagePO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPicturePO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.AdvertisementSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.AuthTimeoutPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.ExternalPortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.ExternalRadiusSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.FacebookSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.FreeAuthPolicyPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.HotspotRadiusSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.HotspotSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.NoAuthSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.PortalCustomizePO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.SimplePasswordSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.SmsSettingPO;
import com.jaltatia.omada.domain.repository.omada.common.FileRepository;
import com.jaltatia.omada.domain.repository.omada.global.MongoSequenceRepository;
import com.jaltatia.omada.domain.repository.omada.site.portal.PortalPageRepository;
import com.jaltatia.omada.domain.repository.omada.site.portal.PortalPictureRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.FreeAuthPolicyRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.RadiusProfileRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.SiteSettingRepository;
import com.jaltatia.omada.manager.portal.AuthTimeoutUtil;
import com.jaltatia.omada.service.site.authentication.backup.dto.AdvertiseBackupDTO;
import com.jaltatia.omada.service.site.authentication.backup.dto.ExternalRadiusBackupDTO;
import com.jaltatia.omada.service.site.authentication.backup.dto.FreeAuthPolicyBackupDTO;
import com.jaltatia.omada.service.site.authentication.backup.dto.HotspotRadiusBackupDTO;
import com.jaltatia.omada.service.site.authentication.backup.dto.PortalAccessControlBackupDTO;
import com.jaltatia.omada.service.site.authentication.backup.dto.PortalBackupDTO;
import com.jaltatia.omada.service.site.authentication.backup.dto.PortalCustomBackupDTO;
import com.jaltatia.omada.service.site.authentication.backup.dto.PortalPageBackupDTO;
import com.jaltatia.omada.service.site.authentication.backup.dto.PortalPicBackupDTO;
import com.jaltatia.omada.service.site.authentication.backup.dto.PortalSettingBackupDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class PortalRestoreUnitV40000 extends RestoreUnit {

    private static final Logger logger = LoggerFactory.getLogger(PortalRestoreUnitV40000.class);

    /**
     * Saves both the old-style portal setting and the access-control entity built below.
     */
    @Autowired
    private SiteSettingRepository siteSettingRepository;
    @Autowired
    private RadiusProfileRepository radiusProfileRepository;
    @Autowired
    private PortalPictureRepository portalPictureRepository;
    @Autowired
    private PortalPageRepository portalPageRepository;
    @Autowired
    private FileRepository fileRepository;
    @Autowired
    private FreeAuthPolicyRepository freeAuthPolicyRepository;
    /**
     * Supplies per-site entry ids for the default free-auth policies.
     */
    @Autowired
    private MongoSequenceRepository mongoSequenceRepository;

    @Override
    public void restore(BackupReader reader, String[] tables, Map<RestoreKey, Object> restoreAttrss) throws IOException {
        PortalBackupDTO portal = reader.readValue(PortalBackupDTO.class);
        restorePortalSetting(portal.getPortalSetting());
        PortalAccessControlBackupDTO portalAccessControl = portal.getPortalAccessControl();
        // Auto free-auth policies are saved before the access control is built. That way, when
        // their ids survive the copy, the findById lookups there find them instead of saving them
        // again.
        restoreAutoFreeAuthPolicies(portal.getAutoFreeAuthPolicies());
        restorePortalAccessControl(portalAccessControl);
        // Defaults are added only when there is a portal setting that names a non-empty site. A
        // backup without one still restores the other parts but adds no default policies.
        if (portal.getPortalSetting() != null && !StringUtil.isEmpty(portal.getPortalSetting().getSite())
                && OmadacType.isDefaultFreeAuthSupported()) {
            createDefaultFreeAuthPolicies(portal.getPortalSetting().getSite());
        }
    }

    private void restorePortalAccessControl(PortalAccessControlBackupDTO portalAccessControl) {
        // A backup without access control saves nothing for it.
        if (portalAccessControl == null) {
            return;
        }
        PortalAccessControlPO po = buildPortalAccessControl(portalAccessControl);
        siteSettingRepository.save(po);
    }

    /**
     * Builds the access-control entity under the fixed key portalAccessControl. Each referenced
     * policy is taken from the repository by id when it already exists, and is otherwise saved
     * from its backup copy. Entries that are null, lack an id or copy to null are dropped.
     */
    private PortalAccessControlPO buildPortalAccessControl(PortalAccessControlBackupDTO portalAccessControl) {
        PortalAccessControlPO po = new PortalAccessControlPO();
        po.setKey("portalAccessControl");
        po.setSite(portalAccessControl.getSite());
        po.setPreAuthAccessEnable(portalAccessControl.getPreAuthAccessEnable());
        po.setFreeAuthClientEnable(portalAccessControl.getFreeAuthClientEnable());

        // A null or empty list in the backup leaves this setter uncalled, so the entity keeps its
        // own default for that list.
        if (!CollectionUtils.isEmpty(portalAccessControl.getPreAuthAccessPolicies())) {
            List<FreeAuthPolicyPO> preAuthAccessPolicies = new ArrayList<>(portalAccessControl.getPreAuthAccessPolicies().size());
            for (FreeAuthPolicyBackupDTO preAuthAccessPolicy : portalAccessControl.getPreAuthAccessPolicies()) {
                if (preAuthAccessPolicy == null || StringUtil.isEmpty(preAuthAccessPolicy.getId())) {
                    continue;
                }

                // Reusing the stored policy keeps one record per id. For example, an id present in
                // both lists is saved by the first loop and then found by the second, provided the
                // copy keeps that id.
                Optional<FreeAuthPolicyPO> optional = freeAuthPolicyRepository.findById(preAuthAccessPolicy.getId());
                if (optional.isPresent()) {
                    preAuthAccessPolicies.add(optional.get());
                } else {
                    FreeAuthPolicyPO freeAuthPolicyPO = saveFreeAuthPolicy(preAuthAccessPolicy);
                    if (freeAuthPolicyPO != null) {
                        preAuthAccessPolicies.add(freeAuthPolicyPO);
                    }
                }
            }
            po.setPreAuthAccessPolicies(preAuthAccessPolicies);
        }
        // Follows the same rules as the pre-auth list above.
        if (!CollectionUtils.isEmpty(portalAccessControl.getFreeAuthClientPolicies())) {
            List<FreeAuthPolicyPO> freeAuthClientPolicies = new ArrayList<>(portalAccessControl.getFreeAuthClientPolicies().size());
            for (FreeAuthPolicyBackupDTO freeAuthClientPolicy : portalAccessControl.getFreeAuthClientPolicies()) {
                if (freeAuthClientPolicy == null || StringUtil.isEmpty(freeAuthClientPolicy.getId())) {
                    continue;
                }

                Optional<FreeAuthPolicyPO> optional = freeAuthPolicyRepository.findById(freeAuthClientPolicy.getId());
                if (optional.isPresent()) {
                    freeAuthClientPolicies.add(optional.get());
                } else {
                    FreeAuthPolicyPO freeAuthPolicyPO = saveFreeAuthPolicy(freeAuthClientPolicy);
                    if (freeAuthPolicyPO != null) {
                        freeAuthClientPolicies.add(freeAuthPolicyPO);
                    }
                }
            }
            po.setFreeAuthClientPolicies(freeAuthClientPolicies);
        }

        return po;
    }

    private void restorePortalSetting(PortalSettingBackupDTO portalSettingDto) {
        // With no portal setting in the backup nothing is saved here. This differs from missing
        // sections inside a setting, which get defaults.
        if (portalSettingDto == null) {
            return;
        }
        OldPortalSettingPO oldPortalSettingPO = buildPortalSetting(portalSettingDto);
        siteSettingRepository.save(oldPortalSettingPO);
    }

    /**
     * copyProperties first fills the top-level properties whose names and types match. Each
     * embedded section is then set explicitly from a copy of its DTO, overriding whatever the bulk
     * copy put there.
     */
    private OldPortalSettingPO buildPortalSetting(PortalSettingBackupDTO portalSettingDto) {
        OldPortalSettingPO oldPortalSettingPO = new OldPortalSettingPO();
        BeanUtils.copyProperties(portalSettingDto, oldPortalSettingPO);
        // When the copy yields null, as for a section missing from the backup, the section falls
        // back to a default. That default is defaultSetting for most types, and a bare new
        // instance for the simple-password section and one other.
        oldPortalSettingPO.setNoAuth(Optional.ofNullable(BeanUtil.copyToNewInstance(portalSettingDto.getNoAuth(), NoAuthSettingPO.class)).orElseGet(NoAuthSettingPO::defaultSetting));
        oldPortalSettingPO.setSimplePassword(Optional.ofNullable(BeanUtil.copyToNewInstance(portalSettingDto.getSimplePassword(), SimplePasswordSettingPO.class)).orElseGet(SimplePasswordSettingPO::new));
        oldPortalSettingPO.setHotspot(Optional.ofNullable(BeanUtil.copyToNewInstance(portalSettingDto.getHotspot(), HotspotSettingPO.class)).orElseGet(HotspotSettingPO::defaultSetting));
        oldPortalSettingPO.setSms(Optional.ofNullable(BeanUtil.copyToNewInstance(portalSettingDto.getSms(), SmsSettingPO.class)).orElseGet(SmsSettingPO::defaultSetting));
        // Hotspot RADIUS, external RADIUS and customization need more than a copy because they
        // refer to stored profiles or files, so helper methods build them.
        oldPortalSettingPO.setHotspotRadius(buildHotspotRadius(portalSettingDto.getHotspotRadius()));
        oldPortalSettingPO.setFacebook(Optional.ofNullable(BeanUtil.copyToNewInstance(portalSettingDto.getFacebook(), FacebookSettingPO.class)).orElseGet(FacebookSettingPO::new));
        oldPortalSettingPO.setExternalPortal(Optional.ofNullable(BeanUtil.copyToNewInstance(portalSettingDto.getExternalPortal(), ExternalPortalSettingPO.class)).orElseGet(ExternalPortalSettingPO::defaultSetting));
        oldPortalSettingPO.setExternalRadius(buildExternalRadius(portalSettingDto.getExternalRadius()));
        oldPortalSettingPO.setPortalCustomize(buildPortalCustomize(portalSettingDto.getPortalCustomize()));
        // Stays null when the backup has no imported page or its file cannot be saved.
        oldPortalSettingPO.setImportedPortalPage(savePortalPage(portalSettingDto.getImportedPortalPage()));

        return oldPortalSettingPO;
    }

    private HotspotRadiusSettingPO buildHotspotRadius(HotspotRadiusBackupDTO hotspotRadius) {
        HotspotRadiusSettingPO po = BeanUtil.copyToNewInstance(hotspotRadius, HotspotRadiusSettingPO.class);
        if (po != null) {
            // Resolves the profile id against the profiles already stored. An id that is not
            // found, or no id at all, leaves the setting with no profile.
            po.setRadiusProfile(hotspotRadius.getRadiusProfileId() == null ? null : radiusProfileRepository.findById(hotspotRadius.getRadiusProfileId()).orElse(null));
            // A backup without a timeout gets SessionDuration.AuthTimeout.DEFAULT instead of a null
            // timeout.
            if (hotspotRadius.getAuthTimeout() == null) {
                AuthTimeoutPO authTimeoutPO = new AuthTimeoutPO();
                authTimeoutPO.setAuthTimeout(SessionDuration.EIGHT_HOURS.value);
                po.setAuthTimeout(authTimeoutPO);
            } else {
                po.setAuthTimeout(hotspotRadius.getAuthTimeout());
            }
        } else {
            // A backup without a hotspot RADIUS section gets fixed defaults: auth mode 2, a fixed
            // NAS id and the eight-hour timeout.
            po = new HotspotRadiusSettingPO();
            po.setAuthMode(2);
            po.setNasId("Acme-Net");
            AuthTimeoutPO authTimeoutPO = new AuthTimeoutPO();
            authTimeoutPO.setAuthTimeout(SessionDuration.EIGHT_HOURS.value);
            po.setAuthTimeout(authTimeoutPO);
        }
        return po;
    }

    /**
     * Mirrors buildHotspotRadius without the timeout handling. A missing section gets auth mode 2,
     * the same fixed NAS id and portal-custom value 1.
     */
    private ExternalRadiusSettingPO buildExternalRadius(ExternalRadiusBackupDTO externalRadius) {
        ExternalRadiusSettingPO po = BeanUtil.copyToNewInstance(externalRadius, ExternalRadiusSettingPO.class);
        if (po != null) {
            po.setRadiusProfile(externalRadius.getRadiusProfileId() == null ? null : radiusProfileRepository.findById(externalRadius.getRadiusProfileId()).orElse(null));
        } else {
            po = new ExternalRadiusSettingPO();
            po.setAuthMode(2);
            po.setNasId("Acme-Net");
            po.setPortalCustom(1);
        }
        return po;
    }

    /**
     * Copies the customization, then replaces its picture references with records saved from the
     * backup's base64 content. A missing section becomes PortalCustomizePO.defaultSetting.
     */
    private PortalCustomizePO buildPortalCustomize(PortalCustomBackupDTO portalCustomize) {
        PortalCustomizePO po = BeanUtil.copyToNewInstance(portalCustomize, PortalCustomizePO.class);
        if (po != null) {
            po.setAdvertisement(BeanUtil.copyToNewInstance(portalCustomize.getAdvertisement(), AdvertisementSettingPO.class));
            po.setBackgroundPicture(savePortalPicture(portalCustomize.getBackgroundPicture()));
            po.setLogoPicture(savePortalPicture(portalCustomize.getLogoPicture()));

            AdvertisementSettingPO advertisementSettingPO = po.getAdvertisement();
            AdvertiseBackupDTO advertisement = portalCustomize.getAdvertisement();
            if (advertisement != null && !CollectionUtils.isEmpty(advertisement.getPictures())) {
                // Each advertisement picture is saved in turn and the list keeps their order. A
                // picture whose file save fails becomes a null entry in the list.
                advertisementSettingPO.setPictures(advertisement.getPictures().stream().map(this::savePortalPicture).collect(Collectors.toList()));
            }
        } else {
            po = PortalCustomizePO.defaultSetting();
        }
        return po;
    }

    /**
     * Writes the picture's base64 content to the file store and records it as a non-temporary
     * picture. It returns null when the backup has no picture or the store gives back no file id,
     * so the caller ends up with no picture reference.
     */
    private PortalPicturePO savePortalPicture(PortalPicBackupDTO portalPicture) {
        if (portalPicture == null) {
            return null;
        }

        String fileId = fileRepository.saveFileFromBase64(portalPicture.getFileName(), portalPicture.getFileContent());
        if (fileId == null) {
            logger.warn("Failed to save Portal Picture, fileRepository save failed.");
            return null;
        }
        PortalPicturePO portalPicturePO = new PortalPicturePO();
        portalPicturePO.setFileId(fileId);
        portalPicturePO.setTemp(false);
        portalPicturePO.setFileName(portalPicture.getFileName());
        // Expiry is three hours ahead: 3 * 60 * 60 * 1000 = 10,800,000 ms added to the current
        // time.
        portalPicturePO.setExpireTime(System.currentTimeMillis() + 3 * 60 * 60 * 1000);
        return portalPictureRepository.save(portalPicturePO);
    }

    /**
     * Same steps as savePortalPicture, but it writes a page record instead of a picture record.
     */
    private PortalPagePO savePortalPage(PortalPageBackupDTO portalPage) {
        if (portalPage == null) {
            return null;
        }

        String fileId = fileRepository.saveFileFromBase64(portalPage.getFileName(), portalPage.getFileContent());
        if (fileId == null) {
            logger.warn("Failed to save Portal Picture, fileRepository save failed.");
            return null;
        }
        PortalPagePO portalPagePO = new PortalPagePO();
        portalPagePO.setFileId(fileId);
        portalPagePO.setTemp(false);
        portalPagePO.setFileName(portalPage.getFileName());
        portalPagePO.setExpireTime(System.currentTimeMillis() + 3 * 60 * 60 * 1000);
        return portalPageRepository.save(portalPagePO);
    }

    private void restoreAutoFreeAuthPolicies(List<FreeAuthPolicyBackupDTO> autoFreeAuthPolicies) {
        if (CollectionUtils.isEmpty(autoFreeAuthPolicies)) {
            return;
        }
        // Each policy is saved on its own and the saved entity is discarded. Entries that copy to
        // null are skipped inside saveFreeAuthPolicy.
        autoFreeAuthPolicies.forEach(this::saveFreeAuthPolicy);
    }

    private FreeAuthPolicyPO saveFreeAuthPolicy(FreeAuthPolicyBackupDTO autoFreeAuthPolicy) {
        // When the copy yields null, nothing is saved and null is returned. The access-control
        // builder treats that as a dropped policy.
        FreeAuthPolicyPO freeAuthPolicyPO = BeanUtil.copyToNewInstance(autoFreeAuthPolicy, FreeAuthPolicyPO.class);
        if (freeAuthPolicyPO == null) {
            return null;
        }
        return freeAuthPolicyRepository.save(freeAuthPolicyPO);
    }

    // Creates the default auto free-auth URL policies when none of them exist for the site
    private void createDefaultFreeAuthPolicies(String site) {
        // One stored match of policy type 1 on any default URL is enough to skip creation
        // entirely. For example, with three default URLs and one already stored, none of the three
        // is added.
        List<FreeAuthPolicyPO> policies = freeAuthPolicyRepository.findBySiteAndPolicyTypeInAndUrlIn(site, Collections.singletonList(1), AuthTimeoutUtil.getDefaultFreeAuthUrls());
        if (CollectionUtils.isEmpty(policies)) {
            for (String defaultUrl : AuthTimeoutUtil.getDefaultFreeAuthUrls()) {
                FreeAuthPolicyPO po = new FreeAuthPolicyPO();
                po.setSite(site);
                po.setPolicyType(1);
                po.setType(2);
                po.setUrl(defaultUrl);
                // Each new policy takes an entry id from the site's sequence repository before it
                // is saved.
                po.setEntryId(mongoSequenceRepository.getSequenceStartNumber(site, po));
                freeAuthPolicyRepository.save(po);
            }
        }
    }
}
