/*
 * Rebuilds a site's portal configuration from a backup into a new site. Portal settings are
 * assembled from backup DTOs: nested sub-settings are copied or replaced by defaults, and RADIUS
 * profile references are resolved through the RADIUS_PROFILE id map that an earlier import filled.
 * Pictures and imported pages are written to the file store. The settings are then saved with new
 * ids recorded under the PORTAL key. Free-auth policies go next and add their ids to that same
 * map, which the access-control step reads to resolve policy references. Only the reader entry
 * point also seeds default free-auth policies.
 */
package com.jaltatia.omada.service.site.authentication.backup.siteimport;

import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.RadiusProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalAccessControlPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPagePO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPicturePO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.AdvertisementSettingPO;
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

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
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
public class PortalSiteImportUnit implements SiteImportUnit {
    private static final Logger log = LoggerFactory.getLogger(PortalSiteImportUnit.class);

    @Autowired
    private PortalSettingRepository portalSettingRepository;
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
     * Supplies per-site entry numbers for the default free-auth policies created after an import.
     */
    @Autowired
    private MongoSequenceRepository mongoSequenceRepository;

    /**
     * Reader path: it deserializes the portal backup and delegates to the object overload. Default
     * free-auth policies are created only here, not when the object overload is called directly.
     */
    @Override
    public void importSite(BackupReader backupReader, String[] stringList,
                                 String newSiteId, Map<String, Map<String, String>> totalIdMap) throws IOException {
        MultiPortalBackupDTO multiPortalBackupDTO = backupReader.read(MultiPortalBackupDTO.class);
        importSite(multiPortalBackupDTO, newSiteId, totalIdMap);

        // Runs after the import, so the existence check in createDefaultFreeAuthPolicies also sees
        // policies that were just restored.
        if (OmadacType.isDefaultFreeAuthSupported()) {
            createDefaultFreeAuthPolicies(newSiteId);
        }
    }

    /**
     * Order matters here. Portal settings, then free-auth policies, then access control, because
     * access control resolves policies through ids that saveFreeAuthPolicies put in the PORTAL
     * map.
     */
    @Override
    public OperationResponse importSite(Object multiPortalBackupDTO, String newSiteId, Map<String, Map<String, String>> allIdMap) {
        MultiPortalBackupDTO importMultiPortalBackupDTO = (MultiPortalBackupDTO) multiPortalBackupDTO;

        // PortalConf
        List<PortalSettingBackupDTO> portalSettingBackupDTOList = importMultiPortalBackupDTO.getPortalSettings();
        // The RADIUS map is null if no profiles were imported; the helpers check emptiness with a
        // null-tolerant check and fall back to default RADIUS settings.
        var portalSettingList = buildPortalSettings(portalSettingBackupDTOList, allIdMap.get(RestoreKey.RADIUS_PROFILE.getKey()),
                newSiteId);
        if (!CollectionUtils.isEmpty(portalSettingList)) {
            Map<String, String> portalSettingIdMap = allIdMap.get(RestoreKey.PORTAL.getKey()) == null
                    ? new HashMap<>() : allIdMap.get(RestoreKey.PORTAL.getKey());

            // Receives the whole built list before the loop below clears ids and saves, so every
            // setting still carries its backup id at this point.
            RadiusServiceImpl.registerDisconnectPorts(portalSettingList);

            for (PortalSettingPO vo : portalSettingList) {
                String oldId = vo.getId();
                vo.setId(null);
                // The setting is reassigned to the saved result so that getId returns the
                // repository-assigned id, recorded against the backup id.
                vo = portalSettingRepository.save(vo);
                portalSettingIdMap.put(oldId, vo.getId());
            }
            // Stored once after the loop. Since an existing map is reused, entries put there by
            // other units survive.
            allIdMap.put(RestoreKey.PORTAL.getKey(), portalSettingIdMap);
        }

        // Must precede buildAccessControl: the policy ids written here are the only way the
        // access-control lists can find the restored policies.
        saveFreeAuthPolicies(importMultiPortalBackupDTO.getAutoFreeAuthPolicies(), allIdMap, newSiteId);

        // PortalAccess
        PortalAccessControlPO portalAccessControlPO = buildAccessControl(importMultiPortalBackupDTO.getPortalAccessControl(), allIdMap);
        if (portalAccessControlPO != null) {
            // Overrides the site copied from the backup inside buildAccessControl, so the record
            // belongs to the new site.
            portalAccessControlPO.setSite(newSiteId);
            siteSettingRepository.save(portalAccessControlPO);
        }

        return OperationResponse.SUCCESS;
    }


