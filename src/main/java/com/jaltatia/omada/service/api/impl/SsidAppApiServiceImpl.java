/*
 * Serves a read-only SSID listing for one WLAN of a site. listSsids validates the site, skips the
 * hidden Japan SSID and converts each record with toSsidVO. toSsidVO copies the fields, fills the
 * ACL and portal flags, and maps the security-specific setting. buildRateLimitSetting turns a
 * referenced rate limit profile into concrete limits and falls back to the SSID's inline limits
 * when no profile id is set. PortalSettingRepoService comes only through its setter, not by
 * autowiring.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.SsidAppApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.PskSettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.RateLimitSettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SsidVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.WepKeySettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.WpaSettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.RateAndBeaconCtrlVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.LongMathUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.RateLimitSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.repository.omada.site.AclRepository;
import com.jaltatia.omada.domain.repository.omada.site.RateLimitProfileRepository;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.manager.repository.site.PortalSettingRepoService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class SsidAppApiServiceImpl implements SsidAppApiService {

    private final static Logger logger = LoggerFactory.getLogger(SsidAppApiServiceImpl.class);

    @Autowired
    private SiteRepository siteRepository;
    @Autowired
    private SsidRepository ssidRepository;
    @Autowired
    private AclRepository aclRepository;
    @Autowired
    private RateLimitProfileRepository rateLimitProfileRepository;

    private PortalSettingRepoService portalSettingRepoService;

    /**
     * Same checks and filter as the listing in SsidApiServiceImpl. An empty or unknown site, or
     * one without a region, yields PARAM_ERROR. Otherwise the repository's name order is kept, and
     * a site with no SSIDs still returns OK with an empty "data" list.
     */
    @Override
    public OperationResponse listSsids(String site, String wlanId) {
        if (StringUtil.isEmpty(site) || StringUtil.isEmpty(wlanId)) {
            logger.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }

        SiteDO siteDO = siteRepository.findByKey(site);
        if (siteDO == null || StringUtil.isEmpty(siteDO.getRegion())) {
            logger.warn("Can not find site with sitekey {}", site);
            return OperationResponse.PARAM_ERROR;
        }

        List<SsidVO> ssids = new ArrayList<>(16);
        List<SsidDO> ssidDOs = ssidRepository.findBySiteAndWlanIdOrderByNameAsc(site, wlanId);
        if (!CollectionUtils.isEmpty(ssidDOs)) {
            for (SsidDO ssidDO : ssidDOs) {
                // 00000JAPAN should be hidden for Japan site
                if (!Objects.equals(siteDO.getRegion(), "Japan") || !Objects.equals(ssidDO.getName(), "00000JAPAN")) {
                    ssids.add(toSsidVO(ssidDO));
                }
            }
        }

        Map<String, Object> result = new HashMap<>(2);
        result.put("data", ssids);
        return new OperationResponse(ErrorCode.OK, result);
    }

    /**
     * Unlike a plain copy, the rate limit comes from buildRateLimitSetting, which never returns
     * null, even when the SSID has no rate limit object at all.
     */
    private SsidVO toSsidVO(SsidDO ssidDO) {
        if (ssidDO == null) {
            return null;
        }

        SsidVO ssidVO = new SsidVO();
        RateAndBeaconCtrlVO rateAndBeaconCtrlVO = new RateAndBeaconCtrlVO();
        BeanUtils.copyProperties(ssidDO, ssidVO);
        // copyProperties rejects a null source, so the stored rate/beacon object must be present.
        BeanUtils.copyProperties(ssidDO.getRateAndBeaconCtrl(), rateAndBeaconCtrlVO);

        RateLimitSettingVO rateLimit = buildRateLimitSetting(ssidDO.getSite(), ssidDO.getRateLimit());
        ssidVO.setRateLimit(rateLimit);
        ssidVO.setRateAndBeaconCtrl(rateAndBeaconCtrlVO);

        // fill other settings
        ssidVO.setRateLimitEnable(Boolean.TRUE.equals(rateLimit.getDownLimitEnable()) || Boolean.TRUE.equals(rateLimit.getUpLimitEnable()));
        // The ACL flag is true when any ACL of the site with status true lists this SSID's id
        // among its sources.
        ssidVO.setAccessEnable(aclRepository.existsBySiteAndStatusAndSourceIdsContaining(ssidDO.getSite(), true, ssidDO.getId()));
        fillPortalInfo(ssidDO, ssidVO);
        // Value 1 maps wepKeyN to wepKeyValueN, value 3 maps pskKey to securityKey, value 2 copies
        // WPA as is, and any other value sets no security setting.
        switch (ssidDO.getSecurity()) {
            case 1:
                WepKeySettingVO wepVO = new WepKeySettingVO();
                BeanUtils.copyProperties(ssidDO.getWepKeySetting(), wepVO);
                wepVO.setWepKeyValue1(ssidDO.getWepKeySetting().getWepKey1());
                wepVO.setWepKeyValue2(ssidDO.getWepKeySetting().getWepKey2());
                wepVO.setWepKeyValue3(ssidDO.getWepKeySetting().getWepKey3());
                wepVO.setWepKeyValue4(ssidDO.getWepKeySetting().getWepKey4());
                ssidVO.setWepKeySetting(wepVO);
                break;
            case 2:
                WpaSettingVO wpaVO = new WpaSettingVO();
                BeanUtils.copyProperties(ssidDO.getWpaSetting(), wpaVO);
                ssidVO.setWpaSetting(wpaVO);
                break;
            case 3:
                PskSettingVO pskVO = new PskSettingVO();
                BeanUtils.copyProperties(ssidDO.getPskSetting(), pskVO);
                pskVO.setSecurityKey(ssidDO.getPskSetting().getPskKey());
                ssidVO.setPskSetting(pskVO);
                break;
            default: // do nothing
        }

        return ssidVO;
    }

    private void fillPortalInfo(SsidDO ssidDO, SsidVO ssidVO) {
        if (StringUtil.isEmpty(ssidDO.getPortalId())) {
            ssidVO.setPortalEnable(false);
            return;
        }
        PortalSettingPO portalSetting = portalSettingRepoService.getPortalSetting(ssidDO.getSite(), ssidDO.getPortalId());
        if (portalSetting == null) {
            ssidVO.setPortalEnable(false);
            return;
        }
        if (!Boolean.TRUE.equals(portalSetting.getEnable())) {
            ssidVO.setPortalEnable(false);
            return;
        }
        ssidVO.setPortalEnable(true);
        ssidVO.setPortalName(portalSetting.getName());
    }

    public void setPortalSettingRepoService(PortalSettingRepoService portalSettingRepoService) {
        this.portalSettingRepoService = portalSettingRepoService;
    }

    /**
     * Both flags start false, so an SSID without rate limit settings, or one that points at a
     * profile missing from this site, reports no limits.
     */
    private RateLimitSettingVO buildRateLimitSetting(String siteId, RateLimitSettingDO rateLimitSettingDO) {
        RateLimitSettingVO rateLimit = new RateLimitSettingVO();
        rateLimit.setDownLimitEnable(false);
        rateLimit.setUpLimitEnable(false);
        if (rateLimitSettingDO == null) {
            return rateLimit;
        }
        // With a profile id, only the profile's values are used and any inline limits on the SSID
        // are ignored.
        if (!StringUtil.isEmpty(rateLimitSettingDO.getRateLimitId())) {
            RateLimitPO rateLimitDO = rateLimitProfileRepository.findByIdAndSite(rateLimitSettingDO.getRateLimitId(), siteId);
            if (rateLimitDO == null) {
                return rateLimit;
            }
            // RateLimit Profile setting
            rateLimit.setDownLimitEnable(Boolean.TRUE.equals(rateLimitDO.getDownLimitEnable()));
            rateLimit.setDownLimit(LongMathUtil.orZero(rateLimitDO.getDownLimit()).intValue());
            // Both limit types are fixed at 0 for profile-based limits, whatever the SSID stored
            // inline.
            rateLimit.setDownLimitType(0);
            rateLimit.setUpLimitEnable(Boolean.TRUE.equals(rateLimitDO.getUpLimitEnable()));
            rateLimit.setUpLimit(LongMathUtil.orZero(rateLimitDO.getUpLimit()).intValue());
            rateLimit.setUpLimitType(0);
            return rateLimit;
        }
        // non-RateLimit Profile setting
        BeanUtils.copyProperties(rateLimitSettingDO, rateLimit);
        return rateLimit;
    }
}
