/*
 * Manages a site's portal settings: it validates a submitted PortalSettingPO, creates, updates or
 * deletes the stored setting inside siteWriteLocked, and then binds or unbinds the SSIDs and LAN
 * networks that use it, pushing those changes to wireless networks and the site's gateway. Create
 * and update both run validateSetting before taking the lock. They then copy only the fields that
 * belong to the chosen auth type into the stored entity, settle picture and imported-page
 * ownership, save, rebind SSIDs and networks, and resync client status. RADIUS side effects follow
 * each change: disconnect ports are re-registered when the RADIUS sub-setting changes, and SSIDs
 * or VLANs that leave an external-RADIUS portal have accounting stopped and RADIUS auth revoked, a
 * step whose exceptions are only logged. Delete undoes the same pieces in order, and the read
 * methods map stored settings to view objects or find a setting from an SSID, VLAN or AP.
 */
package com.jaltatia.omada.service.site.portal.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.PortalSettingBriefVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.PortalSettingVO;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.PortalAuthTypeEnum;
import com.jaltatia.omada.common.constant.portal.SessionDuration;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.regex.RegexPatterns;
import com.jaltatia.omada.device.message.manage.config.osg.OsgNetworkConfig;
import com.jaltatia.omada.device.monitor.client.AuthMtrService;
import com.jaltatia.omada.device.monitor.client.cache.FacebookSettingCache;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.OsgNetworkEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPagePO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPicturePO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.AbstractPortalRadiusSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.AdvertisementSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.AuthTimeoutPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.ExternalPortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.ExternalRadiusSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.FacebookSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.PortalCustomizePO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.repository.data.AuthRecordRepository;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.domain.repository.omada.site.portal.PortalPageRepository;
import com.jaltatia.omada.domain.repository.omada.site.portal.PortalPictureRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.PortalSettingRepository;
import com.jaltatia.omada.manager.portal.AuthTimeoutUtil;
import com.jaltatia.omada.manager.repository.device.ApRepoService;
import com.jaltatia.omada.manager.repository.site.PortalSettingRepoService;
import com.jaltatia.omada.manager.repository.site.SsidRepoService;
import com.jaltatia.omada.service.auth.AuthService;
import com.jaltatia.omada.service.auth.LocalUserService;
import com.jaltatia.omada.service.auth.VoucherService;
import com.jaltatia.omada.service.client.ClientService;
import com.jaltatia.omada.service.site.portal.FreeAuthPolicyService;
import com.jaltatia.omada.service.site.portal.PortalPageService;
import com.jaltatia.omada.service.site.portal.PortalPictureService;
import com.jaltatia.omada.service.site.portal.PortalSettingService;
import com.jaltatia.omada.service.site.portal.RadiusService;
import com.jaltatia.omada.service.site.portal.radius.cache.RadiusProfileCache;
import com.jaltatia.omada.service.site.wirelessnetwork.service.SsidService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Extends LockWrapperService for siteWriteLocked, which wraps the body of every create, update and
 * delete for the given site; the response that body builds is unwrapped with get().
 */
public class PortalSettingServiceImpl extends LockWrapperService implements PortalSettingService {

    private static final Logger LOG = LoggerFactory.getLogger(PortalSettingServiceImpl.class);
    /**
     * Upper bounds for a CUSTOM auth timeout, checked in isValidAuthTimeout: unit 1 is compared
     * with 1440 and unit 2 with 24.
     */
    private static final int MAX_TIMEOUT_MINUTES = 24 * 60;
    private static final int MAX_TIMEOUT_HOURS = 24;
    @Autowired
    private SsidRepository ssidRepository;
    @Autowired
    private LanNetworkRepository lanNetworkRepository;
    @Autowired
    private GatewayRepository gatewayRepository;
    @Autowired
    private PortalPictureRepository portalPictureRepository;
    @Autowired
    private PortalPageRepository portalPageRepository;
    @Autowired
    private PortalSettingRepository portalSettingRepository;
    @Autowired
    private AuthRecordRepository authRecordRepository;

    private OsgSetMsgService osgSetMsgService;
    private PortalSettingRepoService portalSettingRepoService;
    private FreeAuthPolicyService freeAuthPolicyService;
    private PortalPictureService portalPictureService;
    private PortalPageService portalPageService;
    private SsidService ssidService;
    private RadiusService radiusService;
    private AuthService authService;
    private ClientService clientService;
    private OsgNetworkEncoder osgNetworkEncoder;
    private ApRepoService apRepoService;
    private SsidRepoService ssidRepoService;
    private VoucherService voucherService;
    private LocalUserService localUserService;
    private AuthMtrService authMtrService;

    /**
     * matches() requires the whole string to fit URL_PATTERN, not just a prefix. A null url would
     * throw, so each caller here checks for null first.
     */
    public static boolean isValidUrl(String url) {
        return RegexPatterns.URL_PATTERN.matcher(url).matches();
    }

    /**
     * Compares the RADIUS sub-settings that AuthTimeoutUtil.getRadiusSetting picks from each
     * setting. If both are absent there is no change, and if exactly one is absent there is a
     * change. Otherwise the result is whatever equals() on the two sub-settings says.
     */
    public static boolean isRadiusSettingChanged(PortalSettingPO oldSetting, PortalSettingPO newSetting) {
        AbstractPortalRadiusSettingPO oldSet = AuthTimeoutUtil.getRadiusSetting(oldSetting);
        AbstractPortalRadiusSettingPO newSet = AuthTimeoutUtil.getRadiusSetting(newSetting);
        if (oldSet == null && newSet == null) {
            return false;
        }
        if (oldSet == null || newSet == null) {
            return true;
        }
        return !oldSet.equals(newSet);
    }

    /**
     * Sets a receiver port status on the view only when the RADIUS sub-setting has disconnectReq
     * true and a profile. The status is 1 when RadiusProfileCache holds a profile for that
     * receiver port and this setting id, and 2 otherwise. It goes to externalRadius for
     * EXTERNAL_RADIUS, or to hotspotRadius for HOTSPOT with HOTSPOT_RADIUS enabled; any other type
     * leaves the view untouched.
     */
    private static void fillReceiverPortStatus(PortalSettingPO portalSettingPO, PortalSettingVO vo) {
        AbstractPortalRadiusSettingPO radiusPO = AuthTimeoutUtil.getRadiusSetting(portalSettingPO);
        if (radiusPO == null || !Boolean.TRUE.equals(radiusPO.getDisconnectReq())) {
            return;
        }
        if (radiusPO.getRadiusProfile() == null) {
            return;
        }
        int receiverPort = radiusPO.getReceiverPort();
        int status = 1;
        if (RadiusProfileCache.getProfile(receiverPort, portalSettingPO.getId()) == null) {
            status = 2;
        }
        if (Objects.equals(portalSettingPO.getAuthType(), PortalAuthTypeEnum.EXTERNAL_RADIUS.getValue())) {
            vo.getExternalRadius().setReceiverPortStatus(status);
        } else if (Objects.equals(portalSettingPO.getAuthType(), PortalAuthTypeEnum.HOTSPOT.getValue())
                && portalSettingPO.getHotspot().getEnabledTypes().contains(PortalAuthTypeEnum.HOTSPOT_RADIUS.getValue())) {
            vo.getHotspotRadius().setReceiverPortStatus(status);
        }
    }

    /**
     * Validation runs before the lock and against the request. Inside the lock all work is done on
     * originPO, the stored entity, which is edited in place and saved; the request object only
     * supplies values.
     */
    @Override
    public OperationResponse updatePortalSetting(String siteId, PortalSettingPO portalSettingPO, List<String> ssidIdList,
                                       List<String> lanNetworkIdList) {
        // setSite must come before validation, because validateFacebook on update reloads the
        // stored setting using the request's site and id.
        portalSettingPO.setSite(siteId);
        OperationResponse validateResult = validateSetting(portalSettingPO, ssidIdList, lanNetworkIdList, false);
        if (!validateResult.success()) {
            return validateResult;
        }
        return siteWriteLocked(siteId, () -> {
            // Duplicates are looked up among the site's other ids, so saving again under an
            // unchanged name is allowed.
            boolean nameDuplicated = portalSettingRepository.existsBySiteAndNameAndIdNot(siteId, portalSettingPO.getName(), portalSettingPO.getId());
            if (nameDuplicated) {
                return  new OperationResponse(ErrorCode.PORTAL_SETTING_NAME_DUPLICATED);
            }
            // update portalsetting
            PortalSettingPO originPO = portalSettingRepoService.getPortalSetting(siteId, portalSettingPO.getId());
            originPO.setName(portalSettingPO.getName());
            // The old picture ids and imported page id are captured before copyPortalSettingFields
            // overwrites the customize and page fields. releaseReplacedPictures and
            // replaceImportedPortalPage need them to find what to delete.
            List<String> originPictureIdList = collectPictureIds(originPO);
            String originImportedPageId = originPO.getImportedPortalPage() == null ? null :
                    originPO.getImportedPortalPage().getId();

            // Both cleanups compare the untouched originPO with the request. Run after the copy,
            // they would compare the new sub-settings with themselves and see no change.
            cleanupRadiusCache(originPO, portalSettingPO);
            cleanupRemovedHotspotAuth(originPO, portalSettingPO);

            // The free-auth policy is updated only for an enabled request. On failure the method
            // returns without saving, although the RADIUS cache, voucher and local-user cleanups
            // above have already run.
            if (Boolean.TRUE.equals(portalSettingPO.getEnable())) {
                OperationResponse operationResponse = freeAuthPolicyService.updateFreeAuthPolicy(originPO, portalSettingPO);
                if (!operationResponse.success()) {
                    return operationResponse;
                }
            }
            boolean enabled = Boolean.TRUE.equals(portalSettingPO.getEnable());
            // A null enable counts as false. A disabled request changes only the name and the
            // enable flag, because copyPortalSettingFields copies nothing when enabled is false.
            originPO.setEnable(enabled);
            OperationResponse response = copyPortalSettingFields(originPO, portalSettingPO, enabled);
            if (!response.success()) {
                return response;
            }
            // originPictureIdList holds the ids from before the copy, while
            // releaseReplacedPictures reads the updated originPO. Pictures dropped by this update
            // are therefore deleted, and the ones still referenced are marked non-temporary.
            releaseReplacedPictures(originPO, originPictureIdList);
            // isImportedPage is checked on originPO after the copy, so it reflects the pageType
            // the request just set.
            if (AuthTimeoutUtil.isImportedPage(originPO)) {
                replaceImportedPortalPage(originPO, originImportedPageId);
            }

            // Runs before savePortalSetting and the rebinding below, so the SSIDs and networks it
            // queries by portal id are still the ones bound before this update.
            stopRadiusAccountingOnUpdate(siteId, portalSettingPO, ssidIdList, lanNetworkIdList);

            PortalSettingPO portalSettingPo = portalSettingRepoService.savePortalSetting(originPO);
            // The entity returned by savePortalSetting, not originPO, drives the SSID and LAN
            // rebinding and the client sync.
            updateSsidPortal(siteId, portalSettingPo, ssidIdList);
            updateLanNetworkPortal(siteId, portalSettingPo, lanNetworkIdList);

            clientService.syncClientStatus(siteId, portalSettingPo.getId());
            return OperationResponse.SUCCESS;
        }).get();
    }

