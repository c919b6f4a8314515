/*
 * Manages a site's RADIUS profiles. Each public method validates its input first, then runs its
 * repository work through the inherited siteWriteLocked wrapper. Adding enforces a unique name per
 * site and a cap of MAX_PROFILES_PER_SITE. Updating copies the request onto the stored profile,
 * then has the SSID and dot1x services reapply it. Deleting refuses while an SSID, MAC
 * authentication, an enabled portal or an enabled dot1x setting still refers to the profile, and
 * belongsToSite checks that a profile found by id belongs to the site.
 */
package com.jaltatia.omada.service.site.authentication.service.impl;

import com.jaltatia.omada.common.constant.PortalAuthTypeEnum;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.regex.RegexPatterns;
import com.jaltatia.omada.common.util.IpAddressUtil;
import com.jaltatia.omada.domain.entity.omada.site.RadiusProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.Dot1xSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.MacAuthDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.MacAuthRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.RadiusProfileRepository;
import com.jaltatia.omada.manager.repository.site.PortalSettingRepoService;
import com.jaltatia.omada.service.site.Dot1xSettingService;
import com.jaltatia.omada.service.site.authentication.service.RadiusProfileService;
import com.jaltatia.omada.service.site.wirelessnetwork.service.SsidService;

import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.shiro.util.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class RadiusProfileServiceImpl extends LockWrapperService implements RadiusProfileService {

    /**
     * Add rejects a new profile once the site's count equals this value, e.g. with 64 stored the
     * next add returns RADIUS_PROFILE_REACHED_LIMIT while 63 still saves.
     */
    private static final int MAX_PROFILES_PER_SITE = 64;

    /**
     * These three collaborators are injected through the setters at the end of the class rather
     * than autowired; update uses ssidService and dot1xSettingService, delete uses
     * portalSettingRepoService and dot1xSettingService.
     */
    private PortalSettingRepoService portalSettingRepoService;

    private SsidService ssidService;

    private Dot1xSettingService dot1xSettingService;

    @Autowired
    private SsidRepository ssidRepository;

    @Autowired
    private MacAuthRepository macAuthRepository;

    @Autowired
    private RadiusProfileRepository radiusProfileRepository;

    @Override
    public OperationResponse addRadiusProfile(String siteId, RadiusProfileDO requestProfile) {

        // Field checks run before the locked section, so an invalid request never reaches the
        // repository.
        OperationResponse validateResponse = validateRadiusProfile(requestProfile);
        if (!validateResponse.success()) {
            return validateResponse;
        }
        Supplier<OperationResponse> logic = () -> {
            //if add scene, validate profile name repeat
            RadiusProfileDO profile = radiusProfileRepository.findBySiteAndName(siteId, requestProfile.getName());
            if (profile != null) {
                return new OperationResponse(ErrorCode.RADIUS_PROFILE_EXISTED);
            }
            int count = radiusProfileRepository.countBySite(siteId).intValue();
            if (count == MAX_PROFILES_PER_SITE) {
                return new OperationResponse(ErrorCode.RADIUS_PROFILE_REACHED_LIMIT);
            }
            radiusProfileRepository.save(requestProfile);
            return OperationResponse.SUCCESS;
        };
        return siteWriteLocked(siteId, logic).get();
    }

    @Override
    public OperationResponse updateRadiusProfile(String siteId, RadiusProfileDO requestProfile) {

        OperationResponse validateResponse = validateRadiusProfile(requestProfile);
        if (!validateResponse.success()) {
            return validateResponse;
        }
        Supplier<OperationResponse> logic = () -> {
            //if update scene, check if exist profile and if profile will be repeat after updating
            RadiusProfileDO existProfile = radiusProfileRepository.findById(requestProfile.getId()).orElse(null);
            // A profile stored under another site is reported as not existing, so one site cannot
            // edit another's profile by id.
            if (existProfile == null || !belongsToSite(siteId, existProfile)) {
                return new OperationResponse(ErrorCode.RADIUS_PROFILE_NOT_EXISTED);
            }
            RadiusProfileDO sameNameProfile = radiusProfileRepository.findBySiteAndName(siteId, requestProfile.getName());
            // A name match is allowed only when it is the profile being updated, so keeping the
            // same name succeeds while taking another profile's name fails.
            if (sameNameProfile != null && !Objects.equals(sameNameProfile.getId(), requestProfile.getId())) {
                return new OperationResponse(ErrorCode.RADIUS_PROFILE_EXISTED);
            }
            // Only these eleven fields are copied from the request; anything else on the stored
            // profile, including its id, keeps its stored value.
            existProfile.setName(requestProfile.getName());
            existProfile.setRadiusPort(requestProfile.getRadiusPort());
            existProfile.setRadiusPwd(requestProfile.getRadiusPwd());
            existProfile.setRadiusServerIp(requestProfile.getRadiusServerIp());
            existProfile.setInterimUpdateEnable(requestProfile.getInterimUpdateEnable());
            existProfile.setInterimUpdateInterval(requestProfile.getInterimUpdateInterval());
            existProfile.setRadiusAccountingEnable(requestProfile.getRadiusAccountingEnable());
            existProfile.setAccountingServerIp(requestProfile.getAccountingServerIp());
            existProfile.setAccountingServerPort(requestProfile.getAccountingServerPort());
            existProfile.setAccountingServerPwd(requestProfile.getAccountingServerPwd());
            existProfile.setWirelessVlanAssignment(requestProfile.getWirelessVlanAssignment());

            radiusProfileRepository.save(existProfile);

            // Both calls receive only the profile id, after the save, to reapply SSIDs and dot1x
            // settings that use it.
            ssidService.refreshSsidsWithRadiusProfile(siteId, existProfile.getId());
            dot1xSettingService.applySwitchSettings(siteId, existProfile.getId());

            return OperationResponse.SUCCESS;
        };

        return siteWriteLocked(siteId, logic).get();
    }

    @Override
    public OperationResponse deleteRadiusProfile(String siteId, String profileId) {

        Supplier<OperationResponse> logic = () -> {

            // Deletion takes the id directly, so ownership is checked the same way as in update
            // before any usage check.
            RadiusProfileDO existProfile = radiusProfileRepository.findById(profileId).orElse(null);
            if (existProfile == null || !belongsToSite(siteId, existProfile)) {
                return new OperationResponse(ErrorCode.RADIUS_PROFILE_NOT_EXISTED);
            }

            //error check if the profile is using by any ssid
            List<SsidDO> wpaSsidList = ssidRepository.findBySiteAndSecurity(siteId, 2);
            if (!CollectionUtils.isEmpty(wpaSsidList)) {
                // Each SSID returned for security value 2 contributes its WPA setting's profile
                // id; any match blocks the delete.
                List<String> profileIds = wpaSsidList.stream().map(s -> s.getWpaSetting().getRadiusProfileId()).collect(Collectors.toList());
                if (profileIds.contains(profileId)) {
                    return new OperationResponse(ErrorCode.RADIUS_PROFILE_HAS_BEEN_USED_IN_SSID);
                }
            }

            //error_check if the profile is using by MacAuth
            MacAuthDO macAuth = macAuthRepository.findByKeyAndSite("macAuth", siteId);
            // The site's MAC auth record blocks deletion if it names this profile, whether or not
            // MAC auth is enabled.
            if (Objects.equals(profileId, macAuth.getRadiusProfileId())) {
                return new OperationResponse(ErrorCode.RADIUS_PROFILED_HAS_BEEN_USED_IN_MACAUTH);
            }

            //error_check if the profile is using by user-defined-radius-portal
            List<PortalSettingPO> portals = portalSettingRepoService.listPortalSettings(siteId);
            if (!CollectionUtils.isEmpty(portals)) {
                // A portal blocks deletion only when it is enabled and either uses external RADIUS
                // with this profile or is a hotspot whose enabled types include hotspot RADIUS
                // with this profile; disabled portals never block.
                for (PortalSettingPO portal : portals) {
                    //external-radius portal and user defined
                    boolean isRadiusPortal = Boolean.TRUE.equals(portal.getEnable()) &&
                            Objects.equals(portal.getAuthType(), PortalAuthTypeEnum.EXTERNAL_RADIUS.getValue()) &&
                            portal.getExternalRadius() != null &&
                            portal.getExternalRadius().getRadiusProfile() != null &&
                            Objects.equals(portal.getExternalRadius().getRadiusProfile().getId(), profileId);
                    //hotspot portal with hotspot-radius authType
                    boolean isHotspotPortal = Boolean.TRUE.equals(portal.getEnable()) &&
                            Objects.equals(portal.getAuthType(), PortalAuthTypeEnum.HOTSPOT.getValue()) &&
                            portal.getHotspot().getEnabledTypes().contains(PortalAuthTypeEnum.HOTSPOT_RADIUS.getValue()) &&
                            portal.getHotspotRadius() != null &&
                            portal.getHotspotRadius().getRadiusProfile() != null &&
                            Objects.equals(portal.getHotspotRadius().getRadiusProfile().getId(), profileId);
                    // The first matching portal ends the loop with the portal error.
                    if (isRadiusPortal || isHotspotPortal) {
                        return new OperationResponse(ErrorCode.RADIUS_PROFILED_HAS_BEEN_USED_IN_PORTAL);
                    }
                }
            }

            //error check if the profile is using by dot1x switch setting
            Dot1xSettingDO dot1xSetting = dot1xSettingService.getSetting(siteId);
            // Unlike MAC auth, the dot1x setting blocks deletion only while it is enabled.
            if (Boolean.TRUE.equals(dot1xSetting.getEnable()) && Objects.equals(dot1xSetting.getRadiusProfile().getId(), profileId)) {
                return new OperationResponse(ErrorCode.RADIUS_PROFILE_HAS_BEEN_USED_IN_DOT1X);
            }

            // Reached only after all four usage checks pass; their order decides the reported
            // error, so a profile used by both an SSID and a portal returns the SSID error.
            radiusProfileRepository.deleteById(profileId);
            return OperationResponse.SUCCESS;
        };
        return siteWriteLocked(siteId, logic).get();
    }

    /**
     * Confirms that a profile loaded by id belongs to the site by looking its name up within the
     * site and comparing ids; e.g. profile p1 named R in site B, checked against site A, finds no
     * R or a different id and returns false.
     */
    private boolean belongsToSite(String siteId, RadiusProfileDO profile) {
        RadiusProfileDO siteProfile = radiusProfileRepository.findBySiteAndName(siteId, profile.getName());
        return siteProfile != null && Objects.equals(siteProfile.getId(), profile.getId());
    }

    /**
     * Checks run in order and the first failure is returned: the RADIUS server IP, then, only when
     * accounting is enabled, the required accounting fields, the interim interval, the accounting
     * IP, port and password.
     */
    private OperationResponse validateRadiusProfile(RadiusProfileDO requestProfile) {

        if (!IpAddressUtil.isValidIp(requestProfile.getRadiusServerIp())) {
            return new OperationResponse(ErrorCode.RADIUS_SERVER_IP_INVALID);
        }

        //accounting is open
        if (requestProfile.getRadiusAccountingEnable()) {

            // All four accounting fields must be present before any of them is range-checked,
            // which lets the unboxing comparisons below proceed.
            if (requestProfile.getInterimUpdateEnable() == null || requestProfile.getAccountingServerIp() == null
                || requestProfile.getAccountingServerPort() == null || requestProfile.getAccountingServerPwd() == null) {
                return OperationResponse.PARAM_ERROR;
            }

            if (requestProfile.getInterimUpdateEnable()) {
                // The interval is checked only when interim updates are on and must lie in 60 to
                // 86400 inclusive, so 30 or 86401 return UPDATE_INTERVAL_INVALID.
                if (requestProfile.getInterimUpdateInterval() == null || requestProfile.getInterimUpdateInterval() < 60 || requestProfile.getInterimUpdateInterval() > 86400) {
                    return new OperationResponse(ErrorCode.UPDATE_INTERVAL_INVALID);
                }
            }

            if (!IpAddressUtil.isValidIp(requestProfile.getAccountingServerIp())) {
                return new OperationResponse(ErrorCode.ACCOUNTING_SERVER_IP_INVALID);
            }

            // Ports 0 through 65535 pass; e.g. 70000 returns ACCOUNTING_PORT_INVALID.
            if (requestProfile.getAccountingServerPort() < 0 || requestProfile.getAccountingServerPort() > 65535) {
                return new OperationResponse(ErrorCode.ACCOUNTING_PORT_INVALID);
            }

            // The accounting password must fully match PASSWORD_PATTERN, since matches() tests the
            // whole string.
            if (!RegexPatterns.PASSWORD_PATTERN.matcher(requestProfile.getAccountingServerPwd()).matches()) {
                return new OperationResponse(ErrorCode.ACCOUNTING_PSW_INVALID);
            }
        }
        return OperationResponse.SUCCESS;
    }

    public void setPortalSettingRepoService(PortalSettingRepoService portalSettingRepoService) {
        this.portalSettingRepoService = portalSettingRepoService;
    }

    public void setSsidService(SsidService ssidService) {
        this.ssidService = ssidService;
    }

    public void setDot1xSettingService(Dot1xSettingService dot1xSettingService) {
        this.dot1xSettingService = dot1xSettingService;
    }
}