    /**
     * Saves each backup policy as a new record for the new site and maps its backup id to the new
     * id. The map used is the same PORTAL map that holds portal setting ids. A null or empty list
     * returns at once and leaves allIdMap untouched. A DTO whose copy comes back null is skipped
     * and gets no entry. For example, backup policy p1 saved as n1 adds p1 to n1.
     */
    private void saveFreeAuthPolicies(List<FreeAuthPolicyBackupDTO> policies,
                                      Map<String, Map<String, String>> allIdMap, String newSiteId) {
        if (CollectionUtils.isEmpty(policies)) {
            return;
        }
        Map<String, String> freeAuthPolicyIdMap = allIdMap.get(RestoreKey.PORTAL.getKey()) == null
                ? new HashMap<>() : allIdMap.get(RestoreKey.PORTAL.getKey());

        for (FreeAuthPolicyBackupDTO freeAuthPolicyBackupDTO : policies) {
            FreeAuthPolicyPO po = BeanUtil.copyToNewInstance(freeAuthPolicyBackupDTO, FreeAuthPolicyPO.class);
            if (po == null) {
                continue;
            }

            po.setSite(newSiteId);
            po.setId(null);
            String id = freeAuthPolicyRepository.save(po).getId();
            // Keyed by the DTO's id, because the PO's id was just cleared.
            freeAuthPolicyIdMap.put(freeAuthPolicyBackupDTO.getId(), id);
        }

        allIdMap.put(RestoreKey.PORTAL.getKey(), freeAuthPolicyIdMap);
    }


    /**
     * Builds the site-level access-control setting under the key "portalAccessControl", or null
     * when the backup has none. Each policy list is rebuilt from restored records: an entry is
     * dropped if it is null, has no id, has no mapping, or the mapped record is missing. With p1
     * mapped to n1 and n1 stored, p1 yields that record, while an unmapped p2 is omitted, so a
     * list can come out shorter than the backup. A list is set only when the backup list is
     * non-empty.
     */
    private PortalAccessControlPO buildAccessControl(PortalAccessControlBackupDTO backupDTO, Map<String, Map<String, String>> allIdMap) {
        if (backupDTO == null) {
            return null;
        }
        PortalAccessControlPO portalAccessControlPO = new PortalAccessControlPO();
        portalAccessControlPO.setKey("portalAccessControl");

        portalAccessControlPO.setSite(backupDTO.getSite());
        portalAccessControlPO.setPreAuthAccessEnable(backupDTO.getPreAuthAccessEnable());
        portalAccessControlPO.setFreeAuthClientEnable(backupDTO.getFreeAuthClientEnable());

        // May be null when nothing was written under PORTAL. The isEmpty check in each loop
        // handles that before any get.
        Map<String, String> policyIdMap = allIdMap.get(RestoreKey.PORTAL.getKey());

        if (!CollectionUtils.isEmpty(backupDTO.getPreAuthAccessPolicies())) {
            List<FreeAuthPolicyPO> list = new ArrayList<>(backupDTO.getPreAuthAccessPolicies().size());
            for (FreeAuthPolicyBackupDTO preAuthAccessPolicy : backupDTO.getPreAuthAccessPolicies()) {
                if (preAuthAccessPolicy == null || StringUtil.isEmpty(preAuthAccessPolicy.getId())
                        || CollectionUtils.isEmpty(policyIdMap) || StringUtil.isEmpty(policyIdMap.get(preAuthAccessPolicy.getId()))) {
                    continue;
                }
                Optional<FreeAuthPolicyPO> optional = freeAuthPolicyRepository.findById(policyIdMap.get(preAuthAccessPolicy.getId()));
                if (optional.isPresent()) {
                    list.add(optional.get());
                }
            }
            portalAccessControlPO.setPreAuthAccessPolicies(list);
        }

        // Same resolution rules as for the pre-auth list above, applied to the free-auth client
        // policies.
        if (!CollectionUtils.isEmpty(backupDTO.getFreeAuthClientPolicies())) {
            List<FreeAuthPolicyPO> list = new ArrayList<>(backupDTO.getFreeAuthClientPolicies().size());
            for (FreeAuthPolicyBackupDTO freeAuthClientPolicy : backupDTO.getFreeAuthClientPolicies()) {
                if (freeAuthClientPolicy == null || StringUtil.isEmpty(freeAuthClientPolicy.getId())
                        || CollectionUtils.isEmpty(policyIdMap) || StringUtil.isEmpty(policyIdMap.get(freeAuthClientPolicy.getId()))) {
                    continue;
                }
                Optional<FreeAuthPolicyPO> optional = freeAuthPolicyRepository.findById(policyIdMap.get(freeAuthClientPolicy.getId()));
                if (optional.isPresent()) {
                    list.add(optional.get());
                }
            }
            portalAccessControlPO.setFreeAuthClientPolicies(list);
        }

        return portalAccessControlPO;
    }


