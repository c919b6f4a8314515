/*
 * Serves the site SSID endpoints. The read calls check the site key, load the site and its SsidDO
 * records, and return SsidVO details or WLAN-grouped id/name summaries inside an OperationResponse
 * map. The write calls check their parameters, turn the incoming SsidVO into an SsidDO with
 * toSsidDO, stamp it with site, WLAN and id, and pass it to SsidService, whose response is
 * returned unchanged. toSsidVO and toSsidDO mirror each other, including renaming the WEP and PSK
 * key fields between the two models. The repositories are field-injected, but SsidService and
 * PortalSettingRepoService arrive only through the setters at the end, so both setters must have
 * run before any write call or portal lookup.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.SsidApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.PskSettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.RateLimitSettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SsidSimpleVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.SsidVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.WepKeySettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.WlanSimpleVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.WpaSettingVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.RateAndBeaconCtrlVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.WlanGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.PskSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.RateAndBeaconCtrlDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.RateLimitSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.WepKeySettingDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.WpaSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.repository.omada.site.AclRepository;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.domain.repository.omada.site.WlanGroupRepository;
import com.jaltatia.omada.manager.repository.site.PortalSettingRepoService;
import com.jaltatia.omada.service.site.wirelessnetwork.service.SsidService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class SsidApiServiceImpl implements SsidApiService {

    private final static Logger logger = LoggerFactory.getLogger(SsidApiServiceImpl.class);

    @Autowired
    private AclRepository aclRepository;
    @Autowired
    private WlanGroupRepository wlanGroupRepository;
    @Autowired
    private SiteRepository siteRepository;
    @Autowired
    private SsidRepository ssidRepository;

    /**
     * Not autowired: filled only by setSsidService, and createSsid, updateSsid and deleteSsid all
     * call it without a null check.
     */
    private SsidService ssidService;
    /**
     * Filled only by setPortalSettingRepoService; fillPortalInfo calls it whenever an SSID carries
     * a non-empty portal id.
     */
    private PortalSettingRepoService portalSettingRepoService;

    /**
     * Returns full SSID details for one WLAN of a site. A missing site, or one with an empty
     * region, is a parameter error rather than an empty result, because the region drives the
     * hidden-SSID filter below.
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
            // The repository already orders by name, so this loop keeps that order. An SSID is
            // dropped only when the region is exactly "Japan" and the name is exactly
            // "00000JAPAN". For example, a site in any other region still lists an SSID with that
            // name.
            for (SsidDO ssidDO : ssidDOs) {
                // 00000JAPAN should be hidden for Japan site
                if (!Objects.equals(siteDO.getRegion(), "Japan") || !Objects.equals(ssidDO.getName(), "00000JAPAN")) {
                    ssids.add(toSsidVO(ssidDO));
                }
            }
        }

        // A site with no matching SSIDs still gets ErrorCode.OK, with an empty list under "data".
        Map<String, Object> result = new HashMap<>(2);
        result.put("data", ssids);
        return new OperationResponse(ErrorCode.OK, result);
    }

    /**
     * Builds one WlanSimpleVO for each WLAN id that owns at least one SSID in the site, holding
     * id/name pairs of its SSIDs. WLAN groups with no SSIDs never appear. A WLAN whose only SSID
     * is the hidden one still appears, with an empty SSID list.
     */
    public OperationResponse listWlansWithSsids(String site) {
        if (StringUtil.isEmpty(site)) {
            return OperationResponse.PARAM_ERROR;
        }

        SiteDO siteDO = siteRepository.findByKey(site);
        if (siteDO == null || StringUtil.isEmpty(siteDO.getRegion())) {
            logger.warn("Can not find site with sitekey {}", site);
            return OperationResponse.PARAM_ERROR;
        }

        // Looks up WLAN group names by WLAN id to label each group. Collectors.toMap throws
        // IllegalStateException if two groups of the site share a WLAN id.
        Map<String, String> wlanNames = wlanGroupRepository.findBySite(site)
                .stream()
                .collect(Collectors.toMap(WlanGroupDO::getWlanId, WlanGroupDO::getName));
        List<WlanSimpleVO> wlans = new ArrayList<>(7);
        List<SsidDO> ssidDOs = ssidRepository.findBySite(site);
        if (!org.apache.shiro.util.CollectionUtils.isEmpty(ssidDOs)) {
            // groupingBy returns a HashMap, so the groups come out in arbitrary order until the
            // sort below. Any SSID with a null WLAN id makes groupingBy throw
            // NullPointerException.
            Map<String, List<SsidDO>> groupByWlanId = ssidDOs.stream().collect(Collectors.groupingBy(SsidDO::getWlanId));
            for (Map.Entry<String, List<SsidDO>> entry : groupByWlanId.entrySet()) {
                WlanSimpleVO wlan = new WlanSimpleVO();
                wlan.setWlanId(entry.getKey());
                // The name is null when no WLAN group of this site has this id.
                wlan.setWlanName(wlanNames.get(entry.getKey()));
                List<SsidSimpleVO> ssidSimpleList = new ArrayList<>(7);
                for(SsidDO ssidDO: entry.getValue()){
                    // This is the same region-and-name test as in listSsids, turned into a skip.
                    if (Objects.equals(siteDO.getRegion(), "Japan") && Objects.equals(ssidDO.getName(), "00000JAPAN")) {
                        // 00000JAPAN should be hidden for Japan sites
                        continue;
                    }
                    SsidSimpleVO ssidSimple = new SsidSimpleVO();
                    ssidSimple.setSsidId(ssidDO.getId());
                    ssidSimple.setSsidName(ssidDO.getName());
                    ssidSimpleList.add(ssidSimple);
                }
                wlan.setSsidList(ssidSimpleList);
                wlans.add(wlan);
            }
            // The sort runs once, after every group is built, and orders the WLANs by their group
            // name, for example "Guest" before "Office".
            wlans.sort(Comparator.comparing(WlanSimpleVO::getWlanName));
        }

        Map<String, Object> result = new HashMap<>(2);
        result.put("ssids", wlans);
        return new OperationResponse(ErrorCode.OK, result);
    }

    /**
     * Uses the same grouping, filtering and sorting as listWlansWithSsids, but only over SSIDs
     * that the repository returns for security value 0. A WLAN with no such SSID is left out
     * entirely.
     */
    @Override
    public OperationResponse listOpenSsids(String site) {
        if (StringUtil.isEmpty(site)) {
            return OperationResponse.PARAM_ERROR;
        }

        SiteDO siteDO = siteRepository.findByKey(site);
        if (siteDO == null || StringUtil.isEmpty(siteDO.getRegion())) {
            logger.warn("Can not find site with sitekey {}", site);
            return OperationResponse.PARAM_ERROR;
        }

        Map<String, String> wlanNames = wlanGroupRepository.findBySite(site)
                .stream()
                .collect(Collectors.toMap(WlanGroupDO::getWlanId, WlanGroupDO::getName));
        List<WlanSimpleVO> wlans = new ArrayList<>(7);
        List<SsidDO> ssidDOs = ssidRepository.findBySiteAndSecurity(site, 0);
        if (!org.apache.shiro.util.CollectionUtils.isEmpty(ssidDOs)) {
            Map<String, List<SsidDO>> groupByWlanId = ssidDOs.stream().collect(Collectors.groupingBy(SsidDO::getWlanId));
            for (Map.Entry<String, List<SsidDO>> entry : groupByWlanId.entrySet()) {
                WlanSimpleVO wlan = new WlanSimpleVO();
                wlan.setWlanId(entry.getKey());
                wlan.setWlanName(wlanNames.get(entry.getKey()));
                List<SsidSimpleVO> ssidSimpleList = new ArrayList<>(7);
                for(SsidDO ssidDO: entry.getValue()){
                    if (Objects.equals(siteDO.getRegion(), "Japan") && Objects.equals(ssidDO.getName(), "00000JAPAN")) {
                        // 00000JAPAN should be hidden for Japan sites
                        continue;
                    }
                    SsidSimpleVO ssidSimple = new SsidSimpleVO();
                    ssidSimple.setSsidId(ssidDO.getId());
                    ssidSimple.setSsidName(ssidDO.getName());
                    ssidSimpleList.add(ssidSimple);
                }
                wlan.setSsidList(ssidSimpleList);
                wlans.add(wlan);
            }
            wlans.sort(Comparator.comparing(WlanSimpleVO::getWlanName));
        }

        Map<String, Object> result = new HashMap<>(2);
        result.put("ssids", wlans);
        return new OperationResponse(ErrorCode.OK, result);
    }

    /**
     * wlanId gets no emptiness check here, unlike in create and update. It is forwarded as given
     * together with the true flag.
     */
    @Override
    public OperationResponse deleteSsid(String siteKey, String wlanId, String ssidId) {
        if (StringUtil.isEmpty(siteKey) || StringUtil.isEmpty(ssidId)) {
            logger.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }

        return ssidService.deleteSsid(siteKey, wlanId, ssidId, true);
    }

    @Override
    public OperationResponse createSsid(SsidVO ssidVO, String siteKey, String wlanId) {
        if (ssidVO == null || StringUtil.isEmpty(siteKey) || StringUtil.isEmpty(wlanId)) {
            logger.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        // Clearing the id before toSsidDO makes BeanUtils copy a null id into the SsidDO, so an id
        // sent by the client never reaches addSsid.
        ssidVO.setId(null); // create mode
        SsidDO ssidDO = toSsidDO(ssidVO);
        // Site and WLAN come from the call arguments. Because they are set after the copy, they
        // overwrite whatever the body carried.
        ssidDO.setSite(siteKey);
        ssidDO.setWlanId(wlanId);
        return ssidService.addSsid(ssidDO, true);
    }

    /**
     * ssidId is not checked for emptiness. After conversion it overwrites any id in the body, as
     * site and WLAN do, so modifySsid always targets the id given by the caller.
     */
    @Override
    public OperationResponse updateSsid(SsidVO ssidVO, String siteKey, String wlanId, String ssidId) {
        if (ssidVO == null || StringUtil.isEmpty(siteKey) || StringUtil.isEmpty(wlanId)) {
            logger.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        SsidDO ssidDO = toSsidDO(ssidVO);
        ssidDO.setId(ssidId);
        ssidDO.setSite(siteKey);
        ssidDO.setWlanId(wlanId);
        return ssidService.modifySsid(ssidDO);
    }

    /**
     * Converts a stored SSID into its API form. Spring's BeanUtils.copyProperties rejects a null
     * source, so the rate limit object, the rate/beacon object and the setting that matches the
     * security value must all be present. The nested objects are copied into fresh VO instances
     * and then set explicitly on the result.
     */
    private SsidVO toSsidVO(SsidDO ssidDO) {
        if (ssidDO == null) {
            return null;
        }

        SsidVO ssidVO = new SsidVO();
        RateLimitSettingVO rateLimit = new RateLimitSettingVO();
        RateAndBeaconCtrlVO rateAndBeaconCtrlVO = new RateAndBeaconCtrlVO();
        BeanUtils.copyProperties(ssidDO, ssidVO);
        BeanUtils.copyProperties(ssidDO.getRateLimit(), rateLimit);
        BeanUtils.copyProperties(ssidDO.getRateAndBeaconCtrl(), rateAndBeaconCtrlVO);
        ssidVO.setRateLimit(rateLimit);
        ssidVO.setRateAndBeaconCtrl(rateAndBeaconCtrlVO);

        // fill other settings
        ssidVO.setRateLimitEnable(Boolean.TRUE.equals(rateLimit.getDownLimitEnable())
                || Boolean.TRUE.equals(rateLimit.getUpLimitEnable()));
        // True when the site has any ACL with status true whose source ids include this SSID's id.
        ssidVO.setAccessEnable(aclRepository.existsBySiteAndStatusAndSourceIdsContaining(ssidDO.getSite(), true, ssidDO.getId()));
        fillPortalInfo(ssidDO, ssidVO);
        // Value 1 copies the WEP setting and maps the stored wepKeyN fields onto wepKeyValueN.
        // Value 2 copies the WPA setting as is. Value 3 copies the PSK setting and exposes pskKey
        // as securityKey. Any other value leaves all three settings unset.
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

    /**
     * portalEnable is true only when the SSID has a portal id, a portal setting exists for that
     * site and id, and its enable flag is Boolean.TRUE, so a null flag counts as disabled.
     * portalName is set only in that case and is otherwise left untouched here.
     */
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

    /**
     * The inverse of toSsidVO for incoming bodies. The same non-null source rule applies, so
     * rateLimit, rateAndBeaconCtrl and the setting that matches the security value must be
     * present.
     */
    private SsidDO toSsidDO(SsidVO ssidVO) {
        if (ssidVO == null) {
            return null;
        }

        SsidDO ssidDO = new SsidDO();
        RateLimitSettingDO rateLimitSettingDO = new RateLimitSettingDO();
        RateAndBeaconCtrlDO rateAndBeaconCtrlDO = new RateAndBeaconCtrlDO();
        BeanUtils.copyProperties(ssidVO, ssidDO);
        BeanUtils.copyProperties(ssidVO.getRateLimit(), rateLimitSettingDO);
        BeanUtils.copyProperties(ssidVO.getRateAndBeaconCtrl(), rateAndBeaconCtrlDO);
        ssidDO.setRateAndBeaconCtrl(rateAndBeaconCtrlDO);
        ssidDO.setRateLimit(rateLimitSettingDO);
        switch (ssidVO.getSecurity()) {
            case 1:
                WepKeySettingDO wepDO = new WepKeySettingDO();
                BeanUtils.copyProperties(ssidVO.getWepKeySetting(), wepDO);
                wepDO.setWepKey1(ssidVO.getWepKeySetting().getWepKeyValue1());
                wepDO.setWepKey2(ssidVO.getWepKeySetting().getWepKeyValue2());
                wepDO.setWepKey3(ssidVO.getWepKeySetting().getWepKeyValue3());
                wepDO.setWepKey4(ssidVO.getWepKeySetting().getWepKeyValue4());
                // The generic copy above also filled the DO's wepKeyValueN fields from the VO.
                // Nulling them leaves each key stored once, in wepKeyN.
                wepDO.setWepKeyValue1(null);
                wepDO.setWepKeyValue2(null);
                wepDO.setWepKeyValue3(null);
                wepDO.setWepKeyValue4(null);
                ssidDO.setWepKeySetting(wepDO);
                break;
            case 2:
                WpaSettingDO wpaDO = new WpaSettingDO();
                BeanUtils.copyProperties(ssidVO.getWpaSetting(), wpaDO);
                ssidDO.setWpaSetting(wpaDO);
                break;
            case 3:
                PskSettingDO pskDO = new PskSettingDO();
                BeanUtils.copyProperties(ssidVO.getPskSetting(), pskDO);
                pskDO.setPskKey(ssidVO.getPskSetting().getSecurityKey());
                // In the same way, the PSK key is kept only as pskKey, so the securityKey copied
                // by BeanUtils is cleared.
                pskDO.setSecurityKey(null);
                ssidDO.setPskSetting(pskDO);
                break;
            default: // do nothing
        }

        return ssidDO;
    }

    public void setSsidService(SsidService ssidService) {
        this.ssidService = ssidService;
    }

    public void setPortalSettingRepoService(PortalSettingRepoService portalSettingRepoService) {
        this.portalSettingRepoService = portalSettingRepoService;
    }
}
