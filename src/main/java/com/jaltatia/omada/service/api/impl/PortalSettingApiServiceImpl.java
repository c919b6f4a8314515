/*
 * Turns portal-setting API requests for a site into calls on the portal setting, picture, page and
 * Facebook services, and returns each outcome as an OperationResponse. Create and update first
 * validate the incoming VO. They then convert it with toPortalSettingPO, which fills only the
 * authentication and page sub-settings that match the chosen auth type and page type. Picture and
 * page uploads and deletions run inside siteWriteLocked callbacks, and the WLAN/network listing
 * runs inside siteReadLocked; each result is unwrapped with get(). Most collaborators arrive
 * through setters, while the two repositories are field-injected.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.PortalSettingApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.PortalPictureVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.AdvertisementSettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.FacebookConfigVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.HotspotRadiusSettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.HotspotSettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.ImportedPortalPageVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.PortalCustomizeVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.PortalNetworkVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.PortalSettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.PortalSsidVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.PortalWlanVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.SmsSettingVO;
import com.jaltatia.omada.apigateway.api.validation.group.PortalAuthGroup;
import com.jaltatia.omada.apigateway.api.validation.group.PortalSettingGroup;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.constant.PortalAuthTypeEnum;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.spring.EntryValidator;
import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.common.util.image.OutputFormat;
import com.jaltatia.omada.common.util.file.ImageUtils;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.WlanGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPagePO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPicturePO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.AdvertisementSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.AuthTimeoutPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.ExternalPortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.ExternalRadiusSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.FacebookSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.HotspotRadiusSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.HotspotSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.NoAuthSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.PortalCustomizePO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.SimplePasswordSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.SmsSettingPO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.repository.omada.site.WlanGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.RadiusProfileRepository;
import com.jaltatia.omada.manager.repository.common.GridFsLimitPolicy;
import com.jaltatia.omada.manager.repository.site.LanNetworkRepoService;
import com.jaltatia.omada.manager.repository.site.SsidRepoService;
import com.jaltatia.omada.service.auth.FacebookService;
import com.jaltatia.omada.service.site.portal.PortalPageService;
import com.jaltatia.omada.service.site.portal.PortalPictureService;
import com.jaltatia.omada.service.site.portal.PortalSettingService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Extends LockWrapperService, which supplies siteReadLocked, siteWriteLocked and the inherited
 * siteRepository that buildPortalWlans uses to look up the site's region.
 */
public class PortalSettingApiServiceImpl extends LockWrapperService implements PortalSettingApiService {

    private static final Logger logger = LoggerFactory.getLogger(PortalSettingApiServiceImpl.class);
    
    /**
     * Runs bean validation on incoming VOs; create and update call it with different validation
     * groups depending on the enable flag.
     */
    private EntryValidator entryValidator;

    private PortalSettingService portalSettingService;

    private PortalPictureService portalPictureService;

    private SsidRepoService ssidRepoService;

    private LanNetworkRepoService lanNetworkRepoService;

    /**
     * Field-injected, unlike the setter-injected collaborators, so it needs no setter; it supplies
     * the site's WLAN groups in name order.
     */
    @Autowired
    private WlanGroupRepository wlanGroupRepository;

    private FacebookService facebookService;

    private PortalPageService portalPageService;
    
    /**
     * Resolves radius profile ids from external-radius and hotspot-radius VOs into profile objects
     * before the setting is saved.
     */
    @Autowired
    private RadiusProfileRepository radiusProfileRepository;
    
    /**
     * Checked before a picture is stored, using the picture's final size, so it compares against
     * the transformed image on cloud-based controllers.
     */
    private GridFsLimitPolicy gridFsLimitPolicy;

    @Override
    public OperationResponse getPortalSettings(String siteId) {
        if (StringUtil.isEmpty(siteId)) {
            return OperationResponse.PARAM_ERROR;
        }
        return portalSettingService.getPortalSettings(siteId);
    }