    /**
     * Acts only when the updated setting names an imported page whose id differs from the one
     * captured before the copy. In that case the new page is marked non-temporary and the old one
     * is deleted; an unchanged id leaves both pages alone.
     */
    private void replaceImportedPortalPage(PortalSettingPO originPO, String originImportedPageId) {
        if (originPO.getImportedPortalPage() != null && originPO.getImportedPortalPage().getId() != null &&
                !Objects.equals(originImportedPageId, originPO.getImportedPortalPage().getId())) {
            portalPageService.markPageNonTemp(originPO.getImportedPortalPage().getId());

            portalPageService.deletePages(Collections.singleton(originImportedPageId));
        }
    }

    /**
     * Used on create, where no earlier page exists to delete, so it only marks the chosen imported
     * page non-temporary when it has an id.
     */
    private void markImportedPageNonTemp(PortalSettingPO po) {
        if (po.getImportedPortalPage() != null && po.getImportedPortalPage().getId() != null) {
            portalPageService.markPageNonTemp(po.getImportedPortalPage().getId());
        }
    }

    /**
     * Replaces dst's customize block with src's after patching src's advertisement. A missing
     * advertisement is taken from dst. On update, a disabled one is swapped for dst's stored
     * advertisement with enable set to false, which keeps its pictures. A null customize in src
     * leaves dst unchanged. src is modified, so the request and dst can end up sharing one
     * advertisement object.
     */
    private void copyPortalCustomize(PortalSettingPO src, PortalSettingPO dst, boolean isCreate) {
        PortalCustomizePO customizePO = src.getPortalCustomize();
        if (customizePO != null) {
            AdvertisementSettingPO advertisementSettingPO = customizePO.getAdvertisement();
            if (advertisementSettingPO == null) {
                customizePO.setAdvertisement(dst.getPortalCustomize() == null ? null :
                        dst.getPortalCustomize().getAdvertisement());
            } else if (!advertisementSettingPO.getEnable() && !isCreate &&
                    dst.getPortalCustomize() != null && dst.getPortalCustomize().getAdvertisement() != null) {
                // keep the stored advertisement, only mark it disabled
                dst.getPortalCustomize().getAdvertisement().setEnable(false);
                customizePO.setAdvertisement(dst.getPortalCustomize().getAdvertisement());
            }
            dst.setPortalCustomize(customizePO);
        }
    }

    /**
     * newPictureIdList receives the ids collected before the update, and originPictureIdList here
     * holds the ids of the updated setting. Example: before [a, b] and after [b, c], b is removed
     * from the passed list, a is deleted, and b and c are marked non-temporary. If the updated
     * setting references no pictures, the method returns before deleting anything. The passed list
     * is modified in place.
     */
    private void releaseReplacedPictures(PortalSettingPO po, List<String> newPictureIdList) {
        List<String> originPictureIdList = collectPictureIds(po);
        if (CollectionUtils.isEmpty(originPictureIdList)) {
            return;
        }
        newPictureIdList.removeIf(originPictureIdList::contains);
        portalPictureService.deletePictureIds(newPictureIdList);
        portalPictureService.markPicturesNonTemp(originPictureIdList);
    }

    /**
     * Create counterpart of releaseReplacedPictures: nothing can be replaced yet, so it only marks
     * the new setting's pictures non-temporary.
     */
    private void releasePictures(PortalSettingPO po) {
        List<String> originPictureIdList = collectPictureIds(po);
        if (CollectionUtils.isEmpty(originPictureIdList)) {
            return;
        }
        portalPictureService.markPicturesNonTemp(originPictureIdList);
    }

    /**
     * Gathers the picture ids a setting references: the background picture only when background
     * equals 2, the logo, and every advertisement picture whether or not the advertisement is
     * enabled. A null setting or customize block yields Collections.emptyList(); otherwise the
     * result is a new ArrayList.
     */
    private List<String> collectPictureIds(PortalSettingPO po) {
        if (po == null) {
            return Collections.emptyList();
        }
        List<String> pictureIdList = new ArrayList<>(8);
        PortalCustomizePO customizePO = po.getPortalCustomize();
        if (customizePO == null) {
            return Collections.emptyList();
        }
        if (Objects.equals(2, customizePO.getBackground()) && customizePO.getBackgroundPicture() != null) {
            pictureIdList.add(customizePO.getBackgroundPicture().getId());
        }
        if (customizePO.getLogoPicture() != null) {
            pictureIdList.add(customizePO.getLogoPicture().getId());
        }
        AdvertisementSettingPO advertisementSettingPO = customizePO.getAdvertisement();
        if (advertisementSettingPO != null && advertisementSettingPO.getPictures() != null) {
            advertisementSettingPO.getPictures().forEach(picture -> pictureIdList.add(picture.getId()));
        }
        return pictureIdList;
    }

    /**
     * Used on delete. When the setting's RADIUS profile has accounting on, the SSIDs still bound
     * to this portal are read from the repository and handled per wlanId.
     */
    private void notifySsidRadiusChange(String siteId, PortalSettingPO portalSettingPO, List<String> changedSsidIds) {
        AbstractPortalRadiusSettingPO radiusSettingPO = AuthTimeoutUtil.getRadiusSetting(portalSettingPO);
        if (radiusSettingPO == null || isRadiusAccountingDisabled(radiusSettingPO)) {
            return;
        }
        List<SsidDO> ssidList = ssidRepository.findBySiteAndPortalEnableAndPortalId(siteId, true, portalSettingPO.getId());
        if (CollectionUtils.isEmpty(ssidList)) {
            return;
        }
        // Grouping is needed because both calls take one wlan id with the names of its SSIDs. Two
        // SSIDs on wlan W1 and one on W2 give two calls of each.
        Map<String, List<SsidDO>> ssidGroupMap = ssidList.stream().collect(Collectors.groupingBy(SsidDO::getWlanId));
        for (Map.Entry<String, List<SsidDO>> entry : ssidGroupMap.entrySet()) {
            List<String> ssidNames = entry.getValue().stream().map(SsidDO::getName).collect(Collectors.toList());
            radiusService.stopAccountingBySsids(siteId, entry.getKey(), ssidNames);
            authService.revokeRadiusAuthBySsids(siteId, ssidNames, entry.getKey());
        }
    }

    /**
     * Does nothing unless the stored setting had RADIUS accounting on. It then compares the SSIDs
     * bound to the stored setting with the SSIDs the request selects.
     */
    private void notifySsidRadiusChangeOnUpdate(String siteId, PortalSettingPO newSetting, PortalSettingPO lastSetting, List<String> changedSsidIds) {
        AbstractPortalRadiusSettingPO newRadiusSet = AuthTimeoutUtil.getRadiusSetting(newSetting);
        AbstractPortalRadiusSettingPO lastRadiusSet = AuthTimeoutUtil.getRadiusSetting(lastSetting);
        if (lastRadiusSet == null || isRadiusAccountingDisabled(lastRadiusSet)) {
            return;
        }
        List<SsidDO> lastSsidList = ssidRepository.findBySiteAndPortalEnableAndPortalId(siteId, true, lastSetting.getId());
        List<SsidDO> ssidList = ssidRepository.findByIdIn(changedSsidIds);
        // This branch is taken if the request disables the portal, changes the auth type, has no
        // RADIUS sub-setting or profile, turns accounting off, or selects no SSID that exists.
        // Every SSID bound before the update then has accounting stopped and RADIUS auth revoked,
        // grouped per wlanId.
        if (!newSetting.getEnable() ||
                !Objects.equals(newSetting.getAuthType(), lastSetting.getAuthType()) ||
                newRadiusSet == null ||
                newRadiusSet.getRadiusProfile() == null ||
                !newRadiusSet.getRadiusProfile().getRadiusAccountingEnable() ||
                CollectionUtils.isEmpty(ssidList)) {
            if (CollectionUtils.isEmpty(lastSsidList)) {
                return;
            }
            Map<String, List<SsidDO>> ssidGroupMap = lastSsidList.stream().collect(Collectors.groupingBy(SsidDO::getWlanId));
            for (Map.Entry<String, List<SsidDO>> entry : ssidGroupMap.entrySet()) {
                List<String> ssidNames = entry.getValue().stream().map(SsidDO::getName).collect(Collectors.toList());
                radiusService.stopAccountingBySsids(siteId, entry.getKey(), ssidNames);
                authService.revokeRadiusAuthBySsids(siteId, ssidNames, entry.getKey());
            }
            return;
        }
        if (CollectionUtils.isEmpty(ssidList) || CollectionUtils.isEmpty(lastSsidList)) {
            return;
        }
        // Otherwise only SSIDs that were bound but are missing from the selection are cut off. A
        // match needs the same wlanId and name, not the same id. Example: bound {W1/guest,
        // W1/staff} with selection {W1/guest} leaves W1/staff in removedSsids.
        List<SsidDO> removedSsids = new ArrayList<>();
        for (SsidDO ssidDO : lastSsidList) {
            long count = ssidList.stream().filter(item -> Objects.equals(item.getWlanId(), ssidDO.getWlanId()) && Objects.equals(item.getName(), ssidDO.getName())).count();
            if (count == 0) {
                removedSsids.add(ssidDO);
            }
        }
        Map<String, List<SsidDO>> ssidGroupMap = removedSsids.stream().collect(Collectors.groupingBy(SsidDO::getWlanId));
        for (Map.Entry<String, List<SsidDO>> entry : ssidGroupMap.entrySet()) {
            List<String> ssidNames = entry.getValue().stream().map(SsidDO::getName).collect(Collectors.toList());
            radiusService.stopAccountingBySsids(siteId, entry.getKey(), ssidNames);
            authService.revokeRadiusAuthBySsids(siteId, ssidNames, entry.getKey());
        }
    }

