/*
 * Provides lookups and deletes of SSID records over the SSID repository. Two methods add logic:
 * one finds the SSIDs of a site's primary WLAN group, and the other resolves an SSID name as seen
 * by an access point. getSsidByAp searches the AP's own WLAN group first and then its per-AP SSID
 * overrides, whose index maps to an SSID entry id.
 */
package com.jaltatia.omada.manager.repository.site.impl;

import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.SsidOverrideDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.WlanGroupDO;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.domain.repository.omada.site.WlanGroupRepository;
import com.jaltatia.omada.manager.repository.site.SsidRepoService;

import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class SsidRepoServiceImpl implements SsidRepoService {

    @Autowired
    private SsidRepository ssidRepository;

    @Autowired
    private WlanGroupRepository wlanGroupRepository;

    @Override
    public SsidDO getSsid(String siteId, String wlanId, String id) {
        return ssidRepository.findBySiteAndWlanIdAndId(siteId, wlanId, id);
    }

    @Override
    public SsidDO getSsidByIndex(String siteId, Integer index) {
        // The index is matched against the SSID's entry id, the same key that AP SSID overrides
        // point to.
        return ssidRepository.findBySiteAndEntryId(siteId, index);
    }

    @Override
    public List<SsidDO> listSsids(String siteId) {
        return ssidRepository.findBySiteOrderByNameAsc(siteId);
    }

    @Override
    public List<SsidDO> listSsidsByWlanId(String siteId, String wlanId) {
        return ssidRepository.findBySiteAndWlanId(siteId, wlanId);
    }

    @Override
    public void deleteSsids(String key) {
        // The key is a site id, and every SSID of that site is deleted.
        ssidRepository.deleteBySite(key);
    }

    @Override
    public void deleteSsidsByWlanId(String wlanId) {
        ssidRepository.deleteByWlanId(wlanId);
    }

    @Override
    public List<SsidDO> listPrimaryWlanGroupSsids(String siteId) {
        // Returns null, not an empty list, when the site has no primary WLAN group.
        WlanGroupDO primaryWlanGroup = wlanGroupRepository.findBySiteAndPrimary(siteId, true);
        if (primaryWlanGroup != null) {
            return ssidRepository.findBySiteAndWlanId(siteId, primaryWlanGroup.getWlanId());
        } else {
            return null;
        }
    }

    @Override
    public SsidDO findSsid(String siteId, String wlanId, String name) {
        return ssidRepository.findBySiteAndWlanIdAndName(siteId, wlanId, name);
    }

    @Override
    public List<SsidDO> listSsidsBySchedule(String siteId, String id) {
        return ssidRepository.findBySiteAndScheduleId(siteId, id);
    }

    @Override
    public List<SsidDO> listSsidsByMacFilter(String siteId, String id) {
        return ssidRepository.findBySiteAndMacFilterId(siteId, id);
    }

    @Override
    public SsidDO getSsidByAp(String ssidName, ApDO apDO) {
        if (ssidName == null || apDO == null) {
            return null;
        }
        SsidDO ssidDO = ssidRepository.findBySiteAndWlanIdAndName(apDO.getSite(), apDO.getWlanId(), ssidName);
        // Falls back to the per-AP overrides. The first override whose name equals ssidName
        // decides, and its index is looked up as an entry id. If no override matches, the null
        // from the group lookup is returned.
        if (ssidDO == null) {
            List<SsidOverrideDO> ssidOverrides = apDO.getSsidOverrides();
            if (CollectionUtils.isEmpty(ssidOverrides)) {
                return null;
            }
            for (SsidOverrideDO ssidOverride : ssidOverrides) {
                if (Objects.equals(ssidOverride.getSsid(), ssidName)) {
                    return ssidRepository.findBySiteAndEntryId(apDO.getSite(), ssidOverride.getIndex());
                }
            }
        }
        return ssidDO;
    }

    @Override
    public String getSsidPortalId(String siteId, String wlanId, String name) {
        // Any null or empty argument gives null, and so does a missing SSID with that name in the
        // group.
        if (StringUtil.isEmpty(siteId) || StringUtil.isEmpty(wlanId) || StringUtil.isEmpty(name)) {
            return null;
        }
        SsidDO ssidDO = ssidRepository.findBySiteAndWlanIdAndName(siteId, wlanId, name);
        if (ssidDO == null) {
            return null;
        }
        return ssidDO.getPortalId();
    }

    @Override
    public List<SsidDO> listAllSsids() {
        return ssidRepository.findAll();
    }

    /**
     * Replaces the injected SSID repository and leaves the WLAN group repository as injected.
     */
    public void setSsidRepository(SsidRepository ssidRepositoryObj) {
        this.ssidRepository = ssidRepositoryObj;
    }
}