    @Override
    public OperationResponse getHotspotPortalSettings(String siteId) {
        if (StringUtil.isEmpty(siteId)) {
            return OperationResponse.PARAM_ERROR;
        }
        return portalSettingService.getHotspotPortalSettings(siteId);
    }

    @Override
    public OperationResponse getVoucherPortalSettings(String siteId) {
        if (StringUtil.isEmpty(siteId)) {
            return OperationResponse.PARAM_ERROR;
        }
        return portalSettingService.getVoucherPortalSettings(siteId);
    }

    @Override
    public OperationResponse getLocalUserPortalSettings(String siteId) {
        if (StringUtil.isEmpty(siteId)) {
            return OperationResponse.PARAM_ERROR;
        }
        return portalSettingService.getLocalUserPortalSettings(siteId);
    }

    @Override
    public OperationResponse createPortalSetting(String siteId, PortalSettingVO portalSettingVo) {
        if (StringUtil.isEmpty(siteId) || portalSettingVo == null) {
            return OperationResponse.PARAM_ERROR;
        }

        // A disabled portal is checked only against the PortalAuthGroup and PortalSettingGroup
        // groups, while an enabled one (getEnable() strictly TRUE) is validated with no groups
        // named. A null enable flag counts as disabled here, which matches how toPortalSettingPO
        // stores it as false.
        OperationResponse validationResponse = null;
        if (!Boolean.TRUE.equals(portalSettingVo.getEnable())) {
            validationResponse = entryValidator.validate(portalSettingVo,
                    PortalAuthGroup.class, PortalSettingGroup.class);
        } else {
            validationResponse = entryValidator.validate(portalSettingVo);
        }
        if (!validationResponse.success()) {
            return validationResponse;
        }


        // SSID and network ids are read from the VO and passed to the service separately, next to
        // the converted PO, so the service receives them as their own arguments.
        List<String> ssids = portalSettingVo.getSsidList();
        List<String> nets = portalSettingVo.getNetworkList();
        PortalSettingPO portalSettingPO = toPortalSettingPO(portalSettingVo);

        return portalSettingService.createPortalSetting(siteId, portalSettingPO, ssids, nets);
    }

    @Override
    public OperationResponse updatePortalSetting(String siteId, String settingId, PortalSettingVO portalSettingVo) {
        if (portalSettingVo == null) {
            return OperationResponse.PARAM_ERROR;
        }

        // Same validation split as createPortalSetting, so both paths accept the same payloads;
        // only the id handling differs.
        OperationResponse validationResponse = null;
        if (!Boolean.TRUE.equals(portalSettingVo.getEnable())) {
            validationResponse = entryValidator.validate(portalSettingVo,
                    PortalAuthGroup.class, PortalSettingGroup.class);
        } else {
            validationResponse = entryValidator.validate(portalSettingVo);
        }
        if (!validationResponse.success()) {
            return validationResponse;
        }

        List<String> ssids = portalSettingVo.getSsidList();
        List<String> nets = portalSettingVo.getNetworkList();
        PortalSettingPO portalSettingPO = toPortalSettingPO(portalSettingVo);
        // The id comes from the path argument, not the body, and is set after conversion so that
        // any id copied from the VO by toPortalSettingPO is overwritten.
        portalSettingPO.setId(settingId);

        return portalSettingService.updatePortalSetting(siteId, portalSettingPO, ssids, nets);
    }

    @Override
    public OperationResponse deletePortalSetting(String siteId, String settingId) {
        if (StringUtil.isEmpty(siteId) || StringUtil.isEmpty(settingId)) {
            return OperationResponse.PARAM_ERROR;
        }
        return portalSettingService.deletePortalSetting(siteId, settingId);
    }