    /**
     * Delete counterpart for LAN networks. With accounting on, the VLAN ids of all networks still
     * bound to this portal have accounting stopped and RADIUS auth revoked, in one call each.
     */
    private void notifyLanRadiusChange(String siteId, PortalSettingPO portalSettingPO,
                                       List<String> changedLanNetworkIds) {
        AbstractPortalRadiusSettingPO radiusSettingPO = AuthTimeoutUtil.getRadiusSetting(portalSettingPO);
        if (radiusSettingPO == null || isRadiusAccountingDisabled(radiusSettingPO)) {
            return;
        }
        List<LanNetworkDO> networkDOList = lanNetworkRepository.findBySiteAndPortalEnableAndPortalId(siteId, true,
                portalSettingPO.getId());
        if (CollectionUtils.isEmpty(networkDOList)) {
            return;
        }
        List<Integer> vlanList = networkDOList.stream().map(LanNetworkDO::getVlan).collect(Collectors.toList());
        radiusService.stopAccountingByVids(siteId, vlanList);
        authService.revokeRadiusAuthByVids(siteId, vlanList);
    }

    /**
     * Returns early unless the stored setting had RADIUS accounting on.
     */
    private void notifyLanRadiusChangeOnUpdate(String siteId, PortalSettingPO newSetting, PortalSettingPO lastSetting,
                                       List<String> changedLanIds) {
        AbstractPortalRadiusSettingPO newRadiusSetting = AuthTimeoutUtil.getRadiusSetting(newSetting);
        AbstractPortalRadiusSettingPO lastRadiusSetting = AuthTimeoutUtil.getRadiusSetting(lastSetting);
        if (lastRadiusSetting == null || isRadiusAccountingDisabled(lastRadiusSetting)) {
            return;
        }
        List<LanNetworkDO> lastLanList = lanNetworkRepository.findBySiteAndPortalEnableAndPortalId(siteId, true, lastSetting.getId());
        List<LanNetworkDO> lanList = lanNetworkRepository.findByIdIn(changedLanIds);
        // && binds tighter than ||. This branch is entered either when the request keeps the
        // portal enabled with the same auth type, a profile with accounting on and at least one
        // found network, or when no network was bound before. The second case, or an empty
        // selection, returns at once. Every other case stops accounting on all previously bound
        // VLANs below.
        if (newSetting.getEnable() &&
                Objects.equals(newSetting.getAuthType(), lastSetting.getAuthType()) &&
                newRadiusSetting != null &&
                newRadiusSetting.getRadiusProfile() != null &&
                newRadiusSetting.getRadiusProfile().getRadiusAccountingEnable() &&
                !CollectionUtils.isEmpty(lanList) ||
                CollectionUtils.isEmpty(lastLanList)) {
            if (CollectionUtils.isEmpty(lanList) || CollectionUtils.isEmpty(lastLanList)) {
                return;
            }
            // Networks are matched by VLAN id: each previously bound network whose VLAN is not
            // among the selected networks' VLANs is cut off. Example: bound VLANs [10, 20] with
            // selected [20] stops only 10. The calls are still made when that list is empty.
            List<Integer> lanListId = lanList.stream().map(LanNetworkDO::getVlan).collect(Collectors.toList());
            List<Integer> unassociateVlanIds = new ArrayList<>();
            for (LanNetworkDO lanDO : lastLanList) {
                if (!lanListId.contains(lanDO.getVlan())) {
                    unassociateVlanIds.add(lanDO.getVlan());
                }
            }
            radiusService.stopAccountingByVids(siteId, unassociateVlanIds);
            authService.revokeRadiusAuthByVids(siteId, unassociateVlanIds);
            return;
        }
        List<Integer> vlanIds = lastLanList.stream().map(LanNetworkDO::getVlan).collect(Collectors.toList());
        radiusService.stopAccountingByVids(siteId, vlanIds);
        authService.revokeRadiusAuthByVids(siteId, vlanIds);
    }

    /**
     * Returns true for a missing sub-setting or profile and for a null or false accounting flag,
     * so a null flag counts as disabled.
     */
    private boolean isRadiusAccountingDisabled(AbstractPortalRadiusSettingPO radiusSettingPO) {
        return radiusSettingPO == null || radiusSettingPO.getRadiusProfile() == null
                || !Boolean.TRUE.equals(radiusSettingPO.getRadiusProfile().getRadiusAccountingEnable());
    }

    /**
     * Returns true for an enabled setting whose auth type is EXTERNAL_RADIUS, or HOTSPOT with
     * HOTSPOT_RADIUS among its enabled types; the && groups only with the HOTSPOT test. Gates both
     * accounting-stop paths.
     */
    private boolean isExternalRadiusAuth(PortalSettingPO po) {
        return po != null && po.getEnable() && (Objects.equals(po.getAuthType(),
                PortalAuthTypeEnum.EXTERNAL_RADIUS.getValue()) || Objects.equals(po.getAuthType(),
                PortalAuthTypeEnum.HOTSPOT.getValue())
                && po.getHotspot().getEnabledTypes().contains(PortalAuthTypeEnum.HOTSPOT_RADIUS.getValue()));
    }

