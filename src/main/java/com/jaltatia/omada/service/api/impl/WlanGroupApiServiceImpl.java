/*
 * Answers WLAN group queries for one site straight from the WLAN group and SSID repositories,
 * turning stored groups into VOs with BeanUtils, and hands create, update and delete calls to
 * WlanGroupService once the request object or keys pass a basic check. The list methods build
 * either a map of "data" plus fixed SSID limits, or a name-sorted list of groups, each with its
 * SSIDs. listWlanBriefs needs a primary group for the site and unique group ids, and
 * getWlanGroupCount compares the group count with the ClientQuota limit.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.WlanGroupApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.WlanGroupVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.SsidBriefVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.WlanBriefVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.WlanGroupDO;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.domain.repository.omada.site.WlanGroupRepository;
import com.jaltatia.omada.service.site.wirelessnetwork.service.WlanGroupService;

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

/**
 * API facade for WLAN groups: it checks parameters, converts between VO and DO, and delegates to
 * the repositories or WlanGroupService.
 */
@KeepClassNameAndSetter
public class WlanGroupApiServiceImpl implements WlanGroupApiService {
    private static final Logger logger = LoggerFactory.getLogger(WlanGroupApiServiceImpl.class);
    /**
     * Set only through setWlanGroupService, not autowired, so createWlanGroup, updateWlanGroup and
     * deleteWlan need that setter to have run first.
     */
    private WlanGroupService wlanGroupService;
    @Autowired
    private WlanGroupRepository wlanGroupRepository;
    @Autowired
    private SsidRepository ssidRepository;