    @Override
    public OperationResponse getPortalSettingData(String siteId) {
        // Both lists are built inside one siteReadLocked callback, and get() unwraps the response
        // the callback returns.
        return siteReadLocked(siteId, () -> {
            List<PortalWlanVO> wlanVOs = buildPortalWlans(siteId);
            List<PortalNetworkVO> networkVOs = buildPortalNetworks(siteId);
            // Capacity 4 holds the two entries without a resize under the default 0.75 load factor
            // (threshold 3).
            Map<String, Object> data = new HashMap<>(4);
            data.put("wlanList", wlanVOs);
            data.put("networkList", networkVOs);
            return new OperationResponse(ErrorCode.OK, data);
        }).get();
    }

    @Override
    public OperationResponse uploadPortalPicture(String siteId, @Nullable Map<String, String> params, MultipartFile file) {
        return siteWriteLocked(siteId, () -> {
            // The raw upload limit is 2 * 1024 * 1024 = 2,097,152 bytes. It is checked before
            // params are examined, so an oversized file reports the too-large error even when
            // params are missing.
            if (file.getSize() > 2 * 1024 * 1024L) {
                // too large
                return new OperationResponse(ErrorCode.PORTAL_SETTING_PORTAL_PIC_TOO_LARGE);
            }

            if (CollectionUtils.isEmpty(params)) {
                return OperationResponse.PARAM_ERROR;
            }
            // When "fileName" is empty, the file's original filename is used instead; the name
            // chooses the logo output format and is stored with the picture.
            String name = params.get("fileName");
            String imageType = params.get("type");

            if (StringUtil.isEmpty(name)) {
                name = file.getOriginalFilename();
            }
            
            MultipartFile multipartFile = file;
            // Only cloud-based controllers re-encode the image. The stricter 1 MiB (1,048,576
            // bytes) limit then applies to the re-encoded result, so a 1.5 MB upload may pass if
            // conversion shrinks it below 1,048,576 bytes.
            if (OmadacType.isCloudBase()) {
                try {
                    multipartFile = transformImage(file, name, imageType);
                } catch (IOException e) {
                    logger.warn("Failed to transform image.", e);
                    return new OperationResponse(ErrorCode.PORTAL_SETTING_SAVE_PORTAL_PIC_FAILED);
                }
                if (multipartFile.getSize() > 1024 * 1024L) {
                    return new OperationResponse(ErrorCode.PORTAL_SETTING_LOCAL_PIC_TOO_LARGE);
                }
            }

            if (gridFsLimitPolicy.exceedsSizeLimit(multipartFile.getSize())) {
                logger.warn("Total file size has reached maximum");
                return new OperationResponse(ErrorCode.FILE_STORAGE_FULL);
            }

            // A null result from the picture service is reported as a save failure rather than as
            // success with no data.
            PortalPicturePO portalPicturePO = portalPictureService.uploadPicture(multipartFile, name);
            if (portalPicturePO == null) {
                return new OperationResponse(ErrorCode.PORTAL_SETTING_SAVE_PORTAL_PIC_FAILED);
            }
            return new OperationResponse(ErrorCode.OK, PortalPictureVO.fromPO(portalPicturePO));
        }).get();
    }

    @Override
    public OperationResponse deletePortalPictures(String siteId, Map<String, List<String>> params) {
        return siteWriteLocked(siteId, () -> {
            // Missing or empty params are a successful no-op. If the map lacks "picIds", ids is
            // null and is still handed to the picture service.
            if (CollectionUtils.isEmpty(params)) {
                return OperationResponse.SUCCESS;
            }

            List<String> ids = params.get("picIds");
            portalPictureService.deletePictureIds(ids);
            return OperationResponse.SUCCESS;
        }).get();
    }

    @Override
    public OperationResponse saveFacebookConfig(FacebookConfigVO facebookConfigVOS, String siteId) {
        if (StringUtil.isEmpty(siteId)) {
            return OperationResponse.PARAM_ERROR;
        }
        // Saving checks only the site id; the config object is passed to the Facebook service as
        // given.
        return facebookService.registerFacebookGateway(facebookConfigVOS, siteId);
    }

