/*
 * Manages wireless SSID records for a site and pushes the matching configuration to the site's
 * access points. Public add, modify and delete calls take the site lock and validate a request by
 * copying it, one group of fields at a time, onto a default or stored record. They then save that
 * record and send per-radio SSID, MAC filter, schedule and rate limit settings to the APs of the
 * SSID's WLAN group. Radio 0 maps to the 2.4G setting keys and radio 1 to the 5G keys throughout.
 * The emergency-SSID, RADIUS-profile and rate-limit-profile calls reuse the same removal, encoding
 * and sending helpers.
 */
package com.jaltatia.omada.service.site.wirelessnetwork.service.impl;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.constant.RateDensityConstants;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.ValidationUtil;
import com.jaltatia.omada.common.util.validation.InputValidator;
import com.jaltatia.omada.common.util.LongMathUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.manage.config.eap.SsidC;
import com.jaltatia.omada.device.message.manage.config.eap.SsidConfig;
import com.jaltatia.omada.device.message.manage.config.eap.macfilter.MacFilterAssocConfig;
import com.jaltatia.omada.device.message.manage.config.eap.scheduler.SchedulerAssocConfig;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.RateLimitEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.SsidEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.eap.SsidOverrideEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.MultiSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.SsidOverrideDO;
import com.jaltatia.omada.domain.entity.omada.site.RadiusProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;
import com.jaltatia.omada.domain.entity.omada.site.ScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.WlanGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.MacFilterDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.RateAndBeaconCtrlDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.RateLimitSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.MacAuthDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;
import com.jaltatia.omada.domain.repository.omada.global.MongoSequenceRepository;
import com.jaltatia.omada.domain.repository.omada.site.MacFilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.ScheduleRepository;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.domain.repository.omada.site.WlanGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.MacAuthRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.RadiusProfileRepository;
import com.jaltatia.omada.manager.util.ControllerMode;
import com.jaltatia.omada.manager.util.BandUtil;
import com.jaltatia.omada.manager.repository.device.ApRepoService;
import com.jaltatia.omada.manager.repository.site.SsidRepoService;
import com.jaltatia.omada.roaming.RoamingMtrService;
import com.jaltatia.omada.service.auth.AuthService;
import com.jaltatia.omada.service.site.SsidOverrideService;
import com.jaltatia.omada.service.site.authentication.service.MacAuthService;
import com.jaltatia.omada.service.site.firewall.service.AclService;
import com.jaltatia.omada.service.site.firewall.service.UrlFilteringService;
import com.jaltatia.omada.service.site.portal.RadiusService;
import com.jaltatia.omada.service.site.wirelessnetwork.defaults.SsidDefaults;
import com.jaltatia.omada.service.site.wirelessnetwork.service.SsidService;
import com.jaltatia.omada.service.site.wirelessnetwork.service.WlanGroupService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.util.CollectionUtils;

/**
 * 无线网络SSID相关的service
 */
@KeepClassNameAndSetter
public class SsidServiceImpl extends LockWrapperService implements SsidService {

    /**
     * logger with slf4j
     */
    private static final Logger logger = LoggerFactory.getLogger(SsidServiceImpl.class);

    /**
     * 无加密
     */
    public static final int MODE_NONE = 0;

    /**
     * WEP
     */
    public static final int MODE_ONE = 1;

    /**
     * WPA企业
     */
    public static final int MODE_TWO = 2;


    /**
     * Marked lazy, so the repository is resolved on first use rather than when this service is
     * built. It supplies the AP MAC sets that modifySsid and refreshRateLimitProfile send to.
     */
    @Autowired
    @Lazy
    private ApRepository apRepository;

    @Autowired
    private SsidRepository ssidRepository;

    @Autowired
    private RadiusProfileRepository radiusProfileRepository;

    private SsidRepoService ssidRepoService;

    @Autowired
    private WlanGroupRepository wlanGroupRepository;

    /**
     * Hands out the entry ids for new SSIDs in addSsid and createEmergencySsid.
     */
    @Autowired
    private MongoSequenceRepository mongoSequenceRepository;

    @Autowired
    private MacFilterRepository macFilterRepository;

    @Autowired
    private ScheduleRepository scheduleRepository;

    /**
     * Read by refreshSsidsWithRadiusProfile under the key macAuth to find SSIDs that are bound
     * through MAC authentication.
     */
    @Autowired
    private MacAuthRepository macAuthRepository;

    private ApRepoService apRepoService;

    private ApSetMsgService apSetMsgService;

    /**
     * Kept in step with every save and delete: a new SSID is checked, a modified one enabled and a
     * removed one disabled. checkSsidName also checks names against overrides through it.
     */
    private SsidOverrideService ssidOverrideService;

    private RadiusService radiusService;

    private AclService aclService;

    private UrlFilteringService urlFilteringService;

    private MacAuthService macAuthService;

    /**
     * Turns SsidDO records into the per-radio device messages used by every send path: SsidConfig,
     * MAC filter association and scheduler association.
     */
    private SsidEncoder ssidEncoder;

    private RateLimitEncoder rateLimitEncoder;

    private AuthService authService;

    private WlanGroupService wlanGroupService;

    /**
     * Asked to clear the neighbor lists of every AP that received a single-radio change in
     * sendRadioSsidConfig.
     */
    private RoamingMtrService roamingMtrService;

    /**
     * Creates an SSID under the site lock. It checks that the WLAN group exists in the site and
     * has room on the requested radios, then builds a validated record from defaults plus the
     * request. The record is saved with a new entry id, and APs are configured when notifyAp is
     * set. On success the response details hold the new record id under ssidId. On failure the
     * error from the first failing step is returned and later steps do not run.
     */
    @Override
    public OperationResponse addSsid(SsidDO ssid, boolean notifyAp) {
        String site = ssid.getSite();
        // An empty site is rejected before any lock is taken, because the lock is keyed by site.
        if (StringUtil.isEmpty(site)) {
            logger.error("Failed to find current site to saveSsid");
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }

        OperationResponse response;
        SsidDO recordDb = null;
        Lock lock = SiteLockManager.getLock(site);
        // Locked before the try, so finally only unlocks a lock that is actually held. Every early
        // return inside the try still releases it.
        lock.lock();
        try {
            // Tests site and wlanId together. checkWlanGroup inside buildNewSsid looks the group
            // up again by wlanId and compares its site.
            if (!wlanGroupRepository.existsBySiteAndWlanId(ssid.getSite(), ssid.getWlanId())) {
                logger.warn("Can not find wlangroup {} in site {}.", ssid.getSite(), ssid.getWlanId());
                return OperationResponse.PARAM_ERROR;
            }
            
            // Rejects the add when a radio the request uses already holds the SSID limit;
            // checkAddSsidOverLimit holds the band arithmetic.
            ErrorCode errorCode = checkAddSsidOverLimit(site, ssid.getWlanId(), ssid.getBand());
            if (!errorCode.equals(ErrorCode.OK)) {
                return new OperationResponse(errorCode);
            }

            // Starts from the default record, so any field the request leaves unset keeps its
            // default. buildNewSsid copies only validated request values onto it.
            SsidDO recordNew = SsidDefaults.createDefaultSsid();
            response = buildNewSsid(ssid, recordNew);
            if (!response.success()) {
                return response;
            }
            // The entry id and site are set only after validation has passed. The site comes from
            // the request, not from the defaults.
            recordNew.setEntryId(mongoSequenceRepository
                    .getSequenceStartNumber(site, recordNew));
            recordNew.setSite(site);
            recordDb = ssidRepository.save(recordNew);

            ssidOverrideService.hasSsidOverride(recordDb, site);

            //配置ssid
            response = configSsid(recordDb, notifyAp);
            // configSsid runs after the save. An error from it, such as a WLAN group without a
            // name, is returned while the new record stays stored.
            if (!response.success()) {
                return response;
            }
        } finally {
            lock.unlock();
        }

        // Reached only when every step succeeded, so recordDb here is the saved record.
        Map<String, String> details = new HashMap<>(2);
        details.put("ssidId", recordDb.getId());
        response = new OperationResponse(ErrorCode.OK, details);
        return response;

    }