    @Override
    public OperationResponse listWlanGroups(String site) {
        if (StringUtil.isEmpty(site)) {
            logger.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        Map<String, Object> rst = new HashMap<String, Object>(4);

        // The repository already sorts by name ascending, and the loop keeps that order in "data".
        // A null or empty result gives an empty "data" list.
        List<WlanGroupDO> wlanGroupDOList = wlanGroupRepository.findBySiteOrderByNameAsc(site);
        List<WlanGroupVO> wlanGroupVOList = new ArrayList<>();

        if (!CollectionUtils.isEmpty(wlanGroupDOList)) {
            for (WlanGroupDO wlanGroupDO: wlanGroupDOList) {
                wlanGroupVOList.add(toVO(wlanGroupDO));
            }
        }

        rst.put("data", wlanGroupVOList);
        // These SSID limits are fixed at 8 per band for every site.
        rst.put("maxSsids2G", 8);
        rst.put("maxSsids5G", 8);
        return new OperationResponse(ErrorCode.OK, rst);
    }

    @Override
    public OperationResponse listWlanBriefs(String site) {
        if (StringUtil.isEmpty(site)) {
            logger.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }

        // Every group of the site is read here. Its ids become map keys below, and SSIDs are
        // matched to them by wlanId.
        List<WlanGroupDO> wlanGroupDOList = wlanGroupRepository.findBySite(site);
        // The site must have a primary WLAN group, because getWlanId is called without a null
        // check.
        String defaultWlanId = wlanGroupRepository.findBySiteAndPrimary(site, true).getWlanId();
        // Collectors.toMap throws IllegalStateException on a duplicate wlanId and
        // NullPointerException on a null name.
        Map<String, String> wlanGroupNameMap = wlanGroupDOList.stream().collect(Collectors.toMap(WlanGroupDO::getWlanId, WlanGroupDO::getName));
        List<WlanBriefVO> wlanBriefVOList = new ArrayList<>();

        List<SsidDO> ssidDOList = ssidRepository.findBySite(site);
        if (!CollectionUtils.isEmpty(ssidDOList)) {
            // groupingBy throws NullPointerException if any SSID has a null wlanId, so every SSID
            // of the site is expected to carry one.
            for (Map.Entry<String, List<SsidDO>> entry : ssidDOList.stream().collect(Collectors.groupingBy(SsidDO::getWlanId)).entrySet()) {
                // The name is null when an SSID's wlanId is not among this site's groups.
                WlanBriefVO wlanBriefVO = new WlanBriefVO(entry.getKey(), wlanGroupNameMap.get(entry.getKey()), Objects.equals(entry.getKey(), defaultWlanId));
                // Removing the key means the next loop adds only groups without SSIDs, so each
                // group appears once.
                wlanGroupNameMap.remove(entry.getKey());

                List<SsidBriefVO> ssidBriefVOList = new ArrayList<>();
                for (SsidDO ssidDO: entry.getValue()) {
                    ssidBriefVOList.add(SsidBriefVO.transDOToVO(ssidDO));
                }
                wlanBriefVO.setSsids(ssidBriefVOList);
                wlanBriefVOList.add(wlanBriefVO);
            }
        }

        // Only groups that had no SSIDs are left in the map. Example: groups wlan1 (primary) and
        // wlan2, with SSIDs s1 and s2 in wlan1, give wlan1 with two SSIDs and the default flag in
        // the loop above, then wlan2 here with an empty list and the flag false.
        for (Map.Entry<String, String> entry : wlanGroupNameMap.entrySet()) {
            WlanBriefVO wlanBriefVO = new WlanBriefVO(entry.getKey(), entry.getValue(), Objects.equals(entry.getKey(), defaultWlanId));
            // An empty list rather than null, so every brief carries an SSID list.
            wlanBriefVO.setSsids(new ArrayList<>());
            wlanBriefVOList.add(wlanBriefVO);
        }

        // groupingBy uses a HashMap with no fixed order, so this sort sets the final order.
        wlanBriefVOList.sort(Comparator.comparing(WlanBriefVO::getWlanName));

        return new OperationResponse(ErrorCode.OK, wlanBriefVOList);
    }

    @Override
    public OperationResponse createWlanGroup(WlanGroupVO wlanGroupVO, String site) {
        if (null == wlanGroupVO) {
            logger.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        WlanGroupDO wlanGroupDO = toDO(wlanGroupVO);
        return wlanGroupService.addWlanGroup(wlanGroupDO, site);
    }

    @Override
    public OperationResponse updateWlanGroup(WlanGroupVO wlanGroupVO, String site, String wlanId) {
        if (null == wlanGroupVO) {
            logger.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        WlanGroupDO wlanGroupDO = toDO(wlanGroupVO);

        // wlanId and site reach the service as given, with no empty check at this layer.
        return wlanGroupService.updateWlanGroup(wlanGroupDO, site, wlanId);
    }

    @Override
    public OperationResponse deleteWlan(String src, String dst) {
        // Both keys must be non-empty before deletion is delegated. A null or empty value on
        // either side returns PARAM_ERROR without calling the service.
        if (StringUtil.isEmpty(src) || StringUtil.isEmpty(dst)) {
            logger.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }

        return wlanGroupService.deleteWlanGroup(src, dst);
    }

    @Override
    public OperationResponse getWlanGroupCount(String site) {
        if (StringUtil.isEmpty(site)) {
            logger.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        Map<String, Object> rst = new HashMap<String, Object>(4);
        // The count covers every group of the given site. With a quota of 16 and 16 groups,
        // "exceeded" is true.
        long wlanGroupNum = wlanGroupRepository.findBySite(site).size();
        // The size is widened from int to long so it can be compared with the long quota.
        long maxWlanGroups = ClientQuota.getMaxWlanGroups();
        rst.put("exceeded", wlanGroupNum >= maxWlanGroups);
        rst.put("wlanGroupNum", wlanGroupNum);
        return new OperationResponse(ErrorCode.OK, rst);
    }

    /**
     * BeanUtils.copyProperties copies same-named readable and writable properties. A null input
     * returns null.
     */
    private WlanGroupVO toVO(WlanGroupDO WlanGroupDO) {
        if (WlanGroupDO == null) return null;
        WlanGroupVO wlanGroupVO = new WlanGroupVO();
        BeanUtils.copyProperties(WlanGroupDO, wlanGroupVO);
        return wlanGroupVO;
    }

    /**
     * Mirrors toVO in the other direction. Only properties with the same name on both classes are
     * copied, and the others keep the new object's defaults.
     */
    private WlanGroupDO toDO(WlanGroupVO WlanGroupVO) {
        if (WlanGroupVO == null) return null;
        WlanGroupDO wlanGroupDO = new WlanGroupDO();
        BeanUtils.copyProperties(WlanGroupVO, wlanGroupDO);
        return wlanGroupDO;
    }

    /**
     * Wires the service used by the create, update and delete methods.
     */
    public void setWlanGroupService(WlanGroupService wlanGroupService) {
        this.wlanGroupService = wlanGroupService;
    }
}