    @Override
    public OperationResponse updateFacebookConfig(FacebookConfigVO facebookConfigVOS, String siteId) {
        // Updating also needs the config and its gateway id, which identifies the existing gateway
        // that updateFacebookPage changes.
        if (StringUtil.isEmpty(siteId) || facebookConfigVOS == null || StringUtil.isEmpty(facebookConfigVOS.getGwId())) {
            return OperationResponse.PARAM_ERROR;
        }
        return facebookService.updateFacebookPage(facebookConfigVOS, siteId);
    }

    @Override
    public OperationResponse importPortalPage(String siteId, MultipartFile file) {
        return siteWriteLocked(siteId, () -> {
            // The same 2,097,152-byte cap as pictures applies, but the page is stored as uploaded,
            // with no transform step.
            if (file.getSize() > (2 * 1024 * 1024L)) {
                logger.debug("Portal Page is too large: {} Byte.", file.getSize());
                return new OperationResponse(ErrorCode.PORTAL_SETTING_UPLOAD_PAGE_TOO_LARGE);
            }

            PortalPagePO portalPagePO = portalPageService.uploadPage(file);
            if (portalPagePO == null) {
                return new OperationResponse(ErrorCode.PORTAL_SETTING_SAVE_PAGE_FAILED);
            }
            return new OperationResponse(ErrorCode.OK, ImportedPortalPageVO.fromPO(portalPagePO));
        }).get();
    }

    @Override
    public OperationResponse deletePortalPicturesAndPages(String siteId, Map<String, List<String>> params) {
        return siteWriteLocked(siteId, () -> {
            if (CollectionUtils.isEmpty(params)) {
                return OperationResponse.SUCCESS;
            }

            // Pictures are deleted before pages, and each key is optional; an absent key yields
            // null for that list.
            List<String> picIds = params.get("picIds");
            portalPictureService.deletePictureIds(picIds);
            List<String> pageIds = params.get("pageIds");
            portalPageService.deletePages(pageIds);
            return OperationResponse.SUCCESS;
        }).get();
    }

    @Override
    public OperationResponse loadPicture(String siteId, String fileId, ResponseAdapter<?> request) {
        // This method always returns SUCCESS; failures reach the client only as HTTP 404 on the
        // response adapter. That covers a null id, a false result from downloadPicture, and any
        // exception thrown while streaming.
        if (null == fileId) {
            logger.warn("fileId is null");
            request.setStatus(404);
        } else {
            try {
                if (!portalPictureService.downloadPicture(fileId, request.getOutputStream())) {
                    logger.warn("Load picture failed {}", fileId);
                    request.setStatus(404);
                }
            } catch (Exception e) {
                logger.warn(e.toString(), e);
                request.setStatus(404);
            }

        }
        return OperationResponse.SUCCESS;
    }

    public MultipartFile transformImage(MultipartFile uploadFile, String fileName, String imageType) throws IOException {
        // The suffix test lower-cases with Locale.ROOT, so "Logo.PNG" counts as PNG whatever the
        // default locale is; a null name is never PNG.
        boolean isPngType = (fileName != null && fileName.toLowerCase(Locale.ROOT).endsWith(".png"));
        MultipartFile multipartFile;
        // Only logos keep transparency as PNG when the name ends in .png, and every other logo
        // becomes JPEG. Non-logo types, including a null type, always go through convertToJpeg.
        if ("logo".equals(imageType)) {
            if (isPngType) {
                multipartFile = ImageUtils.convertToFormat(uploadFile, OutputFormat.PNG);
            } else {
                multipartFile = ImageUtils.convertToFormat(uploadFile, OutputFormat.JPEG);
            }
        } else {
            multipartFile = ImageUtils.convertToJpeg(uploadFile);
        }

        return multipartFile;
    }