    /**
     * Turns each backup DTO into a new, unsaved PortalSettingPO for the new site. A null or empty
     * input gives an empty list, so importSite saves nothing. Nested settings without a usable
     * copy fall back to a default or a fresh instance, so no sub-setting is left null except the
     * imported page.
     */
    private List<PortalSettingPO> buildPortalSettings(List<PortalSettingBackupDTO> portalSettingBackupDTOList, Map<String, String> radiusIdMap,
                                                      String newSiteId) {
        if (CollectionUtils.isEmpty(portalSettingBackupDTOList)) {
            return Collections.emptyList();
        }
        List<PortalSettingPO> list = new ArrayList<>(portalSettingBackupDTOList.size());
        for (PortalSettingBackupDTO psb : portalSettingBackupDTOList) {
            PortalSettingPO portalSettingPO = new PortalSettingPO();
            // Copies matching top-level properties, including the backup id that importSite later
            // reads as the old id for the PORTAL mapping.
            BeanUtils.copyProperties(psb, portalSettingPO);
            portalSettingPO.setSite(newSiteId);
            portalSettingPO.setNoAuth(Optional
                    .ofNullable(BeanUtil.copyToNewInstance(psb.getNoAuth(), NoAuthSettingPO.class))
                    .orElseGet(NoAuthSettingPO::defaultSetting));
            portalSettingPO.setSimplePassword(Optional
                    .ofNullable(BeanUtil.copyToNewInstance(psb.getSimplePassword(), SimplePasswordSettingPO.class))
                    .orElseGet(SimplePasswordSettingPO::new));
            portalSettingPO.setHotspot(Optional
                    .ofNullable(BeanUtil.copyToNewInstance(psb.getHotspot(), HotspotSettingPO.class))
                    .orElseGet(HotspotSettingPO::defaultSetting));
            portalSettingPO.setSms(Optional
                    .ofNullable(BeanUtil.copyToNewInstance(psb.getSms(), SmsSettingPO.class))
                    .orElseGet(SmsSettingPO::defaultSetting));
            // Both RADIUS helpers resolve the profile through the imported id map, or replace the
            // sub-setting with a fallback.
            portalSettingPO.setHotspotRadius(buildHotspotRadius(psb.getHotspotRadius(), radiusIdMap));
            portalSettingPO.setFacebook(Optional
                    .ofNullable(BeanUtil.copyToNewInstance(psb.getFacebook(), FacebookSettingPO.class))
                    .orElseGet(FacebookSettingPO::new));
            portalSettingPO.setExternalPortal(Optional
                    .ofNullable(BeanUtil.copyToNewInstance(psb.getExternalPortal(), ExternalPortalSettingPO.class))
                    .orElseGet(ExternalPortalSettingPO::defaultSetting));
            portalSettingPO.setExternalRadius(buildExternalRadius(psb.getExternalRadius(), radiusIdMap));
            portalSettingPO.setPortalCustomize(buildPortalCustomize(psb.getPortalCustomize()));
            // The page file is written to storage while the setting is still only being built,
            // before any portal setting is saved.
            portalSettingPO.setImportedPortalPage(savePortalPage(psb.getImportedPortalPage()));
            list.add(portalSettingPO);
        }
        return list;
    }

