/*
 * Restores a site's captive-portal configuration from a backup. restore reads one
 * MultiPortalBackupDTO, turns each portal-setting DTO into a PortalSettingPO and saves them as a
 * batch, then saves the backed-up free-auth policies, rebuilds the portal access-control record
 * and finally seeds default free-auth policies per site. buildPortalSetting fills each nested
 * section through helper builders: they resolve RADIUS profiles by id, write embedded pictures and
 * pages to the file repository, and fall back to default objects when a section is absent.
 * Free-auth policies must be stored before access control is built, because that step re-reads
 * policies by id from the repository.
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
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalAccessControlPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPagePO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPicturePO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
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
import com.jaltatia.omada.domain.repository.omada.site.setting.PortalSettingRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.RadiusProfileRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.SiteSettingRepository;
import com.jaltatia.omada.manager.portal.AuthTimeoutUtil;
import com.jaltatia.omada.service.site.authentication.backup.dto.AdvertiseBackupDTO;
import com.jaltatia.omada.service.site.authentication.backup.dto.ExternalRadiusBackupDTO;
import com.jaltatia.omada.service.site.authentication.backup.dto.FreeAuthPolicyBackupDTO;
import com.jaltatia.omada.service.site.authentication.backup.dto.HotspotRadiusBackupDTO;
import com.jaltatia.omada.service.site.authentication.backup.dto.MultiPortalBackupDTO;
import com.jaltatia.omada.service.site.authentication.backup.dto.PortalAccessControlBackupDTO;
import com.jaltatia.omada.service.site.authentication.backup.dto.PortalCustomBackupDTO;
import com.jaltatia.omada.service.site.authentication.backup.dto.PortalPageBackupDTO;
import com.jaltatia.omada.service.site.authentication.backup.dto.PortalPicBackupDTO;
import com.jaltatia.omada.service.site.authentication.backup.dto.PortalSettingBackupDTO;
import com.jaltatia.omada.service.site.portal.impl.RadiusServiceImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class PortalRestoreUnitV40300 extends RestoreUnit {
    /**
     * Only used to warn when a picture or page file cannot be written.
     */
    private static final Logger log = LoggerFactory.getLogger(PortalRestoreUnitV40300.class);
    @Autowired
    private PortalSettingRepository portalSettingRepository;
    @Autowired
    private RadiusProfileRepository radiusProfileRepository;
    @Autowired
    private FileRepository fileRepository;
    @Autowired
    private PortalPictureRepository portalPictureRepository;
    @Autowired
    private PortalPageRepository portalPageRepository;
    /**
     * Supplies per-site entry ids for the default free-auth policies created at the end of
     * restore.
     */
    @Autowired
    private MongoSequenceRepository mongoSequenceRepository;
    @Autowired
    private FreeAuthPolicyRepository freeAuthPolicyRepository;
    /**
     * Holds the access-control record, stored as a site setting under a fixed key.
     */
    @Autowired
    private SiteSettingRepository siteSettingRepository;

    /**
     * The order of steps matters: the access-control step can only attach policies that
     * restoreFreeAuthPolicies has already saved, and the default-policy check runs last so that
     * restored policies for the default URLs stop duplicates from being added. A backup with no
     * portal section (reader returns null) changes nothing.
     */
    @Override
    public void restore(BackupReader reader, String[] args, Map<RestoreKey, Object> cache) throws IOException {
        MultiPortalBackupDTO portalBackupDTO = reader.read(MultiPortalBackupDTO.class);
        if (portalBackupDTO == null) {
            return;
        }
        savePortalSettings(portalBackupDTO.getPortalSettings());

        //保存免认证信息
        restoreFreeAuthPolicies(portalBackupDTO.getAutoFreeAuthPolicies());

        //保存Portal访问控制信息
        savePortalAccessControl(portalBackupDTO.getPortalAccessControl());

        List<PortalSettingBackupDTO> settings = portalBackupDTO.getPortalSettings();
        if (CollectionUtils.isEmpty(settings)) {
            return;
        }
        // Runs once per setting, so a site is checked once for each of its settings. Sites with an
        // empty id are skipped, and nothing runs when OmadacType reports that default free-auth is
        // not supported.
        for (PortalSettingBackupDTO setting : settings) {
            if (!StringUtil.isEmpty(setting.getSite()) && OmadacType.isDefaultFreeAuthSupported()) {
                createDefaultFreeAuthPolicies(setting.getSite());
            }
        }

    }

    /**
     * Each DTO is converted and saved on its own; entries whose copy comes back null are skipped
     * by saveFreeAuthPolicy, not reported.
     */
    private void restoreFreeAuthPolicies(List<FreeAuthPolicyBackupDTO> autoFreeAuthPolicies) {
        if (CollectionUtils.isEmpty(autoFreeAuthPolicies)) {
            return;
        }
        autoFreeAuthPolicies.forEach(this::saveFreeAuthPolicy);
    }

    /**
     * Every setting is fully built first, including writing its pictures and pages to storage, and
     * only then saved in one saveAll call.
     */
    private void savePortalSettings(List<PortalSettingBackupDTO> settings) {
        if (CollectionUtils.isEmpty(settings)) {
            return;
        }
        List<PortalSettingPO> settingPOS = new ArrayList<>(settings.size());
        for (PortalSettingBackupDTO setting : settings) {
            settingPOS.add(buildPortalSetting(setting));
        }
        // Applied to the whole built list before anything is persisted, so whatever it sets on the
        // POs is saved with them.
        RadiusServiceImpl.registerDisconnectPorts(settingPOS);
        portalSettingRepository.saveAll(settingPOS);
    }

    private void savePortalAccessControl(PortalAccessControlBackupDTO portalAccessControl) {
        if (portalAccessControl == null) {
            return;
        }

        PortalAccessControlPO portalAccessControlPO = buildPortalAccessControl(portalAccessControl);
        siteSettingRepository.save(portalAccessControlPO);
    }

    /**
     * Fills only the site, the two enable flags and the two policy lists. The policy DTOs serve
     * only as id references: each id is looked up in freeAuthPolicyRepository and the stored PO is
     * attached. Null entries, empty ids and ids with no stored policy are dropped without notice.
     * Example: three backed-up entries, one null and one whose id is not found, give a list of one
     * policy.
     */
    private PortalAccessControlPO buildPortalAccessControl(PortalAccessControlBackupDTO portalAccessControl) {
        PortalAccessControlPO portalAccessControlPO = new PortalAccessControlPO();

        // Fixed key under which this record is stored among the site settings.
        portalAccessControlPO.setKey("portalAccessControl");
        portalAccessControlPO.setSite(portalAccessControl.getSite());
        portalAccessControlPO.setPreAuthAccessEnable(portalAccessControl.getPreAuthAccessEnable());
        // When the backup list is null or empty the setter is never called, so the PO keeps its
        // own initial value, not an empty list.
        if (!CollectionUtils.isEmpty(portalAccessControl.getPreAuthAccessPolicies())) {
            final List<FreeAuthPolicyPO> preAuthAccessPolicies = new ArrayList<>(portalAccessControl.getPreAuthAccessPolicies().size());

            for (FreeAuthPolicyBackupDTO preAuthAccessPolicy : portalAccessControl.getPreAuthAccessPolicies()) {
                if (preAuthAccessPolicy != null && !StringUtil.isEmpty(preAuthAccessPolicy.getId())) {
                    final Optional<FreeAuthPolicyPO> freeAuthPolicyPOOptional = freeAuthPolicyRepository.findById(preAuthAccessPolicy.getId());
                    if (freeAuthPolicyPOOptional.isPresent()) {
                        preAuthAccessPolicies.add(freeAuthPolicyPOOptional.get());
                    }
                }
            }

            portalAccessControlPO.setPreAuthAccessPolicies(preAuthAccessPolicies);
        }

        portalAccessControlPO.setFreeAuthClientEnable(portalAccessControl.getFreeAuthClientEnable());
        // Same id-based lookup as the pre-auth list, applied to the free-auth client policies.
        if (!CollectionUtils.isEmpty(portalAccessControl.getFreeAuthClientPolicies())) {
            final List<FreeAuthPolicyPO> freeAuthClientPolicies = new ArrayList<>(portalAccessControl.getFreeAuthClientPolicies().size());

            for (FreeAuthPolicyBackupDTO freeAuthClientPolicy : portalAccessControl.getFreeAuthClientPolicies()) {
                if (freeAuthClientPolicy != null && !StringUtil.isEmpty(freeAuthClientPolicy.getId())) {
                    final Optional<FreeAuthPolicyPO> freeAuthPolicyPOOptional = freeAuthPolicyRepository.findById(freeAuthClientPolicy.getId());
                    if (freeAuthPolicyPOOptional.isPresent()) {
                        freeAuthClientPolicies.add(freeAuthPolicyPOOptional.get());
                    }
                }
            }

            portalAccessControlPO.setFreeAuthClientPolicies(freeAuthClientPolicies);
        }

        return portalAccessControlPO;
    }

    /**
     * Spring's BeanUtils.copyProperties first copies the same-named properties whose types are
     * assignable. The explicit setters then replace every nested section, so their defaults win
     * over anything copied. Sections copied with copyToNewInstance fall back to a default when the
     * copy yields null: defaultSetting() for no-auth, hotspot, SMS and external portal, and a
     * plain new instance for simple password and Facebook.
     */
    private PortalSettingPO buildPortalSetting(PortalSettingBackupDTO setting) {
        PortalSettingPO settingPO = new PortalSettingPO();
        //简单属性
        BeanUtils.copyProperties(setting, settingPO);
        //属性转换
        settingPO.setNoAuth(Optional.ofNullable(BeanUtil.copyToNewInstance(setting.getNoAuth(), NoAuthSettingPO.class)).orElseGet(NoAuthSettingPO::defaultSetting));
        settingPO.setSimplePassword(Optional.ofNullable(BeanUtil.copyToNewInstance(setting.getSimplePassword(), SimplePasswordSettingPO.class)).orElseGet(SimplePasswordSettingPO::new));
        settingPO.setHotspot(Optional.ofNullable(BeanUtil.copyToNewInstance(setting.getHotspot(), HotspotSettingPO.class)).orElseGet(HotspotSettingPO::defaultSetting));
        settingPO.setSms(Optional.ofNullable(BeanUtil.copyToNewInstance(setting.getSms(), SmsSettingPO.class)).orElseGet(SmsSettingPO::defaultSetting));
        settingPO.setHotspotRadius(buildHotspotRadiusSetting(setting.getHotspotRadius()));
        settingPO.setFacebook(Optional.ofNullable(BeanUtil.copyToNewInstance(setting.getFacebook(), FacebookSettingPO.class)).orElseGet(FacebookSettingPO::new));
        settingPO.setExternalPortal(Optional.ofNullable(BeanUtil.copyToNewInstance(setting.getExternalPortal(), ExternalPortalSettingPO.class)).orElseGet(ExternalPortalSettingPO::defaultSetting));
        settingPO.setExternalRadius(buildExternalRadiusSetting(setting.getExternalRadius()));
        settingPO.setPortalCustomize(buildPortalCustomize(setting.getPortalCustomize()));
        // Writes the imported page file to storage as the setting is built; a missing page or a
        // failed write leaves the field null.
        settingPO.setImportedPortalPage(savePortalPage(setting.getImportedPortalPage()));
        return settingPO;
    }

    /**
     * The radius profile is resolved by id. A missing id or an id with no stored profile leaves it
     * null. A missing auth timeout gets SessionDuration.EIGHT_HOURS.value.
     */
    private HotspotRadiusSettingPO buildHotspotRadiusSetting(HotspotRadiusBackupDTO hotspotRadius) {
        // A null copy, which the branch below treats as a missing section, produces a fallback
        // object instead of null, so the saved setting always has a hotspot RADIUS section.
        HotspotRadiusSettingPO result = BeanUtil.copyToNewInstance(hotspotRadius, HotspotRadiusSettingPO.class);
        if (result != null) {
            result.setRadiusProfile(hotspotRadius.getRadiusProfileId() == null ? null : radiusProfileRepository.findById(hotspotRadius.getRadiusProfileId())
                    .orElse(null));
            if (hotspotRadius.getAuthTimeout() == null) {
                AuthTimeoutPO authTimeout = new AuthTimeoutPO();
                authTimeout.setAuthTimeout(SessionDuration.EIGHT_HOURS.value);
                result.setAuthTimeout(authTimeout);
            } else {
                result.setAuthTimeout(hotspotRadius.getAuthTimeout());
            }
        } else {
            // Fallback for a missing section: auth mode 2, a fixed NAS id, an eight-hour session
            // timeout and no RADIUS profile.
            result = new HotspotRadiusSettingPO();
            result.setAuthMode(2);
            result.setNasId("TP-Link");
            AuthTimeoutPO authTimeout = new AuthTimeoutPO();
            authTimeout.setAuthTimeout(SessionDuration.EIGHT_HOURS.value);
            result.setAuthTimeout(authTimeout);
        }

        return result;
    }

    /**
     * Same profile lookup by id as the hotspot RADIUS builder, but without a timeout default. A
     * missing section gets auth mode 2, the same fixed NAS id and portalCustom set to 1.
     */
    private ExternalRadiusSettingPO buildExternalRadiusSetting(ExternalRadiusBackupDTO externalRadiusBackupDTO) {
        ExternalRadiusSettingPO result = BeanUtil.copyToNewInstance(externalRadiusBackupDTO, ExternalRadiusSettingPO.class);
        if (result != null) {
            result.setRadiusProfile(externalRadiusBackupDTO.getRadiusProfileId() == null ? null : radiusProfileRepository.findById(externalRadiusBackupDTO.getRadiusProfileId())
                    .orElse(null));
        } else {
            result = new ExternalRadiusSettingPO();
            result.setAuthMode(2);
            result.setNasId("TP-Link");
            result.setPortalCustom(1);
        }
        return result;
    }

    /**
     * A missing customize section returns PortalCustomizePO.defaultSetting() instead of null.
     * Otherwise the background and logo pictures are written to storage and replaced by new
     * picture records, and the advertisement section is copied with its own helper.
     */
    private PortalCustomizePO buildPortalCustomize(PortalCustomBackupDTO portalCustom) {
        PortalCustomizePO portalCustomizeSetting = BeanUtil.copyToNewInstance(portalCustom, PortalCustomizePO.class);
        if (portalCustomizeSetting != null) {
            portalCustomizeSetting.setAdvertisement(BeanUtil.copyToNewInstance(portalCustom.getAdvertisement(), AdvertisementSettingPO.class));
            portalCustomizeSetting.setBackgroundPicture(this.savePortalPicture(portalCustom.getBackgroundPicture()));
            portalCustomizeSetting.setLogoPicture(this.savePortalPicture(portalCustom.getLogoPicture()));
            AdvertisementSettingPO advertisement = portalCustomizeSetting.getAdvertisement();
            AdvertiseBackupDTO advertisementBackup = portalCustom.getAdvertisement();
            // Advertisement pictures are handled apart from the copy: each one is written to
            // storage and mapped to a saved PortalPicturePO. A picture that fails to save becomes
            // a null entry in the list, which keeps its position.
            if (advertisementBackup != null && !CollectionUtils.isEmpty(advertisementBackup.getPictures())) {
                advertisement.setPictures(advertisementBackup.getPictures().stream().map(this::savePortalPicture).collect(Collectors.toList()));
            }
        } else {
            return PortalCustomizePO.defaultSetting();
        }
        return portalCustomizeSetting;
    }

    /**
     * Returns null both for a missing picture and for a failed write, so callers cannot tell the
     * two cases apart. On success the file id from the repository is linked to a new,
     * non-temporary picture record, and the record returned by the save is used.
     */
    private PortalPicturePO savePortalPicture(PortalPicBackupDTO portalPicBackupDTO) {
        if (portalPicBackupDTO == null) {
            return null;
        }
        String newFileId = fileRepository.saveFileFromBase64(portalPicBackupDTO.getFileName(), portalPicBackupDTO.getFileContent());
        if (newFileId == null) {
            log.warn("Failed to save Portal Picture, fileRepository save failed.");
            return null;
        }
        PortalPicturePO picture = new PortalPicturePO();
        picture.setFileId(newFileId);
        picture.setTemp(false);
        picture.setFileName(portalPicBackupDTO.getFileName());
        // Expiry is three hours (10,800,000 ms) after restore time: with a clock of 1,000,000 ms
        // the stored value is 10,801,000 ms.
        picture.setExpireTime(System.currentTimeMillis() + 10800000L);
        return portalPictureRepository.save(picture);
    }

    /**
     * Mirrors savePortalPicture for the imported portal page: store the Base64 content, build a
     * non-temporary record and save it. A failed write returns null, and the log message is shared
     * with the picture path.
     */
    private PortalPagePO savePortalPage(PortalPageBackupDTO portalPageBackupDTO) {
        if (portalPageBackupDTO == null) {
            return null;
        }
        String newFileId = fileRepository.saveFileFromBase64(portalPageBackupDTO.getFileName(), portalPageBackupDTO.getFileContent());
        if (newFileId == null) {
            log.warn("Failed to save Portal Picture, fileRepository save failed.");
            return null;
        }
        PortalPagePO page = new PortalPagePO();
        page.setFileId(newFileId);
        page.setTemp(false);
        page.setFileName(portalPageBackupDTO.getFileName());
        // Same three-hour offset from the current time as the picture records.
        page.setExpireTime(System.currentTimeMillis() + 10800000L);
        return portalPageRepository.save(page);
    }

    private FreeAuthPolicyPO saveFreeAuthPolicy(FreeAuthPolicyBackupDTO freeAuthPolicyBackupDTO) {
        // Properties are copied into a new PO and saved as they are, with no id lookup or merging
        // against existing policies.
        FreeAuthPolicyPO freeAuthPolicy = BeanUtil.copyToNewInstance(freeAuthPolicyBackupDTO, FreeAuthPolicyPO.class);
        if (freeAuthPolicy == null) {
            return null;
        }
        return freeAuthPolicyRepository.save(freeAuthPolicy);
    }

    /**
     * Creation is all-or-nothing per site. If even one policyType 1 policy with any of the default
     * URLs already exists, no defaults are added. Example: of three default URLs, one stored match
     * means none of the other two are created either.
     */
    private void createDefaultFreeAuthPolicies(String site) {
        // 判断是否有自动添加的免认证放行策略
        if (!CollectionUtils.isEmpty(freeAuthPolicyRepository.findBySiteAndPolicyTypeInAndUrlIn(site, Collections.singletonList(1), AuthTimeoutUtil.getDefaultFreeAuthUrls()))) {
            return;
        }

        // One policy per default URL, each given type 2 and an entry id from the site's sequence,
        // and each saved on its own, so a failure partway through leaves the earlier ones saved.
        for (String url : AuthTimeoutUtil.getDefaultFreeAuthUrls()) {
            FreeAuthPolicyPO freeAuthPolicyPO = new FreeAuthPolicyPO();
            freeAuthPolicyPO.setSite(site);
            freeAuthPolicyPO.setPolicyType(1);
            freeAuthPolicyPO.setType(2);
            freeAuthPolicyPO.setUrl(url);
            freeAuthPolicyPO.setEntryId(mongoSequenceRepository.getSequenceStartNumber(site, freeAuthPolicyPO));
            freeAuthPolicyRepository.save(freeAuthPolicyPO);
        }

    }
}