    private PortalSettingPO toPortalSettingPO(PortalSettingVO vo) {
        if (vo == null) {
            return null;
        }
        PortalSettingPO portalSettingPO = new PortalSettingPO();

        // copyProperties copies same-named properties the two types share; the nested auth, page
        // and timeout objects are then set explicitly below.
        BeanUtils.copyProperties(vo, portalSettingPO);
        // Stores enable as a strict boolean, so a null flag from the VO is saved as false.
        portalSettingPO.setEnable(Boolean.TRUE.equals(vo.getEnable()));

        portalSettingPO.setAuthTimeout(BeanUtil.convert(vo.getAuthTimeout(), AuthTimeoutPO.class));

        fillAuthSettings(vo, portalSettingPO);

        // pageType 1 carries a customized page and 2 an imported page; any other value, including
        // null, sets neither of them here.
        if (Objects.equals(vo.getPageType(), 1)) {
            portalSettingPO.setPortalCustomize(toPortalCustomizePO(vo.getPortalCustomize()));
        } else if (Objects.equals(vo.getPageType(), 2)) {
            portalSettingPO.setImportedPortalPage(toPortalPagePO(vo.getImportedPortalPage()));
        }

        return portalSettingPO;
    }

    private PortalPagePO toPortalPagePO(ImportedPortalPageVO vo) {
        return BeanUtil.convert(vo, PortalPagePO.class);
    }

    private void fillAuthSettings(PortalSettingVO vo, PortalSettingPO po) {
        // A disabled portal gets no auth sub-settings at all, consistent with the lighter
        // validation applied to it.
        if (!Boolean.TRUE.equals(vo.getEnable())) {
            return;
        }
        // An auth type code that resolve cannot map leaves every auth sub-setting unset, without
        // an error.
        PortalAuthTypeEnum authType = PortalAuthTypeEnum.resolve(vo.getAuthType());
        if (authType == null) {
            return ;
        }

        switch (authType) {
            case NO_AUTH:
                po.setNoAuth(BeanUtil.convert(vo.getNoAuth(), NoAuthSettingPO.class));
                break;
            case SIMPLE_PASSWORD:
                po.setSimplePassword(BeanUtil.convert(vo.getSimplePassword(), SimplePasswordSettingPO.class));
                break;
            case EXTERNAL_RADIUS:
                ExternalRadiusSettingPO externalRadius =
                        BeanUtil.convert(vo.getExternalRadius(), ExternalRadiusSettingPO.class);
                // The profile is looked up only when the VO has an external-radius section. An id
                // with no stored profile gives a null radius profile on the converted setting.
                if (vo.getExternalRadius() != null) {
                    String profileId = vo.getExternalRadius().getRadiusProfileId();
                    externalRadius.setRadiusProfile(
                            radiusProfileRepository.findById(profileId).orElse(null));
                }
                po.setExternalRadius(externalRadius);
                break;
            case EXTERNAL_PORTAL_SERVER:
                po.setExternalPortal(BeanUtil.convert(vo.getExternalPortal(), ExternalPortalSettingPO.class));
                break;
            case FACEBOOK:
                po.setFacebook(BeanUtil.convert(vo.getFacebook(), FacebookSettingPO.class));
                break;
            case HOTSPOT:
                fillHotspotSettings(vo, po);
                break;
            default:
                break;
        }

    }