    /**
     * Removes one SSID under the site lock. A null ssidId gives PARAM_ERROR and an empty site
     * gives INVALID_SITE_KEY. An SSID that the lookup by site, WLAN and id does not find gives
     * EDIT_SSID_NOT_EXIST from removeSsid.
     */
    @Override
    public OperationResponse deleteSsid(String site, String wlanId, String ssidId, boolean notifyAp) {
        if (null == ssidId) {
            return OperationResponse.PARAM_ERROR;
        }

        if (StringUtil.isEmpty(site)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }

        Lock lock = SiteLockManager.getLock(site);
        lock.lock();
        OperationResponse response;
        try {
            // The lookup yields null when nothing matches; removeSsid turns that into
            // EDIT_SSID_NOT_EXIST.
            SsidDO ssid = ssidRepoService.getSsid(site, wlanId, ssidId);
            response = removeSsid(ssid, notifyAp);
            if (!response.success()) {
                return response;
            }
        } finally {
            lock.unlock();
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Applies a change to an existing SSID under the site lock. The stored record is loaded twice:
     * ssidOld keeps the pre-change values and modifiedSsid receives the validated request.
     * Comparing the two decides which device settings to rebuild: the per-radio SSID records, MAC
     * filter association, scheduler association and rate limit. When basic info changed, ACL and
     * URL filtering are also told. All batched settings go out in one message to the MACs of the
     * WLAN group. A validation failure returns early with nothing saved.
     */
    @Override
    public OperationResponse modifySsid(SsidDO ssid) {
        String site;
        // These three flags start false and are raised only by the band or content comparisons
        // below.
        boolean refreshRatelimit = false;
        boolean refreshMacFilter = false;
        boolean refreshSchedule = false;

        OperationResponse response;
        site = ssid.getSite();
        if (StringUtil.isEmpty(site)) {
            logger.error("Failed to find current site to saveSsid");
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }

        SsidDO recordDb = null;
        Lock lock = SiteLockManager.getLock(site);
        lock.lock();
        try {
            SsidDO ssidOld = ssidRepoService.getSsid(ssid.getSite(), ssid.getWlanId(), ssid.getId());
            // Also rejects a request whose wlanId differs from the stored one, so an SSID cannot
            // move between WLAN groups here.
            if (null == ssidOld || !ssidOld.getWlanId().equals(ssid.getWlanId())) {
                logger.warn("Invalid ssid or wlanId");
                return OperationResponse.PARAM_ERROR;
            }

            // Both bands are passed because only a radio the change newly gains can overflow; see
            // checkModifySsidOverLimit.
            ErrorCode errorCode = checkModifySsidOverLimit(site, ssid.getWlanId(), ssid.getBand(), ssidOld.getBand());
            if (!errorCode.equals(ErrorCode.OK)) {
                return new OperationResponse(errorCode);
            }
            
            // The request is merged onto this second load while ssidOld is kept for comparison.
            // Every change check below therefore relies on the two loads being separate objects.
            SsidDO modifiedSsid = ssidRepoService.getSsid(ssid.getSite(), ssid.getWlanId(), ssid.getId());

            response = buildModifiedSsid(ssid, modifiedSsid);
            if (!response.success()) {
                return response;
            }

            //ssid basic info need refresh
            int refreshInfoRes = checkRefreshBasicInfo(ssidOld, modifiedSsid);
            // refreshInfoRes is 0 when no basic or security setting changed, 1 for a settings
            // change and 2 for a rename. Only the test for greater than zero is used below.
            logger.debug("refreshBasicInfo is {}", refreshInfoRes);

            // A band change alone forces each of the three refreshes, because those messages are
            // built per radio. For example, going from band 1 to band 3 sets all three flags even
            // when the filter, schedule and limits are identical.
            if (!modifiedSsid.getBand().equals(ssidOld.getBand()) || isRateLimitChanged(ssidOld.getRateLimit(), modifiedSsid.getRateLimit())) {
                refreshRatelimit = true;
            }
            if (!Objects.equals(modifiedSsid.getBand(), ssidOld.getBand()) || isMacFilterChanged(ssidOld, modifiedSsid)) {
                refreshMacFilter = true;
            }
            if (!Objects.equals(modifiedSsid.getBand(), ssidOld.getBand()) || isScheduleChanged(ssidOld, modifiedSsid)) {
                refreshSchedule = true;
            }

            modifiedSsid.setSite(site);
            // Saved before any device message is built, so the encoders and later lookups see the
            // new values.
            recordDb = ssidRepository.save(modifiedSsid);

            //更新override表
            ssidOverrideService.enableSsidOverride(recordDb, site);

            // When an SSID in security mode 0 gains any other mode, its id is taken out of the MAC
            // authentication SSID list. The reverse change leaves that list as it is.
            if (ssidOld.getSecurity() == 0 && recordDb.getSecurity() != 0) {
                macAuthService.removeSsidFromMacAuth(site, ssidOld.getId());
            }

            // Collects the batched settings. The per-radio SSID records themselves are sent right
            // away inside refresh2gSsid and refresh5gSsid, before this container goes out.
            MultiSettingContainer<EapSettingType> eapSettingMessage = new MultiSettingContainer<>(8);
            // A rename (2) and a settings change (1) take the same path. Each radio is added,
            // modified or deleted on the APs according to how the band changed.
            if (refreshInfoRes > 0) {
                //refresh 2g ssid record.
                refresh2gSsid(ssidOld, recordDb, eapSettingMessage);

                //refresh 5g ssid record.
                refresh5gSsid(ssidOld, recordDb, eapSettingMessage);
            } else {
                logger.debug("no need to refresh ssid record.");
            }

            // The association is rebuilt from the saved record, so it already reflects the new
            // filter settings and band.
            if (refreshMacFilter) {
                //refresh macFilterAssoc
                refreshMacFilterAssoc(recordDb, eapSettingMessage);
            } else {
                logger.debug("no need to refresh macfilter assoc");
            }

            if (refreshSchedule) {
                //refresh schedulerAssoc
                refreshSchedulerAssoc(recordDb, eapSettingMessage);
            } else {
                logger.debug("no need to refresh schedule assoc");
            }

            // Both rate limit lists are rebuilt from the saved record's setting and band and put
            // into the same container.
            if (refreshRatelimit) {
                //refresh ssidRateLimit
                refreshRateLimit(recordDb, eapSettingMessage);
            } else {
                logger.debug("no need to refresh rate limit record.");
            }

            // ACL and URL filtering are told only when basic info changed. They use the same
            // container, so their settings ride in the same send.
            if (refreshInfoRes > 0) {
                //refresh acl
                aclService.onSsidChanged(ssidOld, recordDb, eapSettingMessage);

                //refresh urlFiltering
                urlFilteringService.onSsidChanged(ssidOld, recordDb, eapSettingMessage);
            }

            // Only APs in the SSID's WLAN group receive the batched settings.
            Set<String> macSet = apRepository.listMacsBySiteAndWlanId(site, recordDb.getWlanId());

            apSetMsgService.sendSettingToSiteSet(eapSettingMessage, null, macSet);

        } finally {
            lock.unlock();
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Maps a security mode number to the text used in operation logs; mode 3 has no named
     * constant. An unknown mode is logged and gives an empty string, so the log entry is still
     * written.
     */
    private String getSecurityModeName(int mode) {
        switch (mode) {
            case MODE_NONE:
                return "None Security";
            case MODE_ONE:
                return "WEP";
            case MODE_TWO:
                return "WPA-Enterprise";
            case 3:
                return "WPA-Personal";
            default:
                logger.warn("Unknown ssid security mode: {}", mode);
                return "";
        }
    }

    @Override
    public List<SsidDO> getSsids(String site, String wlanId) {
        return ssidRepoService.listSsidsByWlanId(site, wlanId);
    }

    /**
     * Same lookup as getSsids.
     */
    @Override
    public List<SsidDO> querySsids(String site, String wlanId) {
        return ssidRepoService.listSsidsByWlanId(site, wlanId);
    }

    /**
     * Validates the request and copies it onto recordNew in a fixed order, stopping at the first
     * failure. Name, VLAN and security failures keep their own error codes. WLAN group, band, rate
     * limit, schedule, MAC filter and rate control failures are all reported as PARAM_ERROR.
     * checkRateAndBeaconCtrl must run before checkRateDensity, because the latter unboxes the CCK
     * flag that the former has proved non-null.
     */
    private OperationResponse buildNewSsid(SsidDO ssid, SsidDO recordNew) {
        OperationResponse response = checkSsidName(ssid, recordNew, true);
        if (!response.success()) {
            return response;
        }

        // Broadcast and guest flags become plain true or false, and a null in the request counts
        // as false.
        recordNew.setBroadcast(Boolean.TRUE.equals(ssid.getBroadcast()));

        recordNew.setGuestNetEnable(Boolean.TRUE.equals(ssid.getGuestNetEnable()));

        response = checkVlan(ssid, recordNew);
        if (!response.success()) {
            return response;
        }

        //关联wlanGroup
        response = checkWlanGroup(ssid, recordNew);
        // checkWlanGroup confirms the group exists and belongs to the request's site, and only
        // then stores the wlanId on the new record.
        if (!response.success()) {
            return OperationResponse.PARAM_ERROR;
        }

        // A band that BandUtil places on neither radio is rejected before it is stored.
        if ((!BandUtil.contains2g(ssid.getBand())) && (!BandUtil.contains5g(ssid.getBand()))) {
            logger.warn("Invalid band {} for ssid {}", ssid.getBand(), ssid.getName());
            return OperationResponse.PARAM_ERROR;
        }
        recordNew.setBand(ssid.getBand());

        // true marks an add, which changes how WEP duplicates, PSK defaults and name checks
        // behave.
        response = checkSecurity(ssid, recordNew, true);
        if (!response.success()) {
            return response;
        }

        response = checkRateLimit(ssid, recordNew);
        if (!response.success()) {
            return OperationResponse.PARAM_ERROR;
        }

        response = checkSchedule(ssid, recordNew);
        if (!response.success()) {
            return OperationResponse.PARAM_ERROR;
        }

        response = checkMacFilter(ssid, recordNew);
        if (!response.success()) {
            return OperationResponse.PARAM_ERROR;
        }

        response = checkRateAndBeaconCtrl(ssid, recordNew);
        if (!response.success()) {
            return OperationResponse.PARAM_ERROR;
        }

        response = checkRateDensity(ssid, recordNew);
        if (!response.success()) {
            return OperationResponse.PARAM_ERROR;
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * check SSID num by bandInfo and wlanId
     */
    private ErrorCode checkAddSsidOverLimit(String site, String wlanId, Integer band) {
        // Counts the WLAN group's existing SSIDs per radio, with key 0 for 2.4G and key 1 for 5G.
        // A radio holding 8 or more is full.
        Map<Integer, Integer> bandInfoCount = BandUtil.countByRadio(ssidRepository.findBySiteAndWlanId(site, wlanId));
        boolean isEnable2g = (bandInfoCount.get(0) >= 8);
        boolean isEnable5g = (bandInfoCount.get(1) >= 8);
        if (!isEnable2g && !isEnable5g) {
            return ErrorCode.OK;
        }

        // Builds a bit mask of the full radios, 1 for 2.4G and 2 for 5G, and keeps only the
        // requested bits that land on a full radio. Example: 2.4G holds 8 and 5G holds 3, and the
        // request is band 3. The mask is 1, so the band becomes 1 and the 2.4G error is returned.
        // With both radios full, the band stays 3 and the dual-band error is returned first.
        int mask = 0;
        if (isEnable2g) {
            mask += 1;
        }
        if (isEnable5g) {
            mask += 2;
        }
        band = mask & band;
        if (BandUtil.isDualBand(band)) {
            return ErrorCode.SSID_2_4G_5G_NUM_EXCEEDED;
        }
        if (BandUtil.contains2g(band)) {
            return ErrorCode.SSID_2_4G_NUM_EXCEEDED;
        }
        if (BandUtil.contains5g(band)) {
            return ErrorCode.SSID_5G_NUM_EXCEEDED;
        }

        return ErrorCode.OK;
    }

    /**
     * 根据ssid原有信息和请求修改信息对比
     * 返回0表示无变化，1表示配置变化，2表示名称变化
     */
    private Integer checkRefreshBasicInfo(SsidDO ssidOld, SsidDO ssidNew) {

        // A name change wins over every other difference, so a renamed SSID returns 2 even if its
        // security also changed.
        if (!ssidNew.getName().equals(ssidOld.getName())) {
            return 2;
        }
        // The VLAN id only counts while VLAN is enabled on the new record. For example, VLAN off
        // on both records with ids 10 and 20 still compares as equal here.
        if (!ssidNew.getBroadcast().equals(ssidOld.getBroadcast()) ||
                !ssidNew.getGuestNetEnable().equals(ssidOld.getGuestNetEnable()) ||
                !ssidNew.getVlanEnable().equals(ssidOld.getVlanEnable()) ||
                (ssidNew.getVlanEnable() && !ssidNew.getVlanId().equals(ssidOld.getVlanId())) ||
                !ssidNew.getSecurity().equals(ssidOld.getSecurity())) {
            return 1;
        }

        // A band change also reports 1, which makes modifySsid add, modify or delete each radio's
        // record.
        if(!ssidNew.getBand().equals(ssidOld.getBand())) {
            return 1;
        }

        // Key material is compared only when the mode itself is unchanged, because a mode change
        // has already returned 1 above. For WEP only the slot chosen by the key index is compared,
        // so edits to the other three slots count as no change.
        switch (ssidNew.getSecurity()) {
            case 0:
                break;
            case 1:
                if (ssidNew.getWepKeySetting().getWepType().intValue() != ssidOld.getWepKeySetting().getWepType().intValue() ||
                        ssidNew.getWepKeySetting().getWepKeyIndex().intValue() != ssidOld.getWepKeySetting().getWepKeyIndex().intValue()) {
                    return 1;
                }
                switch (ssidNew.getWepKeySetting().getWepKeyIndex()) {
                    case 1:
                        if (ssidNew.getWepKeySetting().getWepKeyFormat1().intValue() != ssidOld.getWepKeySetting().getWepKeyFormat1().intValue() ||
                                ssidNew.getWepKeySetting().getWepKeyType1().intValue() != ssidOld.getWepKeySetting().getWepKeyType1().intValue() ||
                                !ssidNew.getWepKeySetting().getWepKey1().equals(ssidOld.getWepKeySetting().getWepKey1())) {
                            return 1;
                        }
                        break;
                    case 2:
                        if (ssidNew.getWepKeySetting().getWepKeyFormat2().intValue() != ssidOld.getWepKeySetting().getWepKeyFormat2().intValue() ||
                                ssidNew.getWepKeySetting().getWepKeyType2().intValue() != ssidOld.getWepKeySetting().getWepKeyType2().intValue() ||
                                !ssidNew.getWepKeySetting().getWepKey2().equals(ssidOld.getWepKeySetting().getWepKey2())) {
                            return 1;
                        }
                        break;
                    case 3:
                        if (ssidNew.getWepKeySetting().getWepKeyFormat3().intValue() != ssidOld.getWepKeySetting().getWepKeyFormat3().intValue() ||
                                ssidNew.getWepKeySetting().getWepKeyType3().intValue() != ssidOld.getWepKeySetting().getWepKeyType3().intValue() ||
                                !ssidNew.getWepKeySetting().getWepKey3().equals(ssidOld.getWepKeySetting().getWepKey3())) {
                            return 1;
                        }
                        break;
                    case 4:
                        if (ssidNew.getWepKeySetting().getWepKeyFormat4().intValue() != ssidOld.getWepKeySetting().getWepKeyFormat4().intValue() ||
                                ssidNew.getWepKeySetting().getWepKeyType4().intValue() != ssidOld.getWepKeySetting().getWepKeyType4().intValue() ||
                                !ssidNew.getWepKeySetting().getWepKey4().equals(ssidOld.getWepKeySetting().getWepKey4())) {
                            return 1;
                        }
                        break;
                }
                break;
            case 2:
                if (ssidNew.getWpaSetting().getVersionEnt().intValue() != ssidOld.getWpaSetting().getVersionEnt().intValue() ||
                        ssidNew.getWpaSetting().getEncryptionEnt().intValue() != ssidOld.getWpaSetting().getEncryptionEnt().intValue() ||
                        !ssidNew.getWpaSetting().getRadiusProfileId().equals(ssidOld.getWpaSetting().getRadiusProfileId()) ||
                        !Objects.equals(ssidNew.getWpaSetting().getGikRekeyEnable(), ssidOld.getWpaSetting().getGikRekeyEnable()) ||
                        !Objects.equals(ssidNew.getWpaSetting().getIntervalType(), ssidOld.getWpaSetting().getIntervalType()) ||
                        !Objects.equals(ssidNew.getWpaSetting().getRekeyInterval(), ssidOld.getWpaSetting().getRekeyInterval())
                        ) {
                    return 1;
                }
                break;
            case 3:
                // Here the rekey interval is unboxed on both sides, so both records need it set in
                // mode 3. The enterprise branch above uses Objects.equals and tolerates nulls.
                if (ssidNew.getPskSetting().getVersionPsk().intValue() != ssidOld.getPskSetting().getVersionPsk().intValue() ||
                        ssidNew.getPskSetting().getEncryptionPsk().intValue() != ssidOld.getPskSetting().getEncryptionPsk().intValue() ||
                        !ssidNew.getPskSetting().getPskKey().equals(ssidOld.getPskSetting().getPskKey()) ||
                        ssidNew.getPskSetting().getRekeyPskInterval().intValue() != ssidOld.getPskSetting().getRekeyPskInterval().intValue()) {
                    return 1;
                }
        }

        /* rate and beacon control */
        RateAndBeaconCtrlDO rateAndBeaconCtrlOld = ssidNew.getRateAndBeaconCtrl();
        RateAndBeaconCtrlDO rateAndBeaconCtrlNew = ssidOld.getRateAndBeaconCtrl();

        // Rate and beacon control is compared field by field with Objects.equals, so two nulls
        // count as equal. Any difference on either radio returns 1.
        if (!Objects.equals(rateAndBeaconCtrlOld.getRate2gCtrlEnable(), rateAndBeaconCtrlNew.getRate2gCtrlEnable())
                || !Objects.equals(rateAndBeaconCtrlOld.getLowerDensity2g(), rateAndBeaconCtrlNew.getLowerDensity2g())
                || !Objects.equals(rateAndBeaconCtrlOld.getHigherDensity2g(), rateAndBeaconCtrlNew.getHigherDensity2g())
                || !Objects.equals(rateAndBeaconCtrlOld.getCckRatesDisable(), rateAndBeaconCtrlNew.getCckRatesDisable())
                || !Objects.equals(rateAndBeaconCtrlOld.getClientRatesRequire2g(), rateAndBeaconCtrlNew.getClientRatesRequire2g())
                || !Objects.equals(rateAndBeaconCtrlOld.getSendBeacons2g(), rateAndBeaconCtrlNew.getSendBeacons2g())
                || !Objects.equals(rateAndBeaconCtrlOld.getRate5gCtrlEnable(), rateAndBeaconCtrlNew.getRate5gCtrlEnable())
                || !Objects.equals(rateAndBeaconCtrlOld.getLowerDensity5g(), rateAndBeaconCtrlNew.getLowerDensity5g())
                || !Objects.equals(rateAndBeaconCtrlOld.getHigherDensity5g(), rateAndBeaconCtrlNew.getHigherDensity5g())
                || !Objects.equals(rateAndBeaconCtrlOld.getClientRatesRequire5g(), rateAndBeaconCtrlNew.getClientRatesRequire5g())
                || !Objects.equals(rateAndBeaconCtrlOld.getSendBeacons5g(), rateAndBeaconCtrlNew.getSendBeacons5g())) {
            return 1;
        }

        // 0 makes modifySsid skip the per-radio SSID resend and the ACL and URL filtering notices.
        // The filter, schedule and rate limit may still be refreshed.
        return 0;
    }

    /**
     * Looks the group up by wlanId alone and then requires its site to match the request's site,
     * so a wlanId from another site is rejected.
     */
    private OperationResponse checkWlanGroup(SsidDO ssid, SsidDO recordNew) {
        if (StringUtil.isEmpty(ssid.getWlanId())) {
            logger.warn("Invalid empty wlanId");
            return OperationResponse.PARAM_ERROR;
        }

        WlanGroupDO wlanGroupDO = wlanGroupRepository.findByWlanId(ssid.getWlanId());

        if (null == wlanGroupDO) {
            logger.warn("Invalid wlanId, {}, wlanId is not exist", ssid.getWlanId());
            return OperationResponse.PARAM_ERROR;
        }

        if (!wlanGroupDO.getSite().equals(ssid.getSite())) {
            logger.warn("Invalid wlanId, {}, site miss match", ssid.getWlanId());
            return OperationResponse.PARAM_ERROR;
        }

        recordNew.setWlanId(ssid.getWlanId());
        return OperationResponse.SUCCESS;
    }

    /**
     * Stores the request's rate limit object on the record before checking it. A null setting
     * fails before anything is stored. Otherwise the only rule is a value for each enabled
     * direction; the values and the rateLimitId are not range checked here.
     */
    private OperationResponse checkRateLimit(SsidDO ssid, SsidDO recordNew) {

        RateLimitSettingDO rateLimitReq = ssid.getRateLimit();
        if (null == rateLimitReq) {
            logger.warn("Empty ratelimit in ssid {}", recordNew.getId());
            return OperationResponse.PARAM_ERROR;
        }
        recordNew.setRateLimit(ssid.getRateLimit());

        /* Down- and up-link rate limit */
        boolean downLimitEnable = Boolean.TRUE.equals(rateLimitReq.getDownLimitEnable());
        boolean upLimitEnable = Boolean.TRUE.equals(rateLimitReq.getUpLimitEnable());
        // With both directions off, the setting is accepted as given, whatever its limit values.
        boolean rateLimitEnable = downLimitEnable || upLimitEnable;

        if (!rateLimitEnable) {
            return OperationResponse.SUCCESS;
        }
        if (downLimitEnable) {
            if (null == rateLimitReq.getDownLimit()) {
                logger.warn("Downlimit should not be null");
                return OperationResponse.PARAM_ERROR;
            }
        }

        if (upLimitEnable) {
            if (null == rateLimitReq.getUpLimit()) {
                logger.warn("Uplimit should not be null");
                return OperationResponse.PARAM_ERROR;
            }
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * The request's enable flag is unboxed, so it must be non-null. With scheduling off, action
     * and scheduleId are cleared. With it on, the action is copied before the scheduleId is
     * checked, and the id must name a stored schedule.
     */
    private OperationResponse checkSchedule(SsidDO ssid, SsidDO recordNew) {
        //schedule related
        recordNew.setWlanScheduleEnable(ssid.getWlanScheduleEnable());
        if (!ssid.getWlanScheduleEnable()) {
            recordNew.setAction(null);
            recordNew.setScheduleId(null);
            return OperationResponse.SUCCESS;
        }

        recordNew.setAction(ssid.getAction());

        if (StringUtil.isEmpty(ssid.getScheduleId())) {
            logger.warn("Invalid empty scheduleId");
            return OperationResponse.PARAM_ERROR;
        }

        ScheduleDO scheduleDO = scheduleRepository.findById(ssid.getScheduleId()).orElse(null);

        if (null == scheduleDO) {
            logger.warn("Invalid scheduleId, {}", "ScheduleId is not exist");
            return OperationResponse.PARAM_ERROR;
        }

        recordNew.setScheduleId(ssid.getScheduleId());
        return OperationResponse.SUCCESS;
    }

    /**
     * Same shape as checkSchedule. Off clears the policy and filter id; on copies the policy and
     * requires the id of a stored MAC filter. The enable flag is unboxed and must be non-null.
     */
    private OperationResponse checkMacFilter(SsidDO ssid, SsidDO recordNew) {
        recordNew.setMacFilterEnable(ssid.getMacFilterEnable());

        if (!ssid.getMacFilterEnable()) {
            recordNew.setPolicy(null);
            recordNew.setMacFilterId(null);
            return OperationResponse.SUCCESS;
        }

        recordNew.setPolicy(ssid.getPolicy());
        if (StringUtil.isEmpty(ssid.getMacFilterId())) {
            logger.warn("Invalid empty macFilterId");
            return OperationResponse.PARAM_ERROR;
        }

        MacFilterDO macFilterDO = macFilterRepository.findById(ssid.getMacFilterId()).orElse(null);

        if (null == macFilterDO) {
            logger.warn("Invalid macFilterId, {}", "MacFilterId is not exist");
            return OperationResponse.PARAM_ERROR;
        }

        recordNew.setMacFilterId(ssid.getMacFilterId());

        return OperationResponse.SUCCESS;
    }

    /**
     * For each radio with control enabled, requires that radio's settings to be present. The
     * enable flag and settings are then copied whether or not control is on, so a disabled radio's
     * values pass through unchecked. Density values are left to checkRateDensity.
     */
    private OperationResponse checkRateAndBeaconCtrl(SsidDO ssid, SsidDO recordNew) {
        //rate & beacon control params checking
        if (Boolean.TRUE.equals(ssid.getRateAndBeaconCtrl().getRate2gCtrlEnable())) {
            if ((null == ssid.getRateAndBeaconCtrl().getCckRatesDisable())
                    || (null == ssid.getRateAndBeaconCtrl().getClientRatesRequire2g())
                    || (null == ssid.getRateAndBeaconCtrl().getSendBeacons2g())) {
                return OperationResponse.PARAM_ERROR;
            }
        }
        recordNew.getRateAndBeaconCtrl().setRate2gCtrlEnable(ssid.getRateAndBeaconCtrl().getRate2gCtrlEnable());
        recordNew.getRateAndBeaconCtrl().setCckRatesDisable(ssid.getRateAndBeaconCtrl().getCckRatesDisable());
        recordNew.getRateAndBeaconCtrl().setClientRatesRequire2g(ssid.getRateAndBeaconCtrl().getClientRatesRequire2g());
        recordNew.getRateAndBeaconCtrl().setSendBeacons2g(ssid.getRateAndBeaconCtrl().getSendBeacons2g());

        if (Boolean.TRUE.equals(ssid.getRateAndBeaconCtrl().getRate5gCtrlEnable())) {
            if ((null == ssid.getRateAndBeaconCtrl().getClientRatesRequire5g())
                    || (null == ssid.getRateAndBeaconCtrl().getSendBeacons5g())) {
                return OperationResponse.PARAM_ERROR;
            }
        }
        recordNew.getRateAndBeaconCtrl().setRate5gCtrlEnable(ssid.getRateAndBeaconCtrl().getRate5gCtrlEnable());
        recordNew.getRateAndBeaconCtrl().setClientRatesRequire5g(ssid.getRateAndBeaconCtrl().getClientRatesRequire5g());
        recordNew.getRateAndBeaconCtrl().setSendBeacons5g(ssid.getRateAndBeaconCtrl().getSendBeacons5g());

        return OperationResponse.SUCCESS;
    }

    /**
     * Runs after checkRateAndBeaconCtrl, and only for radios with control enabled, so a disabled
     * radio keeps whatever densities recordNew already held. The 2.4G lower density is turned into
     * a long through LongMathUtil before the set lookup and before storing. The 5G value is looked
     * up and stored as given. Both higher densities must equal the Integer 54.
     */
    private OperationResponse checkRateDensity(SsidDO ssid, SsidDO recordNew) {
        //rate density control params checking
        if (Boolean.TRUE.equals(ssid.getRateAndBeaconCtrl().getRate2gCtrlEnable())) {
            if ((null == ssid.getRateAndBeaconCtrl().getLowerDensity2g()) ||
                    !(RateDensityConstants.LOWER_DENSITY_2G_VALUES.contains(LongMathUtil.toLong((Number) ssid.getRateAndBeaconCtrl().getLowerDensity2g())))) {
                return OperationResponse.PARAM_ERROR;
            }
            // With CCK rates disabled, a lower density taken from the CCK set is refused with
            // CCK_RATE_CONFLICT.
            if ((ssid.getRateAndBeaconCtrl().getCckRatesDisable()) &&
                    RateDensityConstants.CCK_LOWER_DENSITY_2G_VALUES.contains(LongMathUtil.toLong((Number) ssid.getRateAndBeaconCtrl().getLowerDensity2g()))) {
                return new OperationResponse(ErrorCode.CCK_RATE_CONFLICT);
            }
            recordNew.getRateAndBeaconCtrl().setLowerDensity2g(LongMathUtil.toLong((Number) ssid.getRateAndBeaconCtrl().getLowerDensity2g()));
            if ((null == ssid.getRateAndBeaconCtrl().getHigherDensity2g()) ||
                    !(Objects.equals(ssid.getRateAndBeaconCtrl().getHigherDensity2g(), Integer.valueOf(54)))) {
                return OperationResponse.PARAM_ERROR;
            }
            recordNew.getRateAndBeaconCtrl().setHigherDensity2g(ssid.getRateAndBeaconCtrl().getHigherDensity2g());
        }

        if (Boolean.TRUE.equals(ssid.getRateAndBeaconCtrl().getRate5gCtrlEnable())) {
            if ((null == ssid.getRateAndBeaconCtrl().getLowerDensity5g()) ||
                    !(RateDensityConstants.LOWER_DENSITY_5G_VALUES.contains(ssid.getRateAndBeaconCtrl().getLowerDensity5g()))) {
                return OperationResponse.PARAM_ERROR;
            }
            recordNew.getRateAndBeaconCtrl().setLowerDensity5g(ssid.getRateAndBeaconCtrl().getLowerDensity5g());
            if ((null == ssid.getRateAndBeaconCtrl().getHigherDensity5g()) ||
                    !(Objects.equals(ssid.getRateAndBeaconCtrl().getHigherDensity5g(), Integer.valueOf(54)))) {
                return OperationResponse.PARAM_ERROR;
            }
            recordNew.getRateAndBeaconCtrl().setHigherDensity5g(ssid.getRateAndBeaconCtrl().getHigherDensity5g());
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Same validation order as buildNewSsid, but applied to the stored record with the add flag
     * false. Because of that flag, an unchanged name, the SSID's own WEP entry and an absent PSK
     * version or cipher are all accepted. checkWlanGroup is not called, so the stored wlanId is
     * kept.
     */
    private OperationResponse buildModifiedSsid(SsidDO ssid, SsidDO recordNew) {
        OperationResponse response = checkSsidName(ssid, recordNew, false);
        if (!response.success()) {
            return response;
        }
        recordNew.setBroadcast(Boolean.TRUE.equals(ssid.getBroadcast()));

        recordNew.setGuestNetEnable(Boolean.TRUE.equals(ssid.getGuestNetEnable()));

        response = checkVlan(ssid, recordNew);
        if (!response.success()) {
            return response;
        }

        if (!BandUtil.contains2g(ssid.getBand()) && !BandUtil.contains5g(ssid.getBand())) {
            logger.warn("Invalid bandInfo {} for ssid {}", ssid.getBand(), ssid.getName());
            return OperationResponse.PARAM_ERROR;
        }
        recordNew.setBand(ssid.getBand());

        response = checkSecurity(ssid, recordNew, false);
        if (!response.success()) {
            return response;
        }

        response = checkRateLimit(ssid, recordNew);
        if (!response.success()) {
            return OperationResponse.PARAM_ERROR;
        }

        response = checkSchedule(ssid, recordNew);
        if (!response.success()) {
            return OperationResponse.PARAM_ERROR;
        }

        response = checkMacFilter(ssid, recordNew);
        if (!response.success()) {
            return OperationResponse.PARAM_ERROR;
        }

        response = checkRateAndBeaconCtrl(ssid, recordNew);
        if (!response.success()) {
            return OperationResponse.PARAM_ERROR;
        }

        response = checkRateDensity(ssid, recordNew);
        if (!response.success()) {
            return OperationResponse.PARAM_ERROR;
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * A null mode gives PARAM_ERROR, modes 0 to 3 go to their own checker, and any other mode
     * gives SSID_SECURITY_MODE_ERROR. The mode is stored before the checker runs, so on modify the
     * record carries the new mode while the other modes' old settings stay on it.
     */
    private OperationResponse checkSecurity(SsidDO ssid, SsidDO recordNew, boolean isSaveSsid) {
        OperationResponse response;
        Integer security = ssid.getSecurity();
        if (null == ssid.getSecurity()) {
            logger.warn("Invalid security mode: null");
            return OperationResponse.PARAM_ERROR;
        }
        recordNew.setSecurity(security);
        switch (security) {
            case 0:
                response = OperationResponse.SUCCESS;
                break;
            case 1:
                response = checkWep(ssid, recordNew, isSaveSsid);
                break;
            case 2:
                response = checkWpaEnterprise(ssid, recordNew);
                break;
            case 3:
                response = checkWpaPersonal(ssid, recordNew, isSaveSsid);
                break;
            default:
                logger.warn("Invalid SecurityMode {} of ssid {}", ssid.getSecurity(), ssid.getName());
                return new OperationResponse(ErrorCode.SSID_SECURITY_MODE_ERROR);
        }
        return response;
    }

    /**
     * Checks the version and cipher ranges and that they form an allowed pair, then the optional
     * group key rekey settings, then that the RADIUS profile id names a stored profile. Each value
     * is written to recordNew as soon as it passes, so a later failure leaves the earlier fields
     * set on the unsaved record.
     */
    private OperationResponse checkWpaEnterprise(SsidDO ssid, SsidDO recordNew) {

        if (!ValidationUtil.isInRangeOneToFour(ssid.getWpaSetting().getVersionEnt())) {
            return OperationResponse.PARAM_ERROR;
        }
        recordNew.getWpaSetting().setVersionEnt(ssid.getWpaSetting().getVersionEnt());

        if (!ValidationUtil.isInRangeOneToThree(ssid.getWpaSetting().getEncryptionEnt())) {
            return OperationResponse.PARAM_ERROR;
        }
        if (!ValidationUtil.isValidPair(ssid.getWpaSetting().getVersionEnt(),
                ssid.getWpaSetting().getEncryptionEnt())) {
            return OperationResponse.PARAM_ERROR;
        }
        recordNew.getWpaSetting().setEncryptionEnt(ssid.getWpaSetting().getEncryptionEnt());
        recordNew.getWpaSetting().setGikRekeyEnable(ssid.getWpaSetting().getGikRekeyEnable());
        // The rekey flag is unboxed and must be non-null. With rekey off, the stored interval type
        // and interval are left untouched.
        if (ssid.getWpaSetting().getGikRekeyEnable()) {
            if (null == ssid.getWpaSetting().getIntervalType() || null == ssid.getWpaSetting().getRekeyInterval()) {
                logger.warn("Wpasetting Interval type or interval is null");
                return OperationResponse.PARAM_ERROR;
            }

            recordNew.getWpaSetting().setIntervalType(ssid.getWpaSetting().getIntervalType());

            if (!ValidationUtil.isValidInterval(ssid.getWpaSetting().getRekeyInterval(),
                    ssid.getWpaSetting().getIntervalType())) {
                return OperationResponse.PARAM_ERROR;
            }
            recordNew.getWpaSetting().setRekeyInterval(ssid.getWpaSetting().getRekeyInterval());
        }

        if (null == ssid.getWpaSetting().getRadiusProfileId()) {
            return OperationResponse.PARAM_ERROR;
        }

        RadiusProfileDO radiusProfileDO = radiusProfileRepository.findById(ssid.getWpaSetting().getRadiusProfileId()).orElse(null);
        if (null == radiusProfileDO) {
            logger.warn("Invalid radiusProfileId, {}", ssid.getWpaSetting().getRadiusProfileId());
            return OperationResponse.PARAM_ERROR;
        }
        recordNew.getWpaSetting().setRadiusProfileId(ssid.getWpaSetting().getRadiusProfileId());

        return OperationResponse.SUCCESS;
    }

    /**
     * At most one WEP SSID may exist per WLAN group. On add, any existing one gives DUPLICATE_WEP.
     * On modify, only one with a different id does, so re-saving the WEP SSID itself passes. Two
     * or more existing WEP SSIDs give PARAM_ERROR.
     */
    private OperationResponse checkWep(SsidDO ssid, SsidDO recordNew, boolean isSaveSsid) {

        List<SsidDO> wepSsidList = ssidRepository.findBySiteAndWlanIdAndSecurity(ssid.getSite(), ssid.getWlanId(),
                1);
        if (!CollectionUtils.isEmpty(wepSsidList)) {
            if (wepSsidList.size() > 1) {
                logger.warn("Wep type ssid more than one item in wlan {} ", ssid.getWlanId());
                return OperationResponse.PARAM_ERROR;
            }
            SsidDO wepSsid = wepSsidList.get(0);
            if (null != wepSsid) {
                if (isSaveSsid || !wepSsid.getId().equals(recordNew.getId())) {
                    return new OperationResponse(ErrorCode.DUPLICATE_WEP);
                }
            }
        }

        if (!ValidationUtil.isInRangeOneToThreeAlt(ssid.getWepKeySetting().getWepType())) {
            return OperationResponse.PARAM_ERROR;
        }
        recordNew.getWepKeySetting().setWepType(ssid.getWepKeySetting().getWepType());

        if (!ValidationUtil.isInRangeOneToFourStrict(ssid.getWepKeySetting().getWepKeyIndex())) {
            return OperationResponse.PARAM_ERROR;
        }
        recordNew.getWepKeySetting().setWepKeyIndex(ssid.getWepKeySetting().getWepKeyIndex());

        Integer wepKeyFormat = null;
        Integer wepKeyType = null;
        String wepKey = null;
        // The key index, already limited to 1 to 4, picks which of the four slots is copied and
        // validated; the other slots keep what recordNew already held. Example: index 2 copies
        // only format 2, type 2 and key 2.
        switch (ssid.getWepKeySetting().getWepKeyIndex()) {
            case 1:
                wepKeyFormat = ssid.getWepKeySetting().getWepKeyFormat1();
                wepKeyType = ssid.getWepKeySetting().getWepKeyType1();
                wepKey = ssid.getWepKeySetting().getWepKey1();
                recordNew.getWepKeySetting().setWepKeyFormat1(wepKeyFormat);
                recordNew.getWepKeySetting().setWepKeyType1(wepKeyType);
                recordNew.getWepKeySetting().setWepKey1(wepKey);
                break;
            case 2:
                wepKeyFormat = ssid.getWepKeySetting().getWepKeyFormat2();
                wepKeyType = ssid.getWepKeySetting().getWepKeyType2();
                wepKey = ssid.getWepKeySetting().getWepKey2();
                recordNew.getWepKeySetting().setWepKeyFormat2(wepKeyFormat);
                recordNew.getWepKeySetting().setWepKeyType2(wepKeyType);
                recordNew.getWepKeySetting().setWepKey2(wepKey);
                break;
            case 3:
                wepKeyFormat = ssid.getWepKeySetting().getWepKeyFormat3();
                wepKeyType = ssid.getWepKeySetting().getWepKeyType3();
                wepKey = ssid.getWepKeySetting().getWepKey3();
                recordNew.getWepKeySetting().setWepKeyFormat3(wepKeyFormat);
                recordNew.getWepKeySetting().setWepKeyType3(wepKeyType);
                recordNew.getWepKeySetting().setWepKey3(wepKey);
                break;
            case 4:
                wepKeyFormat = ssid.getWepKeySetting().getWepKeyFormat4();
                wepKeyType = ssid.getWepKeySetting().getWepKeyType4();
                wepKey = ssid.getWepKeySetting().getWepKey4();
                recordNew.getWepKeySetting().setWepKeyFormat4(wepKeyFormat);
                recordNew.getWepKeySetting().setWepKeyType4(wepKeyType);
                recordNew.getWepKeySetting().setWepKey4(wepKey);
                break;
            default:
                return OperationResponse.PARAM_ERROR;
        }

        // Format, type and key are validated together, since the allowed key pattern depends on
        // the format and type.
        if (!ValidationUtil.isOneOrTwo(wepKeyFormat) || !ValidationUtil.isValidCode(wepKeyType) ||
                !ValidationUtil.matchesPattern(wepKeyFormat, wepKeyType, wepKey)) {
            return OperationResponse.PARAM_ERROR;
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * An empty PSK key skips the key check and is still copied. Version and cipher follow the same
     * rule: a valid value is stored and an invalid non-null one fails. An absent value takes a
     * default on add (version 2, cipher 3) and keeps the stored value on modify.
     */
    private OperationResponse checkWpaPersonal(SsidDO ssid, SsidDO recordNew, boolean isSaveSsid) {

        if (!StringUtil.isEmpty(ssid.getPskSetting().getPskKey()) && !InputValidator.isValidPskKey(ssid.getPskSetting().getPskKey())) {
            logger.warn("PSK securityKey should be 8-63 ASCII characters or 8-64 Hexadecimal characters");
            return new OperationResponse(ErrorCode.PSK_LENGTH_OR_CHAR_INVALID);
        }
        recordNew.getPskSetting().setPskKey(ssid.getPskSetting().getPskKey());

        if (null == ssid.getPskSetting().getGikRekeyPskEnable()) {
            return OperationResponse.PARAM_ERROR;
        }
        recordNew.getPskSetting().setGikRekeyPskEnable(ssid.getPskSetting().getGikRekeyPskEnable());

        if (ValidationUtil.isInRangeOneToFourLegacy(ssid.getPskSetting().getVersionPsk())) {
            recordNew.getPskSetting().setVersionPsk(ssid.getPskSetting().getVersionPsk());
        } else if (null != ssid.getPskSetting().getVersionPsk()) {
            return OperationResponse.PARAM_ERROR;
        } else if(isSaveSsid) {
            logger.debug("VersionPsk not in request, use default WPA2_PSK");
            recordNew.getPskSetting().setVersionPsk(2);
        } else {
            logger.debug("VersionPsk not in request, do not modify.");
        }

        if (ValidationUtil.isInRangeOneToThree(ssid.getPskSetting().getEncryptionPsk())) {
            recordNew.getPskSetting().setEncryptionPsk(ssid.getPskSetting().getEncryptionPsk());
        } else if(null != ssid.getPskSetting().getEncryptionPsk()) {
            return OperationResponse.PARAM_ERROR;
        } else if (isSaveSsid) {
            logger.debug("EncryptionPsk not in request, use default AES");
            recordNew.getPskSetting().setEncryptionPsk(3);
        } else {
            logger.debug("EncryptionPsk not in request, do not modify");
        }

        // The pair is checked on recordNew, not on the request, so a modify that sends only the
        // cipher is paired with the stored version. Example: with stored version 2 and a request
        // of cipher 3 and no version, the pair checked is (2, 3).
        if(!ValidationUtil.isValidPair(recordNew.getPskSetting().getVersionPsk(), recordNew.getPskSetting().getEncryptionPsk())) {
            return OperationResponse.PARAM_ERROR;
        }
        // Rekey type and interval are required and validated only when the rekey flag, checked
        // non-null above, is true.
        if(ssid.getPskSetting().getGikRekeyPskEnable()) {
            if (null == ssid.getPskSetting().getIntervalPskType() || null == ssid.getPskSetting().getRekeyPskInterval()) {
                logger.warn("Psksetting Interval type or interval is null");
                return OperationResponse.PARAM_ERROR;
            }
            recordNew.getPskSetting().setIntervalPskType(ssid.getPskSetting().getIntervalPskType());
            if (!ValidationUtil.isValidInterval(ssid.getPskSetting().getRekeyPskInterval(),
                    ssid.getPskSetting().getIntervalPskType())) {
                return OperationResponse.PARAM_ERROR;
            }
            recordNew.getPskSetting().setRekeyPskInterval(ssid.getPskSetting().getRekeyPskInterval());
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * VLAN enable becomes a plain boolean. When it is on, the id must lie in 1 to 4094 inclusive,
     * or VLAN_ID_INVALID is returned. The id is copied even when VLAN is off, so a disabled SSID
     * can carry any id.
     */
    private OperationResponse checkVlan(SsidDO ssid, SsidDO recordNew) {

        recordNew.setVlanEnable(Boolean.TRUE.equals(ssid.getVlanEnable()));
        if(Boolean.TRUE.equals(ssid.getVlanEnable())) {
            if(null == ssid.getVlanId() || !InputValidator.isInRange(ssid.getVlanId(), 1, 4094)) {
                logger.warn("Invalid vlanId {}", ssid.getVlanId());
                return new OperationResponse(ErrorCode.VLAN_ID_INVALID);
            }
        }
        recordNew.setVlanId(ssid.getVlanId());
        return OperationResponse.SUCCESS;
    }

    /**
     * Trims the request name in place, so the caller's object also sees the trimmed value. An
     * unchanged name returns at once with no check. Otherwise these are refused in order: a bad
     * length or characters, the reserved emergency name, a duplicate in the same site and WLAN
     * group, and a clash with override names.
     */
    private OperationResponse checkSsidName(SsidDO ssid, SsidDO recordNew, boolean isSaveSsid) {
        ssid.setName(ssid.getName().trim());
        if (Objects.equals(recordNew.getName(), ssid.getName())) {
            return OperationResponse.SUCCESS;
        }
        if (!InputValidator.isValidSsidName(ssid.getName())) {
            return new OperationResponse(ErrorCode.SSID_LENGTH_INVALID);
        }
        // 如果请求参数中的特殊SSID
        if(Objects.equals(ssid.getName(), "00000JAPAN")) {
            return new OperationResponse(ErrorCode.EMERGENCY_SSID_NAME_RESERVED);
        }
        SsidDO ssidDbOld = ssidRepoService.findSsid(ssid.getSite(), ssid.getWlanId(), ssid.getName());
        if (ssidDbOld != null) {
            // On add, any match is a duplicate; on modify, only a match with a different id is.
            if (isSaveSsid || !ssidDbOld.getId().equals(recordNew.getId())) {
                return new OperationResponse(ErrorCode.DUPLICATE_SSID_NAME);
            }
        }
        if (ssidOverrideService.isSsidOverridden(ssid.getName(), ssid.getWlanId(), ssid.getSite())) {
            logger.warn("This SSID name {} already exists in override ssids.", ssid.getName());
            return new OperationResponse(ErrorCode.SSID_NAME_DUPLICATE_WITH_OVERRIDE);
        }

        recordNew.setName(ssid.getName());
        // On modify, RADIUS authorisations are revoked for the name just set on recordNew, within
        // this site and WLAN group.
        if(!isSaveSsid) {
            authService.revokeRadiusAuthBySsids(recordNew.getSite(), Collections.singletonList(recordNew.getName()), recordNew.getWlanId());
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Only a radio the SSID newly gains can overflow, so an unchanged band or a dual-band old
     * value passes without counting. Otherwise the old band sits on a single radio and only the
     * other radio is checked. Example: an old band on 2.4G only, a new dual band and 5G holding 8
     * SSIDs gives SSID_5G_NUM_EXCEEDED. The same change with 5G at 7 passes.
     */
    private ErrorCode checkModifySsidOverLimit(String site, String wlanId, Integer newBand, Integer oldBand) {
        if(newBand.equals(oldBand)) {
            return ErrorCode.OK;
        }
        if(BandUtil.isDualBand(oldBand)){
            return ErrorCode.OK;
        }

        Map<Integer, Integer> bandInfoCount = BandUtil.countByRadio(ssidRepository.findBySiteAndWlanId(site, wlanId));
        boolean isEnable2g = (bandInfoCount.get(0) >= 8);
        boolean isEnable5g = (bandInfoCount.get(1) >= 8);
        if (!isEnable2g && !isEnable5g) {
            return ErrorCode.OK;
        }
        if(BandUtil.contains2g(oldBand)) {
            if (isEnable5g && BandUtil.contains5g(newBand)) {
                return ErrorCode.SSID_5G_NUM_EXCEEDED;
            }
        } else {
            if (isEnable2g && BandUtil.contains2g(newBand)) {
                return ErrorCode.SSID_2_4G_NUM_EXCEEDED;
            }
        }
        return ErrorCode.OK;
    }

    /**
     * Returns true if either side is null. Otherwise it compares the profile id, both enable
     * flags, both limits and both limit types with Objects.equals, and any one difference is
     * enough.
     */
    private boolean isRateLimitChanged(RateLimitSettingDO rateLimitSettingDO, RateLimitSettingDO newRateLimitSettingDO) {
        if(null == rateLimitSettingDO || null == newRateLimitSettingDO) {
            return true;
        }
        if(!Objects.equals(rateLimitSettingDO.getRateLimitId(), newRateLimitSettingDO.getRateLimitId())) {
            return true;
        }
        if(!Objects.equals(rateLimitSettingDO.getDownLimitEnable(), newRateLimitSettingDO.getDownLimitEnable())) {
            return true;
        }
        if(!Objects.equals(rateLimitSettingDO.getUpLimitEnable(), newRateLimitSettingDO.getUpLimitEnable())) {
            return true;
        }
        if(!Objects.equals(rateLimitSettingDO.getDownLimit(), newRateLimitSettingDO.getDownLimit())) {
            return true;
        }
        if(!Objects.equals(rateLimitSettingDO.getUpLimit(), newRateLimitSettingDO.getUpLimit())) {
            return true;
        }
        if(!Objects.equals(rateLimitSettingDO.getDownLimitType(), newRateLimitSettingDO.getDownLimitType())) {
            return true;
        }
        if(!Objects.equals(rateLimitSettingDO.getUpLimitType(), newRateLimitSettingDO.getUpLimitType())) {
            return true;
        }
        return false;
    }

    /**
     * A field counts as changed only when both records hold a non-null value and the values
     * differ, so a change from null to a value reports no change. modifySsid still refreshes on
     * any band change.
     */
    private boolean isMacFilterChanged(SsidDO ssidDO, SsidDO newSsidDO) {
        if(null != ssidDO.getMacFilterEnable() && null != newSsidDO.getMacFilterEnable() &&
                !Objects.equals(ssidDO.getMacFilterEnable(), newSsidDO.getMacFilterEnable())) {
            return true;
        }
        if(null != ssidDO.getPolicy() && null != newSsidDO.getPolicy() &&
                !Objects.equals(ssidDO.getPolicy(), newSsidDO.getPolicy())) {
            return true;
        }
        if(null != ssidDO.getMacFilterId() && null != newSsidDO.getMacFilterId() &&
                !Objects.equals(ssidDO.getMacFilterId(), newSsidDO.getMacFilterId())) {
            return true;
        }

        return false;
    }

    /**
     * Same null-tolerant rule as isMacFilterChanged, applied to the schedule enable flag, the
     * action and the schedule id.
     */
    private boolean isScheduleChanged(SsidDO ssidDO, SsidDO newSsidDO) {
        if(null != ssidDO.getWlanScheduleEnable() && null != newSsidDO.getWlanScheduleEnable() &&
                !Objects.equals(ssidDO.getWlanScheduleEnable(), newSsidDO.getWlanScheduleEnable())) {
            return true;
        }
        if(null != ssidDO.getAction() && null != newSsidDO.getAction() &&
                !Objects.equals(ssidDO.getAction(), newSsidDO.getAction())) {
            return true;
        }
        if(null != ssidDO.getScheduleId() && null != newSsidDO.getScheduleId() &&
                !Objects.equals(ssidDO.getScheduleId(), newSsidDO.getScheduleId())) {
            return true;
        }

        return false;
    }

    /**
     * Encodes the SSID for each radio it uses, passing the operation's value as both encoder
     * arguments. The result goes to sendSsidConfigs for the SSID's WLAN group. An empty encoding
     * is logged and nothing is sent.
     */
    public void sendSsidConfig(SsidDO ssidDO, OperationType aclOperation) {
        List<SsidConfig> configs = ssidEncoder.buildSsidConfigs(aclOperation.getValue(), aclOperation.getValue(), ssidDO);

        if(CollectionUtils.isEmpty(configs)) {
            logger.error("Invalid SsidConfig list for ssid {} ", ssidDO.getName());
            return;
        }
        sendSsidConfigs(configs,ssidDO.getSite(), ssidDO.getWlanId());
    }

    /**
     * Sends the given radio configs to every AP of the WLAN group, one device message per AP, with
     * each SSID adjusted by that AP's own overrides. When the group has no APs, nothing is sent.
     */
    public void sendSsidConfigs(List<SsidConfig> configs, String site, String wlanId) {
        List<ApDO> apDOS = apRepoService.getApsBySiteAndWlan(site, wlanId);
        if (CollectionUtils.isEmpty(apDOS)) {
            return;
        }

        // One container serves the whole AP loop, and each radio's entry is put again for every AP
        // before that AP's send.
        MultiSettingContainer<EapSettingType> message = new MultiSettingContainer(4);
        for (ApDO apDO : apDOS) {
            for (SsidConfig ssidConfig : configs) {
                if (CollectionUtils.isEmpty(ssidConfig.getSsid())) {
                    logger.error("Invalid SsidConfig {} for ssid", ssidConfig.getRadioId());
                    //这个配置不设置，继续设置下个。
                    continue;
                }
                List<SsidC> ssidCS = new ArrayList<>(1);
                for (SsidC ssidC : ssidConfig.getSsid()) {
                    // Cloned before the override is applied, so one AP's overrides do not alter
                    // the shared encoded SSID used for the next AP.
                    ssidC = (SsidC) ssidC.clone();
                    boolean isOverride = SsidOverrideEncoder.applySsidOverrideList(apDO.getSsidOverrides(), ssidC);
                    if (isOverride) {
                        logger.debug("ssid is override for ap {}", apDO.getMac());
                        ssidC.setOverride(true);
                    }
                    ssidCS.add(ssidC);
                }
                SsidConfig confForAp = new SsidConfig();
                confForAp.setRadioId(ssidConfig.getRadioId());
                confForAp.setSsid(ssidCS);
                // Radio 0 goes under the 2.4G key and any other radio id under the 5G key.
                message.putCloneable(confForAp.getRadioId() == 0 ? EapSettingType.ECB_SSID_2G : EapSettingType.ECB_SSID_5G, confForAp);
            }

            apSetMsgService.sendSettingToDevice(message, apDO.getMac(), null);
        }
    }

    /**
     * Compares 2.4G membership before and after the change. Gained means add, with its
     * associations batched into message; kept means modify; lost means delete. An SSID on 2.4G
     * neither before nor after sends nothing. Add, modify and delete send their SSID record to the
     * APs immediately.
     */
    public void refresh2gSsid(SsidDO ssidPreChange, SsidDO ssidChanged,
                               MultiSettingContainer<EapSettingType> message) {

        if(!BandUtil.contains2g(ssidPreChange.getBand()) && BandUtil.contains2g(ssidChanged.getBand())) {
            add2gSsid(ssidChanged, message);
        } else if(BandUtil.contains2g(ssidPreChange.getBand()) && BandUtil.contains2g(ssidChanged.getBand())) {
            modify2gSsid(ssidChanged);
        } else if(BandUtil.contains2g(ssidPreChange.getBand()) && (!BandUtil.contains2g(ssidChanged.getBand()))) {
            delete2gSsid(ssidPreChange);
        }
    }

    /**
     * Same three-way rule as refresh2gSsid, applied to the 5G radio.
     */
    public void refresh5gSsid(
            SsidDO ssidPreChange, SsidDO ssidChanged, MultiSettingContainer<EapSettingType> message) {

        if(!BandUtil.contains5g(ssidPreChange.getBand()) && BandUtil.contains5g(ssidChanged.getBand())) {
            add5gSsid(ssidChanged, message);
        } else if(BandUtil.contains5g(ssidPreChange.getBand()) && BandUtil.contains5g(ssidChanged.getBand())) {
            modify5gSsid(ssidChanged);
        } else if(BandUtil.contains5g(ssidPreChange.getBand()) && (!BandUtil.contains5g(ssidChanged.getBand()))) {
            delete5gSsid(ssidPreChange);
        }
    }

    /**
     * Builds two rate limit lists from the SSID's setting and band. The first is stored under the
     * 2.4G rate limit key and the second under the 5G key. Only when both are empty is nothing
     * added; if just one is empty, it is still put as is.
     */
    public void refreshRateLimit(SsidDO ssidDO, MultiSettingContainer<EapSettingType> message) {
        List rateLimitsDown =
                rateLimitEncoder.buildSsidRateLimits(ssidDO.getSite(), ssidDO.getEntryId(), ssidDO.getRateLimit(), ssidDO.getBand());
        List rateLimitsUp =
                rateLimitEncoder.buildSsidRateLimitsForBand(ssidDO.getSite(), ssidDO.getEntryId(), ssidDO.getRateLimit(), ssidDO.getBand());

        if(CollectionUtils.isEmpty(rateLimitsDown) && CollectionUtils.isEmpty(rateLimitsUp)) {
            logger.warn("Invalid empty ssidRateLimits for ssid {}", ssidDO.getName());
            return;
        }

        message.putList(EapSettingType.ECB_RATE_LIMIT_2G, rateLimitsDown);
        message.putList(EapSettingType.ECB_RATE_LIMIT_5G, rateLimitsUp);
    }

    /**
     * Adds the SSID's scheduler association to the batch. A null encoding is logged and skipped.
     */
    public void refreshSchedulerAssoc(SsidDO ssidDO, MultiSettingContainer<EapSettingType> message) {
        SchedulerAssocConfig schedulerAssocConfig = ssidEncoder.buildSchedulerAssocConfig(ssidDO);
        if (null == schedulerAssocConfig) {
            logger.warn("Invalid schedulerAssocConfig for ssid {}", ssidDO.getName());
            return;
        }
        message.putCloneable(EapSettingType.ECB_SCHEDULER_ASSOC, schedulerAssocConfig);
    }

    /**
     * Adds the SSID's MAC filter association to the batch. A null encoding is logged and skipped.
     */
    public void refreshMacFilterAssoc(SsidDO ssidDO, MultiSettingContainer<EapSettingType> message) {
        MacFilterAssocConfig macFilterAssocConfig = ssidEncoder.buildMacFilterAssocConfig(ssidDO);
        if (null == macFilterAssocConfig) {
            logger.warn("Invalid macFilterAssocConfig for ssid {}", ssidDO.getName());
            return;
        }
        message.putCloneable(EapSettingType.ECB_MAC_FILTER_ASSOC, macFilterAssocConfig);
    }

    /**
     * Builds one combined delete-and-add SSID config per radio and puts each into message under
     * that radio's key. A radio with nothing to delete or add gets no entry. Nothing is sent here;
     * the caller sends the message.
     */
    @Override
    public void refreshApSsidRecord(List<SsidDO> delSsidList,
                               List<SsidOverrideDO> delSsidOverrideList,
                               List<SsidDO> addSsidList,
                               List<SsidOverrideDO> addSsidOverrideList,
                               MultiSettingContainer<EapSettingType> message) {

        SsidConfig ssidConfig2g = buildSsidConfig(delSsidList, delSsidOverrideList,
                addSsidList, addSsidOverrideList, 0);

        if(null != ssidConfig2g) {
            logger.debug("refreshApSsidRecord ssidConfig2G");
            message.putCloneable(EapSettingType.ECB_SSID_2G, ssidConfig2g);
        }

        SsidConfig ssidConfig5g = buildSsidConfig(delSsidList, delSsidOverrideList,
                addSsidList, addSsidOverrideList, 1);
        if(null != ssidConfig5g) {
            logger.debug("refreshApSsidRecord ssidConfig5G");
            message.putCloneable(EapSettingType.ECB_SSID_5G, ssidConfig5g);
        }
    }

    /**
     * Returns null when the radio has neither deletions nor additions. Otherwise the list holds
     * the deletions first, then the additions, for the given radio id.
     */
    private SsidConfig buildSsidConfig(List<SsidDO> delSsidList,
                           List<SsidOverrideDO> delSsidOverrideList,
                           List<SsidDO> addSsidList,
                           List<SsidOverrideDO> addSsidOverrideList,
                           int radioId) {
        List<SsidC> delSsidCs = buildDelSsids(delSsidList,
                delSsidOverrideList, radioId);

        List<SsidC> addSsidCs = buildAddSsids(addSsidList,
                addSsidOverrideList, radioId);

        if(CollectionUtils.isEmpty(addSsidCs) && CollectionUtils.isEmpty(delSsidCs)) {
            return null;
        }

        SsidConfig ssidConfig = new SsidConfig();
        ssidConfig.setRadioId(radioId);
        List<SsidC> ssids = new ArrayList<>();
        ssids.addAll(delSsidCs);
        ssids.addAll(addSsidCs);
        ssidConfig.setSsid(ssids);

        return ssidConfig;
    }

    /**
     * Encodes all given SSIDs for deletion, takes the first config for the requested radio and
     * flags each SSID that matches the override list. It returns that config's own list, changed
     * in place. An empty list comes back when the encoding is empty, has no config for this radio,
     * or its first matching config has no SSIDs.
     */
    private List<SsidC> buildDelSsids(List<SsidDO> ssidList,
                                      List<SsidOverrideDO> ssidOverrideList,
                                      int radioId) {
        List<SsidConfig> delSsidConfigs = ssidEncoder.buildSsidConfigs(OperationType.DELETE.getValue(),
                OperationType.DELETE.getValue(), ssidList);

        if (CollectionUtils.isEmpty(delSsidConfigs)) {
            logger.warn("delSsidConfs is empty.");
            return Collections.emptyList();
        }
        for (SsidConfig delSsidConfig : delSsidConfigs) {
            if (!Objects.equals(delSsidConfig.getRadioId(), radioId)) {
                continue;
            }
            List<SsidC> delSsids = delSsidConfig.getSsid();
            if (CollectionUtils.isEmpty(delSsids)) {
                logger.warn("Invalid SsidConfig {} ", delSsidConfig.getRadioId());
                return Collections.emptyList();
            }
            // check is override ssid, set override flag
            for (SsidC ssid : delSsids) {
                // The flag is set on the encoder's own SsidC objects rather than on copies, and
                // those same objects are returned.
                boolean override = SsidOverrideEncoder.applySsidOverrideList(ssidOverrideList, ssid);
                if (override) {
                    logger.debug("radioId {} ssid {} is override", ssid.getSsidName(), radioId);
                    ssid.setOverride(true);
                }
            }
            return delSsidConfig.getSsid();
        }

        return Collections.emptyList();
    }

    /**
     * Mirror of buildDelSsids for additions, using the ADD operation.
     */
    private List<SsidC> buildAddSsids(List<SsidDO> ssidList,
                                      List<SsidOverrideDO> ssidOverrideList,
                                      int radioId) {
        List<SsidConfig> addSsidConfs = ssidEncoder.buildSsidConfigs(OperationType.ADD.getValue(),
                OperationType.ADD.getValue(), ssidList);

        if(CollectionUtils.isEmpty(addSsidConfs)) {
            logger.warn("addSsidConfs is empty");
            return Collections.emptyList();
        }

        List<SsidC> ssidCS;
        for(SsidConfig ssidConfig : addSsidConfs ) {
            if(!Objects.equals(ssidConfig.getRadioId(), radioId)) {
                continue;
            }
            ssidCS = ssidConfig.getSsid();

            if (CollectionUtils.isEmpty(ssidCS)) {
                logger.warn("ssidCs is empty.");
                return Collections.emptyList();
            }
            // check is override ssid, set override flag
            for (SsidC ssid : ssidCS) {
                boolean override = SsidOverrideEncoder.applySsidOverrideList(ssidOverrideList, ssid);
                if (override) {
                    logger.debug("radioId {} ssid {} is override", ssid.getSsidName(), radioId);
                    ssid.setOverride(true);
                }
            }
            return ssidConfig.getSsid();
        }
        return Collections.emptyList();
    }

    /**
     * Batches rate limit lists, MAC filter association and scheduler association for SSIDs being
     * added to one AP. Each part is put only when non-empty or non-null, and a null AP or an empty
     * list adds nothing.
     */
    @Override
    public void refreshAssocConfigOfAddSsids(ApDO apDO, List<SsidDO> ssidDOS, MultiSettingContainer<EapSettingType> message) {
        if(null == apDO || CollectionUtils.isEmpty(ssidDOS)) {
            logger.debug("no need to refreshAssocConfigOfAddSsids, input is empty");
            return;
        }

        List rateLimitsDown = rateLimitEncoder.buildSsidRateLimitList(ssidDOS);
        List rateLimitsUp = rateLimitEncoder.buildRateLimitListForBand(ssidDOS);
        if (!CollectionUtils.isEmpty(rateLimitsDown)) {
            message.putList(EapSettingType.ECB_RATE_LIMIT_2G, rateLimitsDown);
        }

        if (!CollectionUtils.isEmpty(rateLimitsUp)) {
            message.putList(EapSettingType.ECB_RATE_LIMIT_5G, rateLimitsUp);
        }

        MacFilterAssocConfig macFilterAssocConfig = ssidEncoder.buildMacFilterAssocConfig(apDO, ssidDOS);
        if (null != macFilterAssocConfig) {
            message.putCloneable(EapSettingType.ECB_MAC_FILTER_ASSOC, macFilterAssocConfig);
        }

        SchedulerAssocConfig schedulerAssocConfig = ssidEncoder.buildSchedulerAssocConfig(apDO, ssidDOS);
        if (null != schedulerAssocConfig) {
            message.putCloneable(EapSettingType.ECB_SCHEDULER_ASSOC, schedulerAssocConfig);
        }

    }

    /**
     * Finds every SSID of the site that uses the given RADIUS profile. An SSID matches through its
     * WPA-Enterprise profile, or when the site's MAC authentication setting uses the profile and
     * lists the SSID. Matches are grouped by WLAN group and each group is resent as a MODIFY.
     */
    @Override
    public void refreshSsidsWithRadiusProfile(String site, String radiusProfileId) {
        List<SsidDO> ssidDOS = ssidRepoService.listSsids(site);
        if (CollectionUtils.isEmpty(ssidDOS)) {
            logger.warn("ssids empty, refresh ssids with radiusProfile modified failed ");
            return;
        }
        Map<String, List<SsidDO>> mapWlanIdAndSsids = new HashMap<>();
        // The MAC authentication record is read once and dereferenced inside the loop, so it must
        // exist for the site whenever any SSID exists.
        MacAuthDO macAuthDO = macAuthRepository.findByKeyAndSite("macAuth", site);
        for (SsidDO ssid : ssidDOS) {
            boolean mapRadiusProfileToSsid = Objects.equals(radiusProfileId, macAuthDO.getRadiusProfileId())
                    && !CollectionUtils.isEmpty(macAuthDO.getSsids())
                    && macAuthDO.getSsids().contains(ssid.getId());
            boolean secureWithRadiusSsid = ssid.getWpaSetting() != null && Objects.equals(radiusProfileId, ssid.getWpaSetting().getRadiusProfileId());
            if (mapRadiusProfileToSsid || secureWithRadiusSsid) {
                mapWlanIdAndSsids.computeIfAbsent(ssid.getWlanId(), key -> new ArrayList<>()).add(ssid);
            }
        }
        if (mapWlanIdAndSsids.isEmpty()) {
            return;
        }
        for (Map.Entry<String, List<SsidDO>> entry : mapWlanIdAndSsids.entrySet()) {
            List<SsidDO> wlanSsids = entry.getValue();
            sendSsidsOfWlan(site, entry.getKey(), wlanSsids, OperationType.MODIFY);
        }
    }

    /**
     * Under the site write lock, removes every existing SSID with the reserved emergency name and
     * sends the deletes to the APs. A fresh emergency SSID is then added to every WLAN group of
     * the site, freeing room first where needed. A site with no WLAN group gives
     * WLAN_GROUP_NOT_EXIST.
     */
    @Override
    public OperationResponse addEmergencySsid(String siteKey) {
        if (StringUtil.isEmpty(siteKey)) {
            logger.warn("Failed to add emergency ssid because of invalid siteKey");
            return OperationResponse.PARAM_ERROR;
        }
        OperationResponse response = siteWriteLocked(siteKey, () -> {
            // Collects the wlanId of every WLAN group in the site; each one gets the emergency
            // SSID.
            List<String> wlanIds = wlanGroupRepository.findBySite(siteKey).stream()
                    .map(WlanGroupDO::getWlanId).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(wlanIds)) {
                logger.warn("Can not find ap in current site.");
                return new OperationResponse(ErrorCode.WLAN_GROUP_NOT_EXIST);
            }
            List<SsidDO> japanSsids = ssidRepository.findBySiteAndName(siteKey, "00000JAPAN");
            if (!CollectionUtils.isEmpty(japanSsids)) {
                for (SsidDO ssid : japanSsids) {
                    // removeSsid results are not checked, so a failed removal still lets the add
                    // go on.
                    removeSsid(ssid, true);
                }
            }
            addEmergencySsidToWlans(siteKey, wlanIds);
            return OperationResponse.SUCCESS;
        }).get();
        return response;
    }

    /**
     * Removes every emergency-named SSID in the site under the site write lock. When there is
     * none, EMERGENCY_SSID_NOT_EXISTED is returned.
     */
    @Override
    public OperationResponse deleteEmergencySsid(String siteKey) {
        if (StringUtil.isEmpty(siteKey)) {
            logger.warn("Failed to add emergency ssid because of invalid siteKey");
            return OperationResponse.PARAM_ERROR;
        }
        OperationResponse response = siteWriteLocked(siteKey, () -> {
            List<SsidDO> japanSsids = ssidRepository.findBySiteAndName(siteKey, "00000JAPAN");

            if (CollectionUtils.isEmpty(japanSsids)) {
                logger.warn("There is no emergency ssid in current site.");
                return new OperationResponse(ErrorCode.EMERGENCY_SSID_NOT_EXISTED);
            }

            for (SsidDO ssid : japanSsids) {
                removeSsid(ssid, true);
            }
            return OperationResponse.SUCCESS;
        }).get();
        return response;
    }

    /**
     * Encodes the list, using the operation value for both encoder arguments, and sends it to the
     * APs of wlanId only when every SSID belongs to that one WLAN group. Example: SSIDs from
     * groups A and B give two distinct ids and nothing is sent. SSIDs all from A, with wlanId A,
     * are sent.
     */
    @Override
    public void sendSsidsOfWlan(String site, String wlanId, List<SsidDO> ssids, OperationType aclOperation) {
        List<SsidConfig> configs = ssidEncoder.buildSsidConfigs(aclOperation.getValue(), aclOperation.getValue(), ssids);
        if(CollectionUtils.isEmpty(configs)) {
            logger.error("Invalid SsidConfig list for ssid ");
            return;
        }

        List<String> wlanIds = ssids.stream().map(SsidDO::getWlanId).distinct().collect(Collectors.toList());
        if (wlanIds.size() > 1 || !wlanIds.contains(wlanId)) {
            logger.error("The ssids send to ap are not in the same WlanGroup or conflicted with wlanId {} param.", wlanId);
            return;
        }
        sendSsidConfigs(configs, site, wlanId);
    }

    /**
     * Resends rate limits built from the changed profile to every SSID that references it, one
     * message per WLAN group, sent to that group's AP MACs. A null profile, or one missing its
     * site or id, is logged and ignored.
     */
    @Override
    public void refreshRateLimitProfile(RateLimitPO rateLimitPO) {
        if(rateLimitPO == null || StringUtil.isEmpty(rateLimitPO.getSite())||StringUtil.isEmpty(rateLimitPO.getId())){
            logger.warn("Invalid event or rateLimit parameter.");
            return;
        }
        List<SsidDO> ssids = ssidRepository.findBySiteAndRateLimitId(rateLimitPO.getSite(), rateLimitPO.getId());
        if (CollectionUtils.isEmpty(ssids)) {
            return;
        }
        Map<String, List<SsidDO>> mapWlanIdAndSsids = new HashMap<>();
        for (SsidDO ssid : ssids) {
            mapWlanIdAndSsids.computeIfAbsent(ssid.getWlanId(), key -> new ArrayList<>()).add(ssid);
        }
        if (mapWlanIdAndSsids.isEmpty()) {
            return;
        }
        for (Map.Entry<String, List<SsidDO>> entry : mapWlanIdAndSsids.entrySet()) {
            List<SsidDO> ssidsWithSameWlan = entry.getValue();
            // A fresh container per WLAN group, so one group's lists never reach another group's
            // APs.
            MultiSettingContainer<EapSettingType> message = new MultiSettingContainer<>(16);
            List rateLimitsDown = RateLimitEncoder.fromRateLimitPo(ssidsWithSameWlan, rateLimitPO);
            List rateLimitsUp = RateLimitEncoder.fromRateLimitPoForBand(ssidsWithSameWlan, rateLimitPO);
            message.putList(EapSettingType.ECB_RATE_LIMIT_2G, rateLimitsDown);
            message.putList(EapSettingType.ECB_RATE_LIMIT_5G, rateLimitsUp);

            Set<String> macSet = apRepository.listMacsBySiteAndWlanId(rateLimitPO.getSite(), entry.getKey());
            apSetMsgService.sendSettingToSiteSet(message, null, macSet);
        }
    }

    /**
     * Encodes one SSID for one radio and sends it to each AP of its WLAN group as an immediate
     * single-setting message, with that AP's overrides applied. It then clears the neighbor lists
     * of all those APs.
     */
    public void sendRadioSsidConfig(SsidDO ssidDO, int radioId, OperationType operation) {
        SsidConfig config = ssidEncoder.buildSsidConfig(operation.getValue(), radioId, ssidDO);
        if(config == null) {
            logger.error("Invalid SsidConfig for ssid {}", ssidDO.getName());
            return;
        }

        String site = ssidDO.getSite();
        List<ApDO> apDOS = apRepoService.getApsBySiteAndWlan(site, ssidDO.getWlanId());
        if (CollectionUtils.isEmpty(apDOS)) {
            return;
        }
        for (ApDO apDO : apDOS) {
            // The config is the same for every AP, so this check skips either every AP or none. It
            // expects exactly one SSID entry.
            if(CollectionUtils.isEmpty(config.getSsid()) || config.getSsid().size() != 1) {
                logger.error("Invalid SsidConfig {} for ssid {}", config.getRadioId(), ssidDO.getName());
                //这个配置不设置，继续设置下个。
                continue;
            }
            SsidC ssidC = (SsidC) config.getSsid().get(0).clone();
            boolean isOverride = SsidOverrideEncoder.applySsidOverrideList(apDO.getSsidOverrides(), ssidC);
            if (isOverride) {
                logger.debug("ssid {} is override for ap {}", ssidDO.getName(), apDO.getMac());
                ssidC.setOverride(true);
            }

            SsidConfig confForAp = new SsidConfig();
            confForAp.setRadioId(config.getRadioId());
            List<SsidC> tempSsidCS = new ArrayList<>(1);
            tempSsidCS.add(ssidC);
            confForAp.setSsid(tempSsidCS);
            apSetMsgService.sendCloneable(radioId == 0 ? EapSettingType.ECB_SSID_2G : EapSettingType.ECB_SSID_5G, confForAp, apDO.getMac(), null);
        }

        // Reached even if every AP was skipped above, so neighbor lists are cleared whenever the
        // group has APs.
        List<String> macList = apDOS.stream().map(DeviceDO::getMac).collect(Collectors.toList());
        roamingMtrService.clearNeighborLists(macList, site, false);
    }

    //2g添加
    private void add2gSsid(SsidDO ssidDO, MultiSettingContainer<EapSettingType> message) {
        // The SSID record goes out at once. Its MAC filter and scheduler associations for radio 0
        // are only batched into message, and only when their ids are set.
        sendRadioSsidConfig(ssidDO, 0, OperationType.ADD);
        if(null != ssidDO.getMacFilterId()) {
            MacFilterAssocConfig macFilterAssocConfig = ssidEncoder.buildMacFilterAssocConfig(ssidDO, 0);
            message.putCloneable(EapSettingType.ECB_MAC_FILTER_ASSOC, macFilterAssocConfig);
        }
        if(null != ssidDO.getScheduleId()) {
            SchedulerAssocConfig schedulerAssocConfig = ssidEncoder.buildSchedulerAssocConfig(ssidDO, 0);
            message.putCloneable(EapSettingType.ECB_SCHEDULER_ASSOC, schedulerAssocConfig);
        }
    }
    //2g修改
    private void modify2gSsid(SsidDO ssidDO) {
        // Modify and delete send only the SSID record; modifySsid refreshes the associations
        // through its own flags.
        sendRadioSsidConfig(ssidDO, 0, OperationType.MODIFY);
    }
    //2g删除
    private void delete2gSsid(SsidDO ssidDO) {
        sendRadioSsidConfig(ssidDO, 0, OperationType.DELETE);
    }
    //5g添加
    private void add5gSsid(SsidDO ssidDO,
                                    MultiSettingContainer<EapSettingType> message) {
        // Same as the 2.4G add, for radio 1.
        sendRadioSsidConfig(ssidDO, 1, OperationType.ADD);
        if(null != ssidDO.getMacFilterId()) {
            MacFilterAssocConfig macFilterAssocConfig = ssidEncoder.buildMacFilterAssocConfig(ssidDO, 1);
            message.putCloneable(EapSettingType.ECB_MAC_FILTER_ASSOC, macFilterAssocConfig);
        }
        if(null != ssidDO.getScheduleId()) {
            SchedulerAssocConfig schedulerAssocConfig = ssidEncoder.buildSchedulerAssocConfig(ssidDO, 1);
            message.putCloneable(EapSettingType.ECB_SCHEDULER_ASSOC, schedulerAssocConfig);
        }

    }
    //5g修改
    private void modify5gSsid(SsidDO ssidDO) {
        sendRadioSsidConfig(ssidDO, 1, OperationType.MODIFY);
    }
    //5g删除
    private void delete5gSsid(SsidDO ssidDO) {
        sendRadioSsidConfig(ssidDO, 1, OperationType.DELETE);
    }

    /**
     * 添加一个emergency ssid
     */
    private void createEmergencySsid(String siteKey, String wlanId) {
        // Builds the emergency SSID from its defaults, binds it to the site and WLAN group, and
        // gives it an entry id. It then saves it and configures the APs; configSsid's result is
        // not checked.
        if(StringUtil.isEmpty(siteKey) || StringUtil.isEmpty(wlanId)) {
            logger.warn("Sitekey or wlanId is invalid.");
            return;
        }
        SsidDO ssidDO = SsidDefaults.createJapanSsid();
        ssidDO.setSite(siteKey);
        ssidDO.setWlanId(wlanId);
        ssidDO.setEntryId(mongoSequenceRepository.getSequenceStartNumber(siteKey, ssidDO));
        ssidRepository.save(ssidDO);
        configSsid(ssidDO, true);
    }

    /**
     * For each WLAN group, asks whether a dual-band SSID (band 3) fits. If a radio is full, one
     * existing SSID is removed per full radio before the emergency SSID is created. Any other
     * error code skips that group.
     */
    private void addEmergencySsidToWlans(String siteId, List<String> wlanId) {
        for (String id: wlanId) {
            ErrorCode errorCode = checkAddSsidOverLimit(siteId, id, 3);
            List<SsidDO> ssidList = null;
            switch (errorCode) {
                case OK:
                    break;
                // With both radios full, removing one dual-band SSID frees a slot on each. When
                // none exists, one SSID of band 1 and one of band 2 are removed instead.
                case SSID_2_4G_5G_NUM_EXCEEDED:
                    List<SsidDO> dualBandSsids = ssidRepository.findBySiteAndWlanIdAndBand(siteId, id, 3);
                    if (!CollectionUtils.isEmpty(dualBandSsids)) {
                        removeSsid(dualBandSsids.get(0), true);
                        logger.info("delete ssid {} for adding emergency ssid.", dualBandSsids.get(0).getId());
                        break;
                    }
                    ssidList = ssidRepository.findBySiteAndWlanIdAndBand(siteId, id, 1);
                    removeSsid(ssidList.get(0), true);
                    logger.info("delete ssid {} for adding emergency ssid.", ssidList.get(0));
                    ssidList = ssidRepository.findBySiteAndWlanIdAndBand(siteId, id, 2);
                    removeSsid(ssidList.get(0), true);
                    logger.info("delete ssid {} for adding emergency ssid.", ssidList.get(0).getId());
                    break;
                // Only the 2.4G radio is full, so one SSID with band 1 is removed.
                case SSID_2_4G_NUM_EXCEEDED:
                    ssidList = ssidRepository.findBySiteAndWlanIdAndBand(siteId, id, 1);
                    removeSsid(ssidList.get(0), true);
                    logger.info("delete ssid {} for adding emergency ssid.", ssidList.get(0).getId());
                    break;
                // Only the 5G radio is full, so one SSID with band 2 is removed.
                case SSID_5G_NUM_EXCEEDED:
                    ssidList = ssidRepository.findBySiteAndWlanIdAndBand(siteId, id, 2);
                    removeSsid(ssidList.get(0), true);
                    logger.info("delete ssid {} for adding emergency ssid.", ssidList.get(0).getId());
                    break;
                default:
                    logger.warn("Enter the abnormal branch {}, checkAddSsidOverLimit result is invalid.", errorCode.getCode());
                    continue;
            }
            createEmergencySsid(siteId, id);
        }
    }

    /**
     * config ssid and refresh ap setting
     *
     * @param ssidDO the ssid being configured
     * @param notifyAp whether to send the ssid config to the aps
     */
    private OperationResponse configSsid(SsidDO ssidDO, boolean notifyAp) {
        // With notifyAp, the SSID record is sent to each AP first. Scheduler, MAC filter and rate
        // limit settings are then batched and sent to the WLAN group's MACs from WlanGroupService.
        // The schedule and MAC filter flags are unboxed and must be non-null.
        if(notifyAp) {
            //refresh ap ssid
            sendSsidConfig(ssidDO, OperationType.ADD);

            MultiSettingContainer<EapSettingType> eapSettingMessage = new MultiSettingContainer(8);

            //refresh schedulerAssoc
            if(ssidDO.getWlanScheduleEnable()) {
                refreshSchedulerAssoc(ssidDO, eapSettingMessage);
            }

            //refresh macFilterAssoc
            if(ssidDO.getMacFilterEnable()) {
                refreshMacFilterAssoc(ssidDO, eapSettingMessage);
            }

            //refresh ssidRateLimit
            if(Boolean.TRUE.equals(ssidDO.getRateLimit().getDownLimitEnable()) ||
                    Boolean.TRUE.equals(ssidDO.getRateLimit().getUpLimitEnable()) ||
                    !StringUtil.isEmpty(ssidDO.getRateLimit().getRateLimitId())) {
                // The rate limit is refreshed when either direction is enabled or a rate limit
                // profile id is set, so a profile-only setting is still pushed.
                refreshRateLimit(ssidDO, eapSettingMessage);
            }

            Set<String> macSet = wlanGroupService.listMacs(ssidDO.getSite(), ssidDO.getWlanId());

            apSetMsgService.sendSettingToSiteSet(eapSettingMessage, null, macSet);
        }

        // The operation log needs the group name. A missing group or an empty name returns
        // PARAM_ERROR after the APs have already been notified.
        WlanGroupDO wlanGroup = wlanGroupRepository.findByWlanId(ssidDO.getWlanId());
        if(null == wlanGroup || StringUtil.isEmpty(wlanGroup.getName())) {
            logger.warn("Can not find WlanGroup with wlanId {}", ssidDO.getWlanId());
            return OperationResponse.PARAM_ERROR;
        }

        // Logs the creation only when a current user name is known, so a call without a user
        // context writes no log.
        if(ControllerMode.getCurrentUserName() != null) {
            OmadaLogger.log(ssidDO.getSite(), LogEnum.SSID_OPT, ControllerMode.getOperatorRole()
                    , ControllerMode.getCurrentUserName(), "created", ssidDO.getName(),
                    getSecurityModeName(ssidDO.getSecurity()), Boolean.TRUE.equals(ssidDO.getGuestNetEnable())
                            ? "Guest Network" : "", wlanGroup.getName());
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Tears down an SSID in a fixed order. It stops RADIUS accounting, removes the SSID from ACL,
     * URL filtering and MAC authentication, and revokes authorisations for its name. It then
     * optionally sends a delete to the APs, deletes the record, disables its override and writes
     * an operation log. A null SSID gives EDIT_SSID_NOT_EXIST with nothing done.
     */
    private OperationResponse removeSsid(SsidDO ssidDO, boolean notifyAp) {
        if(null == ssidDO) {
            logger.warn("ssid is null.");
            return new OperationResponse(ErrorCode.EDIT_SSID_NOT_EXIST);
        }

        radiusService.stopAccountingBySsids(ssidDO.getSite(), ssidDO.getWlanId(), Arrays.asList(ssidDO.getName()));
        aclService.onSsidRemoved(ssidDO);
        urlFilteringService.onSsidRemoved(ssidDO);
        macAuthService.removeSsidFromMacAuth(ssidDO.getSite(), ssidDO.getId());
        authService.revokeRadiusAuthBySsids(ssidDO.getSite(), Collections.singletonList(ssidDO.getName()), ssidDO.getWlanId());

        // The delete message is built from the in-memory object, so it can go out before the
        // record leaves the repository.
        if(notifyAp) {
            sendSsidConfig(ssidDO, OperationType.DELETE);
        }
        ssidRepository.delete(ssidDO);
        ssidOverrideService.disableSsidOverride(ssidDO, ssidDO.getSite());

        WlanGroupDO wlanGroupDO = wlanGroupRepository.findByWlanId(ssidDO.getWlanId());
        if(null == wlanGroupDO || StringUtil.isEmpty(wlanGroupDO.getName())) {
            logger.warn("Can not find WlanGroup with wlanId {}", ssidDO.getWlanId());
            return OperationResponse.PARAM_ERROR;
        }

        // Unlike the log in configSsid, this one is written even without a current user name.
        OmadaLogger.log(ssidDO.getSite(), LogEnum.SSID_OPT, ControllerMode.getOperatorRole()
                , ControllerMode.getCurrentUserName(), "deleted", ssidDO.getName(),
                getSecurityModeName(ssidDO.getSecurity()), Boolean.TRUE.equals(ssidDO.getGuestNetEnable())
                        ? "Guest network" : "", wlanGroupDO.getName());

        return OperationResponse.SUCCESS;
    }

    public void setApRepoService(final ApRepoService apRepoService) {
        this.apRepoService = apRepoService;
    }

    public void setSsidRepoService(final SsidRepoService ssidRepoService) {
        this.ssidRepoService = ssidRepoService;
    }

    public void setApSetMsgService(final ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }

    public void setSsidOverrideService(final SsidOverrideService ssidOverrideService) {
        this.ssidOverrideService = ssidOverrideService;
    }

    public void setSsidEncoder(final SsidEncoder ssidEncoder) {
        this.ssidEncoder = ssidEncoder;
    }

    public void setRadiusService(final RadiusService radiusService) {
        this.radiusService = radiusService;
    }

    public void setAclService(final AclService aclService) {
        this.aclService = aclService;
    }

    public void setUrlFilteringService(final UrlFilteringService urlFilteringService) {
        this.urlFilteringService = urlFilteringService;
    }

    public void setMacAuthService(final MacAuthService macAuthService) {
        this.macAuthService = macAuthService;
    }

    public void setAuthService(final AuthService authService) {
        this.authService = authService;
    }

    public void setWlanGroupService(final WlanGroupService wlanGroupService) {
        this.wlanGroupService = wlanGroupService;
    }

    public void setRateLimitEncoder(final RateLimitEncoder rateLimitEncoder) {
        this.rateLimitEncoder = rateLimitEncoder;
    }

    public void setRoamingMtrService(final RoamingMtrService roamingMtrService) {
        this.roamingMtrService = roamingMtrService;
    }
}