    /**
     * Keeps the copied hotspot RADIUS setting only when its profile id maps to a new id, then
     * attaches the profile found under that id (null if the lookup finds none). Otherwise the
     * whole copy is discarded for a fresh setting with fixed auth mode and NAS id. For example, a
     * profile id r1 absent from the map loses every other copied hotspot field.
     */
    private HotspotRadiusSettingPO buildHotspotRadius(HotspotRadiusBackupDTO dto, Map<String, String> radiusIdMap) {
        HotspotRadiusSettingPO hotspotRadiusSettingPO = BeanUtil.copyToNewInstance(dto, HotspotRadiusSettingPO.class);
        if (hotspotRadiusSettingPO != null && dto.getRadiusProfileId() != null && !CollectionUtils.isEmpty(radiusIdMap)) {
            String newRadiusId = radiusIdMap.get(dto.getRadiusProfileId());
            if (newRadiusId != null) {
                RadiusProfileDO radiusProfileDO = radiusProfileRepository.findById(newRadiusId).orElse(null);
                hotspotRadiusSettingPO.setRadiusProfile(radiusProfileDO);
                return hotspotRadiusSettingPO;
            }
        }

        HotspotRadiusSettingPO po = new HotspotRadiusSettingPO();
        po.setAuthMode(2);
        po.setNasId("TP-Link");

        return po;
    }

    /**
     * Same resolution as buildHotspotRadius for the external RADIUS setting; its fallback
     * additionally sets portalCustom to 1.
     */
    private ExternalRadiusSettingPO buildExternalRadius(ExternalRadiusBackupDTO dto, Map<String, String> radiusIdMap) {
        ExternalRadiusSettingPO externalRadiusSettingPO = BeanUtil.copyToNewInstance(dto, ExternalRadiusSettingPO.class);
        if (externalRadiusSettingPO != null && dto.getRadiusProfileId() != null && !CollectionUtils.isEmpty(radiusIdMap)) {
            String newRadiusId = radiusIdMap.get(dto.getRadiusProfileId());
            if (newRadiusId != null) {
                RadiusProfileDO radiusProfileDO = radiusProfileRepository.findById(newRadiusId).orElse(null);
                externalRadiusSettingPO.setRadiusProfile(radiusProfileDO);
                return externalRadiusSettingPO;
            }
        }

        // 如果当前radius_profile_id没值，或者找不到对应的新radius_profile_id,则使用Default Radius的配置添加。
        ExternalRadiusSettingPO po = new ExternalRadiusSettingPO();
        po.setAuthMode(2);
        po.setNasId("TP-Link");
        po.setPortalCustom(1);
        return po;

    }