    /**
     * Handles hotspot portals, where one portal offers several methods listed in enabledTypes; a
     * missing hotspot section or an empty list leaves even the hotspot setting itself unset.
     */
    private void fillHotspotSettings(PortalSettingVO vo, PortalSettingPO po) {
        HotspotSettingVO hotspotVO = vo.getHotspot();
        if (hotspotVO == null) {
            return;
        }

        List<Integer> enabledTypes = hotspotVO.getEnabledTypes();
        if (CollectionUtils.isEmpty(enabledTypes)) {
            return;
        }

        po.setHotspot(BeanUtil.convert(hotspotVO, HotspotSettingPO.class));
        // Each enabled type fills its own section. A repeated type just converts the same VO again
        // and overwrites the section with an equal value.
        for (Integer type : enabledTypes) {
            PortalAuthTypeEnum authType = PortalAuthTypeEnum.resolve(type);
            // An unresolvable code ends the whole loop, not just that entry. With types [SMS,
            // unknown, HOTSPOT_RADIUS], SMS is filled but the hotspot radius section is not.
            if (authType == null) {
                return;
            }

            switch (authType) {
                case SMS:
                    SmsSettingVO smsVO = vo.getSms();
                    SmsSettingPO smsPO = BeanUtil.convert(smsVO, SmsSettingPO.class);
                    if (smsVO != null && smsPO != null) {
                        // The SMS auth timeout is converted separately into AuthTimeoutPO and set
                        // on the SMS setting after the main conversion.
                        smsPO.setAuthTimeout(BeanUtil.convert(smsVO.getAuthTimeout(), AuthTimeoutPO.class));
                    }
                    po.setSms(smsPO);
                    break;
                case HOTSPOT_RADIUS:
                    HotspotRadiusSettingPO hotRadiusPO = BeanUtil.convert(vo.getHotspotRadius(), HotspotRadiusSettingPO.class);
                    HotspotRadiusSettingVO hsVO = vo.getHotspotRadius();
                    if (hsVO != null) {
                        String profileId = hsVO.getRadiusProfileId();
                        // Same profile resolution as external radius: an unknown id leaves the
                        // radius profile null. The auth timeout is also converted on its own here.
                        hotRadiusPO.setRadiusProfile(radiusProfileRepository.findById(profileId).orElse(null));
                        hotRadiusPO.setAuthTimeout(BeanUtil.convert(hsVO.getAuthTimeout(), AuthTimeoutPO.class));
                    }

                    po.setHotspotRadius(hotRadiusPO);
                    break;
                default:
                    break;

            }
        }
    }

    private PortalCustomizePO toPortalCustomizePO(PortalCustomizeVO vo) {
        if (vo == null) {
            return null;
        }
        PortalCustomizePO portalCustomizePO = BeanUtil.copyProperties(vo, new PortalCustomizePO());
        // portal customise logo is enabled by default.
        if (portalCustomizePO.getLogoDisplay() == null) {
            portalCustomizePO.setLogoDisplay(true);
        }

        // Pictures are referenced by id only. A PortalPicturePO carrying just the id is attached,
        // and no picture data is loaded or checked here.
        if (vo.getBackgroundPictureId() != null) {
            PortalPicturePO picPO = new PortalPicturePO();
            picPO.setId(vo.getBackgroundPictureId());
            portalCustomizePO.setBackgroundPicture(picPO);

        }

        if (vo.getLogoPictureId() != null) {
            PortalPicturePO picPO = new PortalPicturePO();
            picPO.setId(vo.getLogoPictureId());
            portalCustomizePO.setLogoPicture(picPO);
        }

        // A null advertisement VO gives a null advertisement setting, through the guard in
        // toAdvertisementSettingPO.
        portalCustomizePO.setAdvertisement(toAdvertisementSettingPO(vo.getAdvertisement()));

        return portalCustomizePO;
    }

    private AdvertisementSettingPO toAdvertisementSettingPO(AdvertisementSettingVO vo) {
        if (vo == null) {
            return null;
        }

        AdvertisementSettingPO advertisementSettingPO = BeanUtil.convert(vo, AdvertisementSettingPO.class);

        // Null entries are skipped, so ids ["a", null, "b"] produce two picture references, "a"
        // then "b", in that order. When the id list itself is null, pictures are left as the
        // conversion produced them.
        if (vo.getPictureIds() != null) {
            List<PortalPicturePO> pics = new ArrayList<>();
            for (String picId : vo.getPictureIds()) {
                if (picId != null) {
                    PortalPicturePO portalPicturePO = new PortalPicturePO();
                    portalPicturePO.setId(picId);
                    pics.add(portalPicturePO);
                }
            }
            advertisementSettingPO.setPictures(pics);
        }

        return advertisementSettingPO;
    }

