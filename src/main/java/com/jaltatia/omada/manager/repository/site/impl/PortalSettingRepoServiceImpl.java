/*
 * Decides whether a captive portal applies to a site, to an SSID as seen by an access point, or to
 * a VLAN, and wraps the portal setting repository for reads, saves and deletes. The SSID and VLAN
 * checks each find the bound portal id and then call hasPortalSetting, which reads the shared
 * enableCache before it queries the database. Reads, saves and deletes of a setting through this
 * class refresh or remove its cache entry.
 */
package com.jaltatia.omada.manager.repository.site.impl;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.util.CollectionUtil;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.SsidOverrideDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.PortalSettingRepository;
import com.jaltatia.omada.manager.repository.site.PortalSettingRepoService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class PortalSettingRepoServiceImpl implements PortalSettingRepoService {

    /**
     * Maps a portal setting id to its enable flag. It is static, so every instance shares it, and
     * it is keyed by id alone, without the site.
     */
    public static final Map<String, Boolean> enableCache = Collections.synchronizedMap(new HashMap<>(64));
    @Autowired
    private PortalSettingRepository portalSettingRepository;
    @Autowired
    private SsidRepository ssidRepository;
    @Autowired
    private LanNetworkRepository lanNetworkRepository;
    @Autowired
    private ApRepository apRepository;

    @Override
    public boolean hasPortalSetting(String siteId, String portalSettingId) {
        // On a miss the setting is loaded by site and id. A missing setting caches false, so later
        // calls for that id return false without a query until a read or save here stores its real
        // flag.
        Boolean enable = enableCache.computeIfAbsent(portalSettingId, portalId -> {
            PortalSettingPO portalSetting = this.portalSettingRepository.findBySiteAndId(siteId, portalId);
            if (portalSetting == null) {
                return false;
            }
            return portalSetting.getEnable();
        });
        return enable;
    }

    @Override
    public boolean hasPortalSettingBySsid(String siteId, String managedApMac, String ssidName) {
        if (StringUtils.isEmpty(siteId) || StringUtils.isEmpty(managedApMac) || StringUtils.isEmpty(ssidName)) {
            return false;
        }
        // The AP is found by MAC only, and the SSID search uses the AP's own site. The siteId
        // argument is used only in the final cache check.
        ApDO accessPoint = this.apRepository.findByMacAndType(managedApMac, DeviceTypeEnum.AP.getValue());

        if (accessPoint == null) {
            return false;
        }
        SsidDO ssid = ssidRepository.findBySiteAndWlanIdAndName(accessPoint.getSite(), accessPoint.getWlanId(),
                ssidName);
        // If the AP's WLAN group has no SSID with this name, the AP's per-AP overrides are
        // searched by name and each match's index is looked up as an entry id. The loop has no
        // break, so the last matching override decides: if overrides at index 2 and 5 both carry
        // the name, the lookup for 5 is kept.
        if (ssid == null) {
            List<SsidOverrideDO> ssidOverrides = accessPoint.getSsidOverrides();
            if (CollectionUtils.isEmpty(ssidOverrides)) {
                return false;
            }
            for (SsidOverrideDO ssidOverride : ssidOverrides) {
                if (Objects.equals(ssidOverride.getSsid(), ssidName)) {
                    ssid = ssidRepository.findBySiteAndEntryId(accessPoint.getSite(), ssidOverride.getIndex());
                }
            }
        }
        if (ssid == null) {
            return false;
        }
        if (!Boolean.TRUE.equals(ssid.getPortalEnable()) || StringUtils.isEmpty(ssid.getPortalId())) {
            // portal not bound to this ssid
            return false;
        }

        return hasPortalSetting(siteId, ssid.getPortalId());
    }

    @Override
    public boolean hasPortalSettingByVlan(String siteId, Integer vlan) {
        if (StringUtils.isEmpty(siteId) || vlan == null) {
            return false;
        }

        // Same rule as for SSIDs: the network must exist, have its portal enabled and name a
        // portal id before the cache is consulted.
        LanNetworkDO lanNetwork = lanNetworkRepository.findBySiteAndVlan(siteId, vlan);
        if (lanNetwork == null || !Boolean.TRUE.equals(lanNetwork.getPortalEnable()) || StringUtils.isEmpty(lanNetwork.getPortalId())) {
            return false;
        }

        return hasPortalSetting(siteId, lanNetwork.getPortalId());
    }

    @Override
    public PortalSettingPO getPortalSetting(String siteId, String id) {
        // A successful read refreshes the cached flag, so later portal checks see the stored
        // value. A missing setting leaves the cache unchanged.
        PortalSettingPO portalSettingPO = this.portalSettingRepository.findBySiteAndId(siteId, id);
        if (portalSettingPO == null) {
            return null;
        } else {
            Boolean enable = portalSettingPO.getEnable();
            enableCache.put(id, enable);
        }
        return portalSettingPO;
    }

    @Override
    public PortalSettingPO savePortalSetting(PortalSettingPO portalSettingPO) {
        if (portalSettingPO != null) {
            PortalSettingPO savedPortalSetting = this.portalSettingRepository.save(portalSettingPO);
            // The cache entry takes its id and flag from the object the repository returns, not
            // from the argument.
            enableCache.put(savedPortalSetting.getId(), savedPortalSetting.getEnable());
            return savedPortalSetting;
        }
        return null;
    }

    @Override
    public void deletePortalSetting(PortalSettingPO portalSetting) {
        enableCache.remove(portalSetting.getId());
        this.portalSettingRepository.delete(portalSetting);
    }

    @Override
    public void deleteSitePortalSettings(String siteId) {
        // The settings are loaded only to learn their ids for eviction, because the bulk delete by
        // site does not return them. If none are found, deleteBySite is not called.
        List<PortalSettingPO> portalSettingPOS = portalSettingRepository.findBySite(siteId);
        if (CollectionUtils.isEmpty(portalSettingPOS)) {
            return;
        }
        for (PortalSettingPO po : portalSettingPOS) {
            enableCache.remove(po.getId());
        }
        this.portalSettingRepository.deleteBySite(siteId);
    }

    @Override
    public List<PortalSettingPO> listPortalSettings(String siteId) {
        List<PortalSettingPO> portalSettingPOS = this.portalSettingRepository.findBySite(siteId);
        if (!CollectionUtils.isEmpty(portalSettingPOS)) {
            for (PortalSettingPO portalSettingPO : portalSettingPOS) {
                enableCache.put(portalSettingPO.getId(), portalSettingPO.getEnable());
            }
        }
        return portalSettingPOS;
    }

    @Override
    public List<PortalSettingPO> listAllPortalSettings() {
        // Unlike listPortalSettings, neither this method nor the hotspot query updates the enable
        // cache.
        return CollectionUtil.toList(this.portalSettingRepository.findAll());
    }

    @Override
    public List<PortalSettingPO> listHotspotPortalSettings(String siteId, Integer hotspotAuthType) {
        return this.portalSettingRepository.findBySiteAndHotspotAuthType(siteId, hotspotAuthType);
    }
}