    /**
     * Copies the customization, or returns the default customization when the copy is null.
     * Background, logo and advertisement pictures are each written to the file store and replaced
     * by their saved picture records.
     */
    private PortalCustomizePO buildPortalCustomize(PortalCustomBackupDTO portalCustomBackupDTO) {
        PortalCustomizePO dto = BeanUtil.copyToNewInstance(portalCustomBackupDTO, PortalCustomizePO.class);
        if (dto != null) {
            dto.setAdvertisement(BeanUtil.copyToNewInstance(portalCustomBackupDTO.getAdvertisement(), AdvertisementSettingPO.class));

            dto.setBackgroundPicture(savePortalPicture(portalCustomBackupDTO.getBackgroundPicture()));
            dto.setLogoPicture(savePortalPicture(portalCustomBackupDTO.getLogoPicture()));

            AdvertisementSettingPO advertisement = dto.getAdvertisement();
            AdvertiseBackupDTO advertiseBackupDTO = portalCustomBackupDTO.getAdvertisement();
            if (advertiseBackupDTO != null && !CollectionUtils.isEmpty(advertiseBackupDTO.getPictures())) {
                // Replaces the copied pictures with saved records, one per backup picture; a
                // picture whose save fails becomes a null element in the list.
                advertisement.setPictures(advertiseBackupDTO.getPictures().stream().map(this::savePortalPicture)
                        .collect(Collectors.toList()));
            }
        } else {
            return PortalCustomizePO.defaultSetting();
        }
        return dto;
    }

    /**
     * Decodes the base64 content into the file store, then records a non-temporary picture that
     * points at the stored file. Returns null for null input or when the store returns no file id.
     */
    private PortalPicturePO savePortalPicture(PortalPicBackupDTO dto) {
        if (dto == null) {
            return null;
        }
        String fileId = fileRepository.saveFile(dto.getFileName(), decodeBase64Stream(dto.getFileContent()));
        if (fileId == null) {
            log.warn("Failed to save Portal Picture, fileRepository save failed.");
            return null;
        }
        PortalPicturePO po = new PortalPicturePO();
        po.setFileId(fileId);
        po.setTemp(false);
        po.setFileName(dto.getFileName());
        // Expires 3 * 60 * 60 * 1000 = 10,800,000 ms, three hours after creation.
        po.setExpireTime(System.currentTimeMillis() + 3 * 60 * 60 * 1000);
        return (PortalPicturePO)portalPictureRepository.save(po);
    }

    /**
     * Same steps as savePortalPicture, producing a portal page record for the imported page.
     */
    private PortalPagePO savePortalPage(PortalPageBackupDTO dto) {
        if (dto == null) {
            return null;
        }
        String fileId = fileRepository.saveFile(dto.getFileName(), decodeBase64Stream(dto.getFileContent()));
        if (fileId == null) {
            log.warn("Failed to save Portal Picture, fileRepository save failed.");
            return null;
        }
        PortalPagePO po = new PortalPagePO();
        po.setFileId(fileId);
        po.setTemp(false);
        po.setFileName(dto.getFileName());
        po.setExpireTime(System.currentTimeMillis() + 3 * 60 * 60 * 1000);
        return portalPageRepository.save(po);
    }

    /**
     * The decoder wraps the byte stream, so decoding happens lazily while saveFile reads.
     * Malformed base64 surfaces as an IOException during that read, not here.
     */
    private InputStream decodeBase64Stream(String base64) {
        return Base64.getDecoder().wrap(new ByteArrayInputStream(base64.getBytes()));
    }

    /**
     * 创建默认免认证策略
     */
    private void createDefaultFreeAuthPolicies(String newSiteId) {
        // 是否已经存在默认免认证策略
        List<FreeAuthPolicyPO> policies = freeAuthPolicyRepository.findBySiteAndPolicyTypeInAndUrlIn(newSiteId,
                Collections.singletonList(1), AuthTimeoutUtil.getDefaultFreeAuthUrls());
        // Creates policies only when none of type 1 with a default URL exist for the site. If even
        // one default URL is already present, no defaults are added at all.
        if (CollectionUtils.isEmpty(policies)) {
            for (String url : AuthTimeoutUtil.getDefaultFreeAuthUrls()) {
                FreeAuthPolicyPO po = new FreeAuthPolicyPO();
                po.setSite(newSiteId);
                po.setPolicyType(1);
                po.setType(2);
                po.setUrl(url);
                // Each entry id comes from the per-site sequence and is assigned before save, so
                // every default policy gets its own number.
                po.setEntryId(mongoSequenceRepository.getSequenceStartNumber(newSiteId, po));
                freeAuthPolicyRepository.save(po);
            }
        }
    }
}