    private List<PortalWlanVO> buildPortalWlans(String siteId) {
        SiteDO site = siteRepository.findByKey(siteId);
        // A site with no region is treated like a missing site and yields an empty list, because
        // the region is needed for the Japan SSID rule below.
        if (site == null || StringUtil.isBlank(site.getRegion())) {
            logger.warn("can not find site with siteky {}", siteId);
            return Collections.emptyList();
        }

        List<SsidDO> ssids = ssidRepoService.listSsids(siteId);
        List<WlanGroupDO> wlanGroups = wlanGroupRepository.findBySiteOrderByNameAsc(siteId);

        // A null result from either source yields an empty list rather than groups without SSIDs.
        if (wlanGroups == null || ssids == null) {
            return Collections.emptyList();
        }

        // Maps WLAN id to its VO so each SSID can be attached to its group, while wlans keeps the
        // repository's name-ascending order for the response.
        HashMap<String, PortalWlanVO> wlanMap = new HashMap<>();

        ArrayList<PortalWlanVO> wlans = new ArrayList<>(wlanGroups.size());
        wlanGroups.forEach(wlanGroup -> {
            PortalWlanVO wlanVO = PortalWlanVO.fromDO(wlanGroup);
            // If two groups share a WLAN id, the map keeps the later one, so SSIDs attach only to
            // it, and the earlier group stays in the list with no SSIDs.
            wlanMap.put(wlanGroup.getWlanId(), wlanVO);
            wlans.add(wlanVO);
        });

        ssids.forEach(ssid -> {
            String wlanId = ssid.getWlanId();
            PortalWlanVO pWlan = wlanMap.get(wlanId);
            // An SSID whose WLAN group is absent is logged and dropped rather than failing the
            // whole listing.
            if (pWlan == null) {
                logger.error("wlanId: {} of SSID: {} does not exist.", wlanId, ssid);
                return;
            }

            // skip the 00000JAPAN SSID on sites in Japan
            if (Objects.equals(site.getRegion(), "Japan")
                    && Objects.equals(ssid.getName(), "00000JAPAN")) {
                return;
            }
            pWlan.getSsidList().add(PortalSsidVO.fromDO(ssid));
        });

        return wlans;
    }

    private List<PortalNetworkVO> buildPortalNetworks(String siteId) {
        // A null network list yields an empty list. Otherwise each LAN network is mapped
        // one-to-one, in the order the repository returns them.
        List<LanNetworkDO> networks = lanNetworkRepoService.listBySite(siteId);
        if (networks == null) {
            return Collections.emptyList();
        }
        return networks.stream().map(PortalNetworkVO::fromDO)
                .collect(Collectors.toList());
    }

    /**
     * Setter injection for the portal setting service, which handles every read, create, update
     * and delete of settings here; the remaining setters wire the other collaborators the same
     * way.
     */
    public void setPortalSettingService(PortalSettingService portalSettingService) {
        this.portalSettingService = portalSettingService;
    }

    public void setPortalPictureService(PortalPictureService portalPictureService) {
        this.portalPictureService = portalPictureService;
    }

    public void setSsidRepoService(SsidRepoService ssidRepoService) {
        this.ssidRepoService = ssidRepoService;
    }

    public void setLanNetworkRepoService(LanNetworkRepoService lanNetworkRepoService) {
        this.lanNetworkRepoService = lanNetworkRepoService;
    }

    public void setFacebookService(FacebookService facebookService) {
        this.facebookService = facebookService;
    }

    public void setPortalPageService(PortalPageService portalPageService) {
        this.portalPageService = portalPageService;
    }

    public void setEntryValidator(EntryValidator entryValidator) {
        this.entryValidator = entryValidator;
    }
    
    public void setGridFsLimitPolicy(GridFsLimitPolicy gridFsLimitPolicy) {
        this.gridFsLimitPolicy = gridFsLimitPolicy;
    }
}