    /**
     * Aligns LAN bindings with the saved setting. When disabled, every network bound to it is
     * unbound. When enabled, bound networks missing from the list are unbound, and selected
     * networks whose portalEnable is not true are bound to this id. Only changed networks are
     * saved, but selected networks that were already on are pushed too. Example: bound {A, B} with
     * list [B, C] unbinds A, binds C, saves A and C, and pushes A, B and C.
     */
    private void updateLanNetworkPortal(String siteId, PortalSettingPO po, List<String> lanNetworkIdList) {
        // A null list is treated as empty, which for an enabled setting unbinds every network it
        // had.
        if (lanNetworkIdList == null) {
            lanNetworkIdList = Collections.emptyList();
        }
        List<LanNetworkDO> changedLanNetworks = new ArrayList<>();
        List<LanNetworkDO> associatedLanNetworks = lanNetworkRepository.findBySiteAndPortalEnableAndPortalId(siteId,
                true, po.getId());
        List<LanNetworkDO> configLanNetworks;
        // disable
        if (!po.getEnable()) {
            if (CollectionUtils.isEmpty(associatedLanNetworks)) {
                return;
            }
            for (LanNetworkDO lanNetworkDO : associatedLanNetworks) {
                lanNetworkDO.setPortalEnable(false);
                lanNetworkDO.setPortalId(null);
                changedLanNetworks.add(lanNetworkDO);
            }
            configLanNetworks = associatedLanNetworks;
        } else {
            List<LanNetworkDO> selectedLanNetworks = lanNetworkRepository.findByIdIn(lanNetworkIdList);
            configLanNetworks = new ArrayList<>();
            if (!CollectionUtils.isEmpty(associatedLanNetworks)) {
                for (LanNetworkDO lanNetworkDO : associatedLanNetworks) {
                    if (lanNetworkIdList.contains(lanNetworkDO.getId())) {
                        continue;
                    }
                    lanNetworkDO.setPortalEnable(false);
                    lanNetworkDO.setPortalId(null);
                    changedLanNetworks.add(lanNetworkDO);
                    configLanNetworks.add(lanNetworkDO);
                }
            }
            if (!CollectionUtils.isEmpty(selectedLanNetworks)) {
                for (LanNetworkDO lanNetworkDO : selectedLanNetworks) {
                    if (!Boolean.TRUE.equals(lanNetworkDO.getPortalEnable())) {
                        lanNetworkDO.setPortalEnable(true);
                        lanNetworkDO.setPortalId(po.getId());
                        changedLanNetworks.add(lanNetworkDO);
                    }
                    configLanNetworks.add(lanNetworkDO);
                }
            }
        }
        lanNetworkRepository.saveAll(changedLanNetworks);
        // send message to gateway
        OsgNetworkConfig osgNetworkConfig = osgNetworkEncoder.buildNetworks(configLanNetworks, OperationType.UPDATE, null);
        GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), siteId);
        if (gatewayDO != null) {
            osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_NETWORK, osgNetworkConfig, gatewayDO.getMac(), null);
        }
    }

    /**
     * Create-time binding. Any network already enabled or carrying a portal id is skipped with a
     * warning, so a network bound elsewhere is never taken over. The rest are bound and saved, and
     * only those changed networks are pushed, even when that list is empty.
     */
    private void enableLanNetworksPortal(PortalSettingPO po, List<String> lanNetworkIdList) {
        if (CollectionUtils.isEmpty(lanNetworkIdList) || !po.getEnable()) {
            return;
        }
        List<LanNetworkDO> lanNetworkDOList = lanNetworkRepository.findByIdIn(lanNetworkIdList);
        if (CollectionUtils.isEmpty(lanNetworkDOList)) {
            return;
        }
        List<LanNetworkDO> changingLanNetwork = new ArrayList<>();
        for (LanNetworkDO lanNetworkDO : lanNetworkDOList) {
            if (Boolean.TRUE.equals(lanNetworkDO.getPortalEnable()) || !StringUtil.isEmpty(lanNetworkDO.getPortalId())) {
                LOG.warn("The lannetwork {} has been associated with portal {}.", lanNetworkDO.getId(),
                        lanNetworkDO.getPortalId());
                continue;
            }
            lanNetworkDO.setPortalEnable(true);
            lanNetworkDO.setPortalId(po.getId());
            changingLanNetwork.add(lanNetworkDO);
        }
        lanNetworkRepository.saveAll(changingLanNetwork);
        // send message to gateway
        OsgNetworkConfig osgNetworkConfig = osgNetworkEncoder.buildNetworks(changingLanNetwork, OperationType.UPDATE, null);
        GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), po.getSite());
        if (gatewayDO != null) {
            osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_NETWORK, osgNetworkConfig, gatewayDO.getMac(), null);
        }
    }

    /**
     * Delete-time unbinding. Unlike the update path, it clears every listed network without
     * checking its current binding and pushes them all to the gateway.
     */
    private void disableLanNetworks(String siteId, List<String> lanNetworkIdList) {
        if (CollectionUtils.isEmpty(lanNetworkIdList)) {
            return;
        }
        List<LanNetworkDO> lanNetworkDOList = lanNetworkRepository.findByIdIn(lanNetworkIdList);
        if (CollectionUtils.isEmpty(lanNetworkDOList)) {
            LOG.warn("The changing list of network is empty.");
            return;
        }
        List<LanNetworkDO> changingLanNetwork = new ArrayList<>();
        for (LanNetworkDO lanNetworkDO : lanNetworkDOList) {
            lanNetworkDO.setPortalEnable(false);
            lanNetworkDO.setPortalId(null);
            changingLanNetwork.add(lanNetworkDO);
        }
        lanNetworkRepository.saveAll(changingLanNetwork);
        // send message to gateway
        OsgNetworkConfig osgNetworkConfig = osgNetworkEncoder.buildNetworks(changingLanNetwork, OperationType.UPDATE, null);
        GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), siteId);
        if (gatewayDO != null) {
            osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_NETWORK, osgNetworkConfig, gatewayDO.getMac(), null);
        }
    }

    /**
     * SSID counterpart of updateLanNetworkPortal, with pushes split per wlanId through
     * ssidService.sendSsidsOfWlan. Unbound SSIDs and all selected SSIDs go into the per-wlan map,
     * so each affected wlan receives its changed and kept SSIDs together, while only changed SSIDs
     * are saved.
     */
    private void updateSsidPortal(String siteId, PortalSettingPO po, List<String> ssidIdList) {
        if (ssidIdList == null) {
            ssidIdList = Collections.emptyList();
        }
        Map<String, List<SsidDO>> ssidDoListMap = new HashMap<>();
        List<SsidDO> ssidDoList = new ArrayList<>();
        // disable
        if (!po.getEnable()) {
            List<SsidDO> associatedSsids = ssidRepository.findBySiteAndPortalEnableAndPortalId(siteId, true, po.getId());
            if (CollectionUtils.isEmpty(associatedSsids)) {
                return;
            }
            for (SsidDO ssidDO : associatedSsids) {
                ssidDO.setPortalEnable(false);
                ssidDO.setPortalId(null);
                ssidDoList.add(ssidDO);
                ssidDoListMap.computeIfAbsent(ssidDO.getWlanId(), key -> new ArrayList<>()).add(ssidDO);
            }
        } else {
            List<SsidDO> oriSsidList = ssidRepository.findBySiteAndPortalEnableAndPortalId(siteId, true, po.getId());
            List<SsidDO> newSsidList = ssidRepository.findByIdIn(ssidIdList);
            if (!CollectionUtils.isEmpty(oriSsidList)) {
                for (SsidDO oSsidDO : oriSsidList) {
                    if (ssidIdList.contains(oSsidDO.getId())) {
                        continue;
                    }
                    oSsidDO.setPortalEnable(false);
                    oSsidDO.setPortalId(null);
                    ssidDoList.add(oSsidDO);
                    // only ssids under same network should be updated together
                    ssidDoListMap.computeIfAbsent(oSsidDO.getWlanId(), key -> new ArrayList<>()).add(oSsidDO);
                }
            }
            if (!CollectionUtils.isEmpty(newSsidList)) {
                for (SsidDO ssidDO : newSsidList) {
                    if (!ssidDO.getPortalEnable()) {
                        ssidDO.setPortalEnable(true);
                        ssidDO.setPortalId(po.getId());
                        ssidDoList.add(ssidDO);
                    }
                    ssidDoListMap.computeIfAbsent(ssidDO.getWlanId(), key -> new ArrayList<>()).add(ssidDO);
                }
            }
        }
        // update database
        if (!CollectionUtils.isEmpty(ssidDoList)) {
            ssidRepository.saveAll(ssidDoList);
        }
        // push the changes per wireless network
        if (!ssidDoListMap.isEmpty()) {
            for (Map.Entry<String, List<SsidDO>> entry : ssidDoListMap.entrySet()) {
                List<SsidDO> ssidDOList = entry.getValue();
                ssidService.sendSsidsOfWlan(siteId, entry.getKey(), ssidDOList, OperationType.UPDATE);
            }
        }
    }

    /**
     * Create-time SSID binding. A null list or a disabled setting does nothing, and an empty
     * lookup result only logs a warning. SSIDs already enabled or holding a portal id are skipped
     * with a warning; the rest are bound, saved and pushed per wlanId.
     */
    private void enableSsidsPortal(PortalSettingPO po, List<String> ssidIdList) {
        if (ssidIdList == null || !po.getEnable()) {
            return;
        }
        Map<String, List<SsidDO>> ssidDoListMap = new HashMap<>();
        List<SsidDO> ssidDoList = ssidRepository.findByIdIn(ssidIdList);
        List<SsidDO> changedSsidDoList = new ArrayList<>();
        if (CollectionUtils.isEmpty(ssidDoList)) {
            LOG.warn("The selected ssid list of portal {} should not be empty.", po.getId());
            return;
        }
        for (SsidDO ssidDO : ssidDoList) {
            if (Boolean.TRUE.equals(ssidDO.getPortalEnable()) || !StringUtil.isEmpty(ssidDO.getPortalId())) {
                LOG.warn("The ssid {} has been associated with portal {}.", ssidDO.getId(), ssidDO.getPortalId());
                continue;
            }
            ssidDO.setPortalEnable(true);
            ssidDO.setPortalId(po.getId());
            changedSsidDoList.add(ssidDO);
            // only ssids under same network should be updated together
            ssidDoListMap.computeIfAbsent(ssidDO.getWlanId(), key -> new ArrayList<>()).add(ssidDO);
        }
        ssidRepository.saveAll(changedSsidDoList);
        // push the changes per wireless network
        for (Map.Entry<String, List<SsidDO>> entry : ssidDoListMap.entrySet()) {
            List<SsidDO> changedSsidOfOneWirelessNetwork = entry.getValue();
            ssidService.sendSsidsOfWlan(po.getSite(), entry.getKey(),
                    changedSsidOfOneWirelessNetwork, OperationType.UPDATE);
        }
    }

    /**
     * Delete-time unbinding. Every listed SSID is cleared regardless of its current binding, then
     * saved and pushed per wlanId.
     */
    private void disableSsids(String siteId, List<String> ssidIdList) {
        if (CollectionUtils.isEmpty(ssidIdList)) {
            return;
        }
        Map<String, List<SsidDO>> ssidDoListMap = new HashMap<>();
        List<SsidDO> ssidDoList = ssidRepository.findByIdIn(ssidIdList);
        if (CollectionUtils.isEmpty(ssidDoList)) {
            LOG.warn("The changing ssid list should not be null.");
            return;
        }
        // disable this portal
        List<SsidDO> changedSsidDoList = new ArrayList<>();
        for (SsidDO ssidDO : ssidDoList) {
            ssidDO.setPortalEnable(false);
            ssidDO.setPortalId(null);
            changedSsidDoList.add(ssidDO);
            // only ssids under same network should be updated together
            ssidDoListMap.computeIfAbsent(ssidDO.getWlanId(), key -> new ArrayList<>()).add(ssidDO);
        }
        ssidRepository.saveAll(changedSsidDoList);
        // push the changes per wireless network
        for (Map.Entry<String, List<SsidDO>> entry : ssidDoListMap.entrySet()) {
            List<SsidDO> changedSsidDoOfOneWirelessNetwork = entry.getValue();
            ssidService.sendSsidsOfWlan(siteId, entry.getKey(),
                    changedSsidDoOfOneWirelessNetwork, OperationType.UPDATE);
        }
    }

    /**
     * Copies into dst only the sub-setting that belongs to authType, and leaves sub-settings of
     * other types on dst as they were. For HOTSPOT it also copies the SMS and hotspot RADIUS
     * sub-settings when those types are enabled; VOUCHER and LOCAL_USER carry no sub-setting here.
     */
    private void copyAuthSettings(
            PortalSettingPO src,
            PortalSettingPO dst,
            PortalAuthTypeEnum authType,
            boolean isCreate
    ) {
        switch (authType) {
            case NO_AUTH:
                dst.setNoAuth(src.getNoAuth());
                break;
            case SIMPLE_PASSWORD:
                dst.setSimplePassword(src.getSimplePassword());
                break;
            case HOTSPOT:
                dst.setHotspot(src.getHotspot());
                for (int enabledTypeVal : src.getHotspot().getEnabledTypes()) {
                    PortalAuthTypeEnum hotspotAuthEnum = PortalAuthTypeEnum.resolve(enabledTypeVal);
                    // An unresolvable enabled type logs and returns from the whole method, so
                    // later types in the list are not copied. validateAuthType rejects such values
                    // before any copy happens.
                    if (hotspotAuthEnum == null) {
                        LOG.error("Invalid Hotspot enabled authType [{}]", enabledTypeVal);
                        return;
                    }
                    switch (hotspotAuthEnum) {
                        case SMS:
                            dst.setSms(src.getSms());
                            break;
                        case VOUCHER:
                        case LOCAL_USER:
                            break;
                        case HOTSPOT_RADIUS:
                            dst.setHotspotRadius(src.getHotspotRadius());
                            break;
                        default:
                            LOG.error("Invalid Hotspot enabled authType [{}]", hotspotAuthEnum);
                    }
                }
                break;
            case EXTERNAL_RADIUS:
                dst.setExternalRadius(src.getExternalRadius());
                break;
            case EXTERNAL_PORTAL_SERVER:
                dst.setExternalPortal(src.getExternalPortal());
                break;
            // On create, the Facebook setting is taken from FacebookSettingCache by getGwId(). On
            // update the stored setting is kept, which is why validateFacebook checks the stored
            // copy when updating.
            case FACEBOOK:
                if (isCreate) {
                    dst.setFacebook(FacebookSettingCache.getSetting(src.getFacebook().getGwId()));
                }
                break;
            default:
                LOG.error("Invalid authType [{}]", authType);
        }
    }


    /**
     * Disabled settings pass without any other check. isCreatOp is true from createPortalSetting
     * and false from updatePortalSetting.
     */
    private OperationResponse validateSetting(PortalSettingPO portalSettingPO, List<String> ssidIdList,
                                              List<String> lanNetworkIdList, boolean isCreatOp) {
        if (portalSettingPO == null) {
            return OperationResponse.PARAM_ERROR;
        }
        if (!Boolean.TRUE.equals(portalSettingPO.getEnable())) {
            return OperationResponse.SUCCESS;
        }
        if (CollectionUtils.isEmpty(ssidIdList) && CollectionUtils.isEmpty(lanNetworkIdList)) {
            // an enabled portal needs at least one ssid or network
            return new OperationResponse(ErrorCode.PORTAL_SETTING_SSID_OR_NETWORK_NULL);
        }

        PortalAuthTypeEnum authType = PortalAuthTypeEnum.resolve(portalSettingPO.getAuthType());
        if (authType == null) {
            return new OperationResponse(ErrorCode.PORTAL_SETTING_INVALID_AUTH_TYPE);
        }
        // Only NO_AUTH, SIMPLE_PASSWORD and EXTERNAL_RADIUS must send a timeout. A given timeout
        // is range-checked only for NO_AUTH with dailyLimitEnable true, through
        // isValidAuthTimeout.
        if (portalSettingPO.getAuthTimeout() == null) {
            if  (!requiresAuthTimeout(authType)) {
                // do nothing, timeout is not mandatory in the request body
            } else {
                return new OperationResponse(ErrorCode.PORTAL_SETTING_INVALID_AUTH_TIMEOUT);
            }
        } else if (authType == PortalAuthTypeEnum.NO_AUTH && portalSettingPO.getAuthTimeout() != null &&
                Boolean.TRUE.equals(portalSettingPO.getNoAuth().getDailyLimitEnable()) &&
                !isValidAuthTimeout(portalSettingPO.getAuthTimeout())) {
            LOG.debug("Invalid authTimeout: {} for daily limit", portalSettingPO.getAuthTimeout());
            return OperationResponse.PARAM_ERROR;
        }
        // Non-Facebook settings need a landingPage, and landingPage 2 also needs landingUrl and
        // landingUrlScheme. Facebook skips this check, and neither copy path stores landing fields
        // for it.
        if (authType != PortalAuthTypeEnum.FACEBOOK &&
                (portalSettingPO.getLandingPage() == null ||
                        portalSettingPO.getLandingPage() == 2 &&
                                (portalSettingPO.getLandingUrl() == null ||
                                        portalSettingPO.getLandingUrlScheme() == null))) {
            return new OperationResponse(ErrorCode.PORTAL_SETTING_INVALID_LANDING_PAGE);
        }

        // The checks run in a fixed order and the first failure is returned. validateDisconnectReq
        // comes last, so its clearing of CoA fields when isCloudBase() is true only reaches a
        // setting that passed every other check.
        OperationResponse rv = validateAuthType(portalSettingPO, authType, isCreatOp);
        if (!rv.success()) {
            return rv;
        }

        rv = validateLandingUrl(portalSettingPO);
        if (!rv.success()) {
            return rv;
        }
        rv = validateCustomizePictures(portalSettingPO);
        if (!rv.success()) {
            return rv;
        }
        // When the page is not imported, rv still holds the customize-pictures result, so the
        // check below passes straight through.
        if (AuthTimeoutUtil.isImportedPage(portalSettingPO)) {
            rv = validateImportedPage(portalSettingPO.getImportedPortalPage());
        }
        if (!rv.success()) {
            return rv;
        }
        rv = validateDisconnectReq(portalSettingPO);
        if (!rv.success()) {
            return rv;
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Requires a page with a non-null id that exists in portalPageRepository. A missing object or
     * id is a parameter error, and an unknown id gets its own error code.
     */
    private OperationResponse validateImportedPage(PortalPagePO importedPortalPage) {
        if (importedPortalPage == null || importedPortalPage.getId() == null) {
            LOG.debug("Imported portal page cannot be null.");
            return OperationResponse.PARAM_ERROR;
        }
        if (!portalPageRepository.existsById(importedPortalPage.getId())) {
            return new OperationResponse(ErrorCode.PORTAL_SETTING_PAGE_NOT_EXIST);
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * A null timeout passes, while an unknown SessionDuration value or an unlimited one fails. For
     * CUSTOM, unit 1 allows up to 1440 and unit 2 up to 24, and any other unit fails. Example: 90
     * with unit 1 passes, and 30 with unit 2 fails. Other fixed durations pass.
     */
    private boolean isValidAuthTimeout(AuthTimeoutPO authTimeout) {
        if (authTimeout == null) {
            return true;
        }
        SessionDuration authTimeoutEnum = SessionDuration.fromValue(authTimeout.getAuthTimeout());
        if (authTimeoutEnum == null) {
            return false;
        }
        if (authTimeoutEnum.isUnlimited()) {
            return false;
        }
        if (authTimeoutEnum == SessionDuration.CUSTOM) {
            if (Objects.equals(1, authTimeout.getCustomTimeoutUnit())) {
                return authTimeout.getCustomTimeout() <= MAX_TIMEOUT_MINUTES;
            } else if (Objects.equals(2, authTimeout.getCustomTimeoutUnit())) {
                return authTimeout.getCustomTimeout() <= MAX_TIMEOUT_HOURS;
            }
            return false;
        }
        return true;
    }

    /**
     * Requires landingUrl when landingPage is 2. The scheme is checked earlier in validateSetting.
     */
    private OperationResponse validateLandingUrl(PortalSettingPO portalSettingPO) {
        if (Objects.equals(portalSettingPO.getLandingPage(), 2) &&
                portalSettingPO.getLandingUrl() == null) {
            return OperationResponse.PARAM_ERROR;
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Checks only when pageType is 1. Background pictures (when background is 2) and logo pictures
     * that carry an id must exist in portalPictureRepository. An enabled advertisement may list up
     * to five pictures, each non-null and stored. An enabled advertisement with no pictures
     * passes, and a disabled one is not checked.
     */
    private OperationResponse validateCustomizePictures(PortalSettingPO portalSettingPO) {
        if (!Objects.equals(1, portalSettingPO.getPageType())) {
            return OperationResponse.SUCCESS;
        }
        PortalCustomizePO customizePO = portalSettingPO.getPortalCustomize();
        if (customizePO == null) {
            return OperationResponse.SUCCESS;
        }
        if (Objects.equals(2, customizePO.getBackground()) &&
                customizePO.getBackgroundPicture() != null) {
            String pictureId = customizePO.getBackgroundPicture().getId();
            if (pictureId != null && !portalPictureRepository.existsById(pictureId)) {
                return new OperationResponse(ErrorCode.PORTAL_SETTING_BACKGROUND_PIC_NOT_EXIST);
            }
        }
        if (customizePO.getLogoPicture() != null && customizePO.getLogoPicture().getId() != null &&
            !portalPictureRepository.existsById(customizePO.getLogoPicture().getId())) {
            return new OperationResponse(ErrorCode.PORTAL_SETTING_LOGO_PIC_NOT_EXIST);
        }
        AdvertisementSettingPO advertisementSettingPO = customizePO.getAdvertisement();
        if (advertisementSettingPO != null && Boolean.TRUE.equals(advertisementSettingPO.getEnable())) {
            if (CollectionUtils.isEmpty(advertisementSettingPO.getPictures())) {
                return OperationResponse.SUCCESS;
            }
            if (advertisementSettingPO.getPictures().size() > 5) {
                return new OperationResponse(ErrorCode.PORTAL_SETTING_AD_PIC_LIMIT);
            }
            for (PortalPicturePO picture : advertisementSettingPO.getPictures()) {
                // A null picture, or one whose id is not stored, fails the whole setting at the
                // first such entry.
                if (picture != null && portalPictureRepository.existsById(picture.getId())) {
                    continue;
                }
                return new OperationResponse(ErrorCode.PORTAL_SETTING_AD_PIC_NOT_EXIST);
            }
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Applies only when the setting has a RADIUS sub-setting. When isCloudBase() is true,
     * disconnectReq and receiverPort are set to null on the request and nothing is checked.
     * Otherwise disconnectReq is required and, when true, receiverPort must be 1 to 65535, so 0 or
     * 70000 fail.
     */
    private OperationResponse validateDisconnectReq(PortalSettingPO po) {
        AbstractPortalRadiusSettingPO radiusPO = AuthTimeoutUtil.getRadiusSetting(po);
        if (radiusPO == null) {
            return OperationResponse.SUCCESS;
        }
        // CoA settings are cleared and not validated on this controller type
        if (OmadacType.isCloudBase()) {
            radiusPO.setDisconnectReq(null);
            radiusPO.setReceiverPort(null);
            return OperationResponse.SUCCESS;
        }
        // Notice:DisconnectReq cannot be null
        if (radiusPO.getDisconnectReq() == null) {
            LOG.debug("PortalSetting: DisconnectReq is null.");
            return OperationResponse.PARAM_ERROR;
        }
        // If open CoA, want to validate port range
        if (Boolean.TRUE.equals(radiusPO.getDisconnectReq())) {
            if (radiusPO.getReceiverPort() == null) {
                LOG.debug("PortalSetting: ReceiverPort is null.");
                return OperationResponse.PARAM_ERROR;
            }
            if (radiusPO.getReceiverPort() < 1 || radiusPO.getReceiverPort() > 65535) {
                LOG.debug("PortalSetting: Parameter receiverPort should be 1-65535");
                return OperationResponse.PARAM_ERROR;
            }
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Checks that the sub-setting for authType is present. HOTSPOT needs at least one enabled
     * type, and each must resolve to SMS, HOTSPOT_RADIUS, VOUCHER or LOCAL_USER; any other
     * resolved type, such as NO_AUTH listed as a hotspot type, is rejected.
     */
    private OperationResponse validateAuthType(
            PortalSettingPO po,
            PortalAuthTypeEnum authType,
            boolean isCreatOp
    ) {
        switch (authType) {
            case NO_AUTH:
                if (po.getNoAuth() == null) {
                    LOG.debug("PortalSetting: NoAuth is null.");
                    return OperationResponse.PARAM_ERROR;
                }
                break;
            case SIMPLE_PASSWORD:
                if (po.getSimplePassword() == null) {
                    LOG.debug("PortalSetting: SimplePassword is null.");
                    return OperationResponse.PARAM_ERROR;
                }
                break;
            case HOTSPOT:
                if (po.getHotspot() == null || CollectionUtils.isEmpty(po.getHotspot().getEnabledTypes())) {
                    LOG.debug("PortalSetting: Hotspot enabled types is empty.");
                    return new OperationResponse(ErrorCode.PORTAL_SETTING_HOTSPOT_EMPTY_AUTH);
                }
                for (Integer m : po.getHotspot().getEnabledTypes()) {
                    PortalAuthTypeEnum enumAuth = PortalAuthTypeEnum.resolve(m);
                    if (enumAuth == null) {
                        LOG.debug("PortalSetting: Hotspot enabled auth type invalid: [{}]", m);
                        return new OperationResponse(ErrorCode.PORTAL_SETTING_INVALID_HOTSPOT_AUTH_TYPE);
                    }
                    switch (enumAuth) {
                        case SMS:
                            if (po.getSms() == null) {
                                LOG.debug("Hotspot sms setting is null.");
                                return OperationResponse.PARAM_ERROR;
                            }
                            // An empty country code is set to null on the request, before
                            // copyAuthSettings copies the SMS sub-setting.
                            if (StringUtil.isEmpty(po.getSms().getCountryCode())) {
                                po.getSms().setCountryCode(null);
                            }
                            break;
                        case HOTSPOT_RADIUS:
                            if (po.getHotspotRadius() == null) {
                                LOG.debug("Hotspot RADIUS setting is null.");
                                return OperationResponse.PARAM_ERROR;
                            }
                            if (po.getHotspotRadius().getRadiusProfile() == null) {
                                return new OperationResponse(ErrorCode.PORTAL_SETTING_HOTSPOT_RADIUS_PROFILE_NOT_EXIST);
                            }
                            break;
                        case VOUCHER:
                        case LOCAL_USER:
                            break;
                        default:
                            LOG.debug("PortalSetting: Hotspot enabled auth type invalid: [{}]", enumAuth);
                            return new OperationResponse(ErrorCode.PORTAL_SETTING_INVALID_HOTSPOT_AUTH_TYPE);
                    }
                }
                break;
            case EXTERNAL_RADIUS:
                ExternalRadiusSettingPO radiusPO = po.getExternalRadius();
                if (radiusPO == null) {
                    // external_radius is required param
                    return OperationResponse.PARAM_ERROR;
                }
                if (radiusPO.getRadiusProfile() == null) {
                    return new OperationResponse(ErrorCode.PORTAL_SETTING_EXT_RADIUS_PROFILE_NOT_EXIST);
                }
                // portalCustom 2 needs an external URL and scheme, and the URL must fully match
                // URL_PATTERN.
                if (Objects.equals(radiusPO.getPortalCustom(), 2)) {
                    if (radiusPO.getExternalUrl() == null || radiusPO.getExternalUrlScheme() == null) {
                        return new OperationResponse(ErrorCode.PORTAL_SETTING_INVALID_EXTERNAL_URL);
                    }
                    if (!isValidUrl(radiusPO.getExternalUrl())) {
                        return OperationResponse.PARAM_ERROR;
                    }
                }
                break;
            case EXTERNAL_PORTAL_SERVER:
                OperationResponse externalRv = validateExternalPortal(po);
                if (!externalRv.success()) {
                    return externalRv;
                }
                break;
            case FACEBOOK:
                OperationResponse facebookRv = validateFacebook(po, isCreatOp);
                if (!facebookRv.success()) {
                    return facebookRv;
                }
                break;
            default:
                LOG.debug("PortalSetting: auth type invalid: [{}]", authType);
                return new OperationResponse(ErrorCode.PORTAL_SETTING_INVALID_AUTH_TYPE);
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Create requires a gwId whose FacebookSettingCache entry has non-empty gwId, gwSecret, pageId
     * and pageName; that is the same entry copyAuthSettings later stores. Update ignores the
     * request's Facebook data and checks the stored setting instead, because update never replaces
     * it.
     */
    private OperationResponse validateFacebook(PortalSettingPO po, boolean isCreatOp) {
        if (isCreatOp) {
            if (po.getFacebook() == null || StringUtil.isEmpty(po.getFacebook().getGwId())) {
                return new OperationResponse(ErrorCode.PORTAL_SETTING_INVALID_FB_CONFIG);
            }
            FacebookSettingPO cached = FacebookSettingCache.getSetting(po.getFacebook().getGwId());
            if (cached == null || StringUtil.isEmpty(cached.getGwId()) || StringUtil.isEmpty(cached.getGwSecret()) ||
                    StringUtil.isEmpty(cached.getPageId()) || StringUtil.isEmpty(cached.getPageName())) {
                return new OperationResponse(ErrorCode.PORTAL_SETTING_INVALID_FB_CONFIG);
            }
        } else {
            // Used without a null check, so po's id must belong to a stored setting of po's site.
            PortalSettingPO facebookPO = portalSettingRepoService
                    .getPortalSetting(po.getSite(), po.getId());
            FacebookSettingPO facebook = facebookPO.getFacebook();
            if (facebook == null || StringUtil.isEmpty(facebook.getGwId()) || StringUtil.isEmpty(facebook.getGwSecret()) ||
                    StringUtil.isEmpty(facebook.getPageId()) || StringUtil.isEmpty(facebook.getPageName())) {
                return new OperationResponse(ErrorCode.PORTAL_SETTING_INVALID_FB_CONFIG);
            }
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * The same check serves validation and both copy paths, so the types that must send a timeout
     * are exactly the types whose timeout is stored.
     */
    private boolean requiresAuthTimeout(PortalAuthTypeEnum type) {
        return type == PortalAuthTypeEnum.NO_AUTH || type == PortalAuthTypeEnum.SIMPLE_PASSWORD ||
                type == PortalAuthTypeEnum.EXTERNAL_RADIUS;
    }

    /**
     * When the RADIUS sub-setting differs, the old setting's disconnect port is unregistered first
     * and then the new setting's port is registered.
     */
    private void cleanupRadiusCache(PortalSettingPO origin, PortalSettingPO portalSettingPO) {
        if (isRadiusSettingChanged(origin, portalSettingPO)) {
            RadiusServiceImpl.unregisterDisconnectPort(origin);
            RadiusServiceImpl.registerDisconnectPort(portalSettingPO);
        }
    }

    /**
     * Update counterpart of the field copying in createPortalSetting. With enable false nothing is
     * copied and SUCCESS is returned, so a disabled setting keeps its stored auth type and
     * sub-settings. authType is written before it is resolved, but validateSetting has already
     * rejected an unresolvable value for any enabled request.
     */
    private OperationResponse copyPortalSettingFields(
            PortalSettingPO target,
            PortalSettingPO source,
            boolean enable) {
        if (enable) {
            target.setAuthType(source.getAuthType());
            PortalAuthTypeEnum authType = PortalAuthTypeEnum.resolve(source.getAuthType());
            if (authType == null) {
                return OperationResponse.PARAM_ERROR;
            }
            // no_auth and simple_password and external_radius require authTimeout and authTimeout should be saved.
            if (requiresAuthTimeout(authType)) {
                target.setAuthTimeout(source.getAuthTimeout());
            }
            target.setHttpsRedirectEnable(source.getHttpsRedirectEnable());

            // Landing fields are overwritten only when the request sends landingPage, and the URL
            // and scheme only for landingPage 2. Switching away from 2 therefore leaves the old
            // URL stored.
            if (authType != PortalAuthTypeEnum.FACEBOOK && source.getLandingPage() != null) {
                target.setLandingPage(source.getLandingPage());
                if (source.getLandingPage() == 2) {
                    target.setLandingUrlScheme(source.getLandingUrlScheme());
                    target.setLandingUrl(source.getLandingUrl());
                }
            }
            copyAuthSettings(source, target, authType, false);
            target.setPageType(source.getPageType());
            // pageType decides which content is copied. An imported page replaces
            // importedPortalPage; otherwise the customize block goes through copyPortalCustomize.
            // The other kind of content stays on target.
            if (AuthTimeoutUtil.isImportedPage(target)) {
                target.setImportedPortalPage(source.getImportedPortalPage());
            } else {
                copyPortalCustomize(source, target, false);
            }
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Reloads the stored setting and, when it used external RADIUS, stops accounting for the SSIDs
     * and VLANs that leave it. Any exception is logged and swallowed, so the update still saves
     * and rebinds.
     */
    private void stopRadiusAccountingOnUpdate(String siteId, PortalSettingPO source, List<String> ssidIdList, List<String> lanNetworkIdList) {
        try {
            PortalSettingPO lastPersistEntity = portalSettingRepoService.getPortalSetting(siteId, source.getId());
            if (isExternalRadiusAuth(lastPersistEntity)) {
                notifySsidRadiusChangeOnUpdate(siteId, source, lastPersistEntity, ssidIdList);
                notifyLanRadiusChangeOnUpdate(siteId, source, lastPersistEntity, lanNetworkIdList);
            }
        } catch (Exception e) {
            LOG.error("Failed to stop radius accounting.", e);
        }
    }

    /**
     * Delete counterpart, where po is the stored setting. Exceptions are logged, so the deletion
     * continues.
     */
    private void stopRadiusAccountingOnDelete(String siteId, PortalSettingPO po, List<String> ssidIdList, List<String> lanNetworkIdList) {
        try {
            if (isExternalRadiusAuth(po)) {
                notifySsidRadiusChange(siteId, po, ssidIdList);
                notifyLanRadiusChange(siteId, po, lanNetworkIdList);
            }
        } catch (Exception e) {
            LOG.error("Failed to stop radius accounting.", e);
        }
    }

    /**
     * hostType 1 needs serverIp. Any other hostType, null included, needs serverUrl and its
     * scheme, and the URL must fully match URL_PATTERN.
     */
    private OperationResponse validateExternalPortal(PortalSettingPO po) {
        ExternalPortalSettingPO externalPortalSettingPO = po.getExternalPortal();
        if (externalPortalSettingPO == null) {
            LOG.debug("PortalSetting: ExternalPortal is null.");
            return OperationResponse.PARAM_ERROR;
        }
        if (Objects.equals(1, externalPortalSettingPO.getHostType())) {
            if (externalPortalSettingPO.getServerIp() == null) {
                LOG.debug("PortalSetting: Ip is null.");
                return OperationResponse.PARAM_ERROR;
            }
        } else {
            if (externalPortalSettingPO.getServerUrl() == null || externalPortalSettingPO.getServerUrlScheme() == null) {
                LOG.debug("PortalSetting: Url/UrlScheme is null.");
                return OperationResponse.PARAM_ERROR;
            }
            if (!isValidUrl(externalPortalSettingPO.getServerUrl())) {
                return OperationResponse.PARAM_ERROR;
            }
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Builds a fresh entity rather than saving the request, and copies only the fields the chosen
     * auth type uses, so other request fields are not stored.
     */
    @Override
    public OperationResponse createPortalSetting(String siteId, PortalSettingPO po,
                                         List<String> ssidIdList, List<String> lanNetworkIdList) {
        po.setSite(siteId);
        OperationResponse operationResponse = validateSetting(po, ssidIdList, lanNetworkIdList, true);
        if (!operationResponse.success()) {
            return operationResponse;
        }
        return siteWriteLocked(siteId, () -> {
            long count = portalSettingRepository.countBySite(siteId);
            // A site may hold at most eight settings. The count is checked inside the lock, before
            // the name check.
            if (count >= 8L) {
                return new OperationResponse(ErrorCode.PORTAL_SETTING_REACHED_LIMIT);
            }

            if (portalSettingRepository.existsBySiteAndName(siteId, po.getName())) {
                return new OperationResponse(ErrorCode.PORTAL_SETTING_NAME_DUPLICATED);
            } else {
                // add portalsetting
                PortalSettingPO portalSettingPO = new PortalSettingPO();
                portalSettingPO.setSite(siteId);
                portalSettingPO.setName(po.getName());
                // A disabled setting is stored with only site, name and enable set to false.
                boolean enabled = Boolean.TRUE.equals(po.getEnable());
                portalSettingPO.setEnable(enabled);
                if (enabled) {
                    portalSettingPO.setAuthType(po.getAuthType());
                    PortalAuthTypeEnum authType = PortalAuthTypeEnum.resolve(po.getAuthType());
                    if (authType == null) {
                        return OperationResponse.PARAM_ERROR;
                    }
                    // Nopassword and simplepassword and external_radius require authTimeout and authTimeout should be saved.
                    if (requiresAuthTimeout(authType)) {
                        portalSettingPO.setAuthTimeout(po.getAuthTimeout());
                    }
                    portalSettingPO.setHttpsRedirectEnable(po.getHttpsRedirectEnable());

                    // facebook authentication does not require landing page settings.
                    if (authType != PortalAuthTypeEnum.FACEBOOK && po.getLandingPage() != null) {
                        portalSettingPO.setLandingPage(po.getLandingPage());
                        if (po.getLandingPage() == 2) {
                            portalSettingPO.setLandingUrlScheme(po.getLandingUrlScheme());
                            portalSettingPO.setLandingUrl(po.getLandingUrl());
                        }
                    }

                    copyAuthSettings(po, portalSettingPO, authType, true);

                    // customized portal page
                    portalSettingPO.setPageType(po.getPageType());
                    if (AuthTimeoutUtil.isImportedPage(portalSettingPO)) {
                        portalSettingPO.setImportedPortalPage(po.getImportedPortalPage());
                    } else {
                        copyPortalCustomize(po, portalSettingPO, true);
                    }
                }

                // Pictures and the imported page are marked non-temporary before the free-auth
                // policy is added, so they are already marked if that step fails and the method
                // returns without saving.
                releasePictures(portalSettingPO);
                if (AuthTimeoutUtil.isImportedPage(portalSettingPO)) {
                    markImportedPageNonTemp(portalSettingPO);
                }

                if (Boolean.TRUE.equals(po.getEnable())) {
                    // addFreeAuthPolicy receives the request po, not the new portalSettingPO.
                    OperationResponse response = freeAuthPolicyService.addFreeAuthPolicy(po);
                    if (!response.success()) {
                        return response;
                    }
                }

                PortalSettingPO portalSetting = portalSettingRepoService.savePortalSetting(portalSettingPO);

                // Registration uses the saved entity returned by savePortalSetting.
                RadiusServiceImpl.registerDisconnectPort(portalSetting);

                // Evicted after the save, so a later create with the same gwId finds no cache
                // entry and fails validateFacebook.
                clearFacebookCache(po);

                // Binding comes after the save, because both methods write the saved setting's id
                // onto each SSID and network.
                enableSsidsPortal(portalSetting, ssidIdList);

                enableLanNetworksPortal(portalSetting, lanNetworkIdList);

                clientService.syncClientStatus(siteId, portalSetting.getId());
            }
            return OperationResponse.SUCCESS;
        }).get();
    }

    /**
     * Runs only for Facebook settings and evicts the entry keyed by the request's gwId, the entry
     * copyAuthSettings just read.
     */
    private void clearFacebookCache(PortalSettingPO po) {
        if (po.getAuthType() == PortalAuthTypeEnum.FACEBOOK.getValue()) {
            FacebookSettingCache.evictSetting(po.getFacebook().getGwId());
        }
    }

    public void setFreeAuthPolicyService(FreeAuthPolicyService freeAuthPolicyService) {
        this.freeAuthPolicyService = freeAuthPolicyService;
    }

    public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) {
        this.osgSetMsgService = osgSetMsgService;
    }

    @Override
    public OperationResponse deletePortalSetting(String siteId, String portalId) {
        // An unknown id returns PARAM_ERROR before anything is changed.
        return siteWriteLocked(siteId, () -> {
            PortalSettingPO portalSettingPO = portalSettingRepoService.getPortalSetting(siteId, portalId);
            if (portalSettingPO == null) {
                LOG.warn("Can not find portal with portalId {}.", portalId);
                return OperationResponse.PARAM_ERROR;
            }
            // collect associated ssids and lan networks
            List<String> associatedSsidIdList = ssidRepository.findSsidIdsBySiteAndPortalId(siteId, portalId);
            List<String> associatedNetworkIdList = lanNetworkRepository.findNetworkIdsBySiteAndPortalId(siteId, portalId);

            // delete pictures
            List<String> pictureIdList = collectPictureIds(portalSettingPO);
            portalPictureService.deletePictureIds(pictureIdList);
            // delete imported page
            String importedPageId = portalSettingPO.getImportedPortalPage() == null ? null :
                    portalSettingPO.getImportedPortalPage().getId();
            // The imported page is deleted only when pageType still marks the setting as imported;
            // a page id left over from an earlier page type is kept.
            if (importedPageId != null && AuthTimeoutUtil.isImportedPage(portalSettingPO)) {
                portalPageService.deletePages(Collections.singleton(importedPageId));
            }
            // delete free-auth policy
            freeAuthPolicyService.deleteFreeAuthPolicy(portalSettingPO);
            RadiusServiceImpl.unregisterDisconnectPort(portalSettingPO);

            // Runs while the SSIDs and networks are still bound, because the notify methods look
            // them up by this portal id.
            stopRadiusAccountingOnDelete(siteId, portalSettingPO, associatedSsidIdList, associatedNetworkIdList);

            // delete the portal setting
            portalSettingRepoService.deletePortalSetting(portalSettingPO);

            // disassociate ssids and lan networks
            disableSsids(siteId, associatedSsidIdList);

            disableLanNetworks(siteId, associatedNetworkIdList);

            // After the bindings are gone, client status is resynced and this portal's vouchers
            // and local users are removed.
            clientService.syncClientStatus(siteId, portalId);
            voucherService.removeVoucher(siteId, portalId);
            localUserService.removeLocalUser(siteId, portalId);
            // Auth records for this portal go to authMtrService.saveAuthRecords and are then saved
            // back through authRecordRepository. The raw List carries whatever
            // findBySiteAndPortalId returns.
            List authRecordDOs = authRecordRepository.findBySiteAndPortalId(siteId, portalId);
            authMtrService.saveAuthRecords(authRecordDOs);
            authRecordRepository.saveAll(authRecordDOs);
            return OperationResponse.SUCCESS;
        }).get();
    }

    public void setPortalSettingRepoService(PortalSettingRepoService portalSettingRepoService) {
        this.portalSettingRepoService = portalSettingRepoService;
    }

    public void setOsgNetworkEncoder(OsgNetworkEncoder osgNetworkEncoder) {
        this.osgNetworkEncoder = osgNetworkEncoder;
    }

    /**
     * Each view gets the ids of the SSIDs and networks bound to its setting, using two queries per
     * setting, plus the receiver port status. An empty site returns OK with an empty list.
     */
    @Override
    public OperationResponse getPortalSettings(String siteId) {
        List<PortalSettingPO> portalSettingPOList = portalSettingRepoService.listPortalSettings(siteId);
        if (CollectionUtils.isEmpty(portalSettingPOList)) {
            return new OperationResponse(ErrorCode.OK, Collections.emptyList());
        }
        List<PortalSettingVO> vos = new ArrayList<>(portalSettingPOList.size());
        for (PortalSettingPO po : portalSettingPOList) {
            PortalSettingVO vo = PortalSettingVO.fromPO(po);
            vo.setSsidList(ssidRepository.findSsidIdsBySiteAndPortalId(siteId, po.getId()));
            vo.setNetworkList(lanNetworkRepository.findNetworkIdsBySiteAndPortalId(siteId, po.getId()));
            fillReceiverPortStatus(po, vo);
            vos.add(vo);
        }
        return new OperationResponse(ErrorCode.OK, vos);
    }


    public void setPortalPictureService(PortalPictureService portalPictureService) {
        this.portalPictureService = portalPictureService;
    }

    /**
     * Lists every setting of the site through listPortalSettings, with no auth-type filter, as
     * brief views. Unlike getPortalSettings, an empty site gives a null payload; the cast to
     * Object selects that constructor overload.
     */
    @Override
    public OperationResponse getHotspotPortalSettings(String siteId) {
        List<PortalSettingPO> portalSettingPOList = portalSettingRepoService.listPortalSettings(siteId);
        if (CollectionUtils.isEmpty(portalSettingPOList)) {
            return new OperationResponse(ErrorCode.OK, (Object) null);
        }
        List<PortalSettingBriefVO> vos = new ArrayList<>(portalSettingPOList.size());
        for (PortalSettingPO po : portalSettingPOList) {
            vos.add(PortalSettingBriefVO.fromPO(po));
        }
        return new OperationResponse(ErrorCode.OK, vos);
    }

    public void setPortalPageService(PortalPageService portalPageService) {
        this.portalPageService = portalPageService;
    }

    /**
     * Like getHotspotPortalSettings, but only hotspot settings with voucher enabled.
     */
    @Override
    public OperationResponse getVoucherPortalSettings(String siteId) {
        List<PortalSettingPO> portalSettingPOList = portalSettingRepoService.listHotspotPortalSettings(siteId, PortalAuthTypeEnum.VOUCHER.getValue());
        if (CollectionUtils.isEmpty(portalSettingPOList)) {
            return new OperationResponse(ErrorCode.OK, (Object) null);
        }
        List<PortalSettingBriefVO> vos = new ArrayList<>(portalSettingPOList.size());
        for (PortalSettingPO po : portalSettingPOList) {
            vos.add(PortalSettingBriefVO.fromPO(po));
        }
        return new OperationResponse(ErrorCode.OK, vos);
    }

    public void setSsidService(SsidService ssidService) {
        this.ssidService = ssidService;
    }

    public void setRadiusService(RadiusService radiusService) {
        this.radiusService = radiusService;
    }

    public void setAuthService(AuthService authService) {
        this.authService = authService;
    }

    /**
     * Like getHotspotPortalSettings, but only hotspot settings with local user enabled.
     */
    @Override
    public OperationResponse getLocalUserPortalSettings(String siteId) {
        List<PortalSettingPO> portalSettingPOList = portalSettingRepoService.listHotspotPortalSettings(siteId, PortalAuthTypeEnum.LOCAL_USER.getValue());
        if (CollectionUtils.isEmpty(portalSettingPOList)) {
            return new OperationResponse(ErrorCode.OK, (Object) null);
        }
        List<PortalSettingBriefVO> vos = new ArrayList<>(portalSettingPOList.size());
        for (PortalSettingPO po : portalSettingPOList) {
            vos.add(PortalSettingBriefVO.fromPO(po));
        }
        return new OperationResponse(ErrorCode.OK, vos);
    }

    @Override
    public PortalSettingPO findPortalSetting(String siteId, String id) {
        return portalSettingRepoService.getPortalSetting(siteId, id);
    }

    @Override
    public PortalSettingPO findPortalSettingBySsid(String site, String wlanId,  String ssidId) {
        // Returns null when site or ssidId is empty, or when the SSID has no portal id. Only
        // portalId is consulted, not portalEnable, and wlanId goes to the query without an
        // emptiness check.
        if (StringUtil.isEmpty(site) || StringUtil.isEmpty(ssidId)) {
            return null;
        }
        SsidDO ssid = ssidRepository.findBySiteAndWlanIdAndId(site, wlanId, ssidId);
        if (ssid == null || StringUtil.isEmpty(ssid.getPortalId())) {
            return null;
        }
        return portalSettingRepoService.getPortalSetting(site, ssid.getPortalId());
    }

    @Override
    public PortalSettingPO findPortalSettingByVlan(String site, Integer vlan) {
        // Same lookup keyed by VLAN. It returns null for an empty site, a null vlan, no network on
        // that VLAN, or a network without a portal id.
        if (StringUtil.isEmpty(site) || vlan == null) {
            return null;
        }
        LanNetworkDO lanNetwork = lanNetworkRepository.findBySiteAndVlan(site, vlan);
        if (lanNetwork == null || StringUtil.isEmpty(lanNetwork.getPortalId())) {
            return null;
        }
        return portalSettingRepoService.getPortalSetting(site, lanNetwork.getPortalId());
    }

    /**
     * With an empty apMac or ssidName, the portal comes from the network on the given VLAN.
     * Otherwise apMac is looked up as an AP MAC and ssidName as an SSID of that AP. Only the SSID
     * path requires the portal flag to be on, and portalId stays null when nothing matched.
     */
    @Override
    public PortalSettingPO findPortalSettingByApSsidOrVlan(String site, String apMac, String ssidName, Integer vlan) {
        String portalId  = null;
        if (StringUtil.isEmpty(apMac) || StringUtil.isEmpty(ssidName)) {
            LanNetworkDO lanNetwork = lanNetworkRepository.findBySiteAndVlan(site, vlan);
            if (lanNetwork != null) {
                portalId = lanNetwork.getPortalId();
            }
        } else {
            ApDO ap = apRepoService.getApByMac(apMac);
            if (ap != null) {
                SsidDO ssid = ssidRepoService.getSsidByAp(ssidName, ap);
                if (ssid != null && ssid.getPortalEnable() && !StringUtil.isEmpty(ssid.getPortalId())) {
                    portalId = ssid.getPortalId();
                }
            }
        }
        // When nothing matched, findPortalSetting is called with a null id, and the result is
        // whatever getPortalSetting returns for it.
        return findPortalSetting(site, portalId);
    }

    @Override
    public Map<String, String> getPortalSettingNames(String site) {
        List<PortalSettingPO> portalSettingPOList = portalSettingRepoService.listPortalSettings(site);
        Map<String, String> portalNameMap = new HashMap<>(16);
        portalSettingPOList.forEach(po -> portalNameMap.put(po.getId(), po.getName()));
        return portalNameMap;
    }

    public void setClientService(ClientService clientService) {
        this.clientService = clientService;
    }

    public void setApRepoService(ApRepoService apRepoService) {
        this.apRepoService = apRepoService;
    }

    public void setSsidRepoService(SsidRepoService ssidRepoService) {
        this.ssidRepoService = ssidRepoService;
    }

    public void setLocalUserService(LocalUserService localUserService) {
        this.localUserService = localUserService;
    }

    public void setVoucherService(VoucherService voucherService) {
        this.voucherService = voucherService;
    }

    public void setAuthMtrService(AuthMtrService authMtrService) {
        this.authMtrService = authMtrService;
    }

    /**
     * Applies only when the stored setting is HOTSPOT with enabled types. Vouchers, and separately
     * local users, are removed when the stored setting enabled that type and the request no longer
     * does, including a request with no hotspot block. Example: stored [VOUCHER, LOCAL_USER] with
     * request [LOCAL_USER] removes vouchers only. It runs whether or not the request is enabled.
     */
    private void cleanupRemovedHotspotAuth(PortalSettingPO originPO, PortalSettingPO newPO) {
        if (!Objects.equals(PortalAuthTypeEnum.HOTSPOT.getValue(), originPO.getAuthType()) ||
                originPO.getHotspot() == null || CollectionUtils.isEmpty(originPO.getHotspot().getEnabledTypes())) {
            return;
        }
        if (originPO.getHotspot().getEnabledTypes()
                .contains(PortalAuthTypeEnum.VOUCHER.getValue()) &&
                (newPO.getHotspot() == null || CollectionUtils.isEmpty(newPO.getHotspot().getEnabledTypes()) ||
                        !newPO.getHotspot().getEnabledTypes().contains(PortalAuthTypeEnum.VOUCHER.getValue()))) {
            voucherService.removeVoucher(originPO.getSite(), originPO.getId());
        }
        if (originPO.getHotspot().getEnabledTypes()
                .contains(PortalAuthTypeEnum.LOCAL_USER.getValue()) &&
                (newPO.getHotspot() == null || CollectionUtils.isEmpty(newPO.getHotspot().getEnabledTypes()) ||
                        !newPO.getHotspot().getEnabledTypes().contains(PortalAuthTypeEnum.LOCAL_USER.getValue()))) {
            localUserService.removeLocalUser(originPO.getSite(), originPO.getId());
        }
    }
}
