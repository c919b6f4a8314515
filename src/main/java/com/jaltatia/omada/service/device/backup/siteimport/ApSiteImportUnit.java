/*
 * Restores access points from a backup into one site, reading the backup's JSON array one record
 * at a time. Each record is skipped when a device limit is reached, its MAC is already stored, or
 * its WLAN group name does not exist in the target site. Otherwise its WLAN, SSID-override,
 * management-network and map references are rewritten to target-site ids, and it is saved with its
 * channel record. restoreKeyIdMaps maps each RestoreKey to an old-id-to-new-id map, so a reference
 * is only translated when that map is already filled. After all records, a final pass prunes mesh
 * links that are not confirmed from both ends.
 */
package com.jaltatia.omada.service.device.backup.siteimport;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.constant.CloudUrlConstant;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.SsidOverrideDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.LocationDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.WlanGroupDO;
import com.jaltatia.omada.domain.repository.omada.device.ApChannelRepository;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.domain.repository.omada.site.WlanGroupRepository;
import com.jaltatia.omada.service.device.backup.dto.ApDTO;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class ApSiteImportUnit implements SiteImportUnit {
    private static final Logger logger = LoggerFactory.getLogger(ApSiteImportUnit.class);

    @Autowired
    private ApRepository apRepository;
    @Autowired
    private ApChannelRepository apChannelRepository;
    @Autowired
    private WlanGroupRepository wlanGroupRepository;
    @Autowired
    private SsidRepository ssidRepository;
    @Autowired
    private DeviceRepository deviceRepository;

    @Override
    public void importSite(BackupReader restoreDataReader, String[] targetSiteNames, String site, Map<String, Map<String, String>> restoreKeyIdMaps) throws IOException {
        JsonParser jsonParser = restoreDataReader.getParser();
        // The first token read is the array's opening bracket; each loop step then moves onto the
        // next element, which readObject binds, until the closing bracket ends the import.
        jsonParser.nextToken();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
            ApDTO apDTO = (ApDTO) restoreDataReader.readObject(ApDTO.class);
            if (apDTO == null || apDTO.getAp() == null) {
                continue;
            }

            // The count is taken again for every record and includes APs saved earlier in this
            // loop, so once the limit is hit every remaining record is skipped.
            if (OmadacType.isCloudBase() &&
                    deviceRepository.count() >= CloudUrlConstant.CLOUD_DEVICE_LIMIT) {
                continue;
            }

            // With a quota of 500 and 499 APs stored, the next record is saved and all later ones
            // are skipped.
            if (apRepository.countByType(DeviceTypeEnum.AP.getType()) >= ClientQuota.getMaxApNum()) {
                continue;
            }

            ApDO apDO = apDTO.getAp();
            // An AP whose MAC is already known is left untouched rather than overwritten.
            if (apRepository.findByMac(apDO.getMac()) != null) {
                continue;
            }

            WlanGroupDO wlanGroup = wlanGroupRepository.findBySiteAndName(site, apDO.getWlanName());
            if (wlanGroup == null) {
                logger.warn("WlanGroup {} not exist in site-siteName {}", apDO.getWlanName(), site);
                continue;
            }
            // The backup's WLAN id is replaced by the id of the same-named group in the target
            // site.
            apDO.setWlanId(wlanGroup.getWlanId());

            // Overrides refer to SSIDs by name; each gets the entryId of the same-named SSID in
            // the target group. Overrides with no matching name keep their backup index, and if
            // the group has several SSIDs with that name, the last one wins. When the group has no
            // SSIDs at all, every override is dropped.
            if (!CollectionUtils.isEmpty(apDO.getSsidOverrides())) {
                List<SsidDO> ssids = ssidRepository.findBySiteAndWlanId(site, apDO.getWlanId());
                if (!CollectionUtils.isEmpty(ssids)) {
                    for (SsidOverrideDO ssidOverride: (List<SsidOverrideDO>) (List) apDO.getSsidOverrides()) {
                        String ssidName = ssidOverride.getGlobalSsid();
                        for (SsidDO ssid: ssids) {
                            if (ssid.getName().equals(ssidName)) {
                                ssidOverride.setIndex(ssid.getEntryId());
                            }
                        }
                    }
                } else {
                    apDO.setSsidOverrides(null);
                }
            }

            // A present map turns an unknown old network id into null; when the map is absent, the
            // backup id is kept.
            Map<String, String> mvlanIdMap = restoreKeyIdMaps.get(RestoreKey.LAN_NETWORK.getKey());
            if (mvlanIdMap != null) {
                apDO.setMvlanNetworkId(mvlanIdMap.get(apDO.getMvlanNetworkId()));
            }

           LocationDO locationDO = apDO.getLocation();
            if (locationDO != null) {
                Map<String, String> mapIdMap = restoreKeyIdMaps.get(RestoreKey.MAP.getKey());
                // Unlike the network map above, an empty map is also skipped, which leaves the
                // backup map id in place.
                if (!CollectionUtils.isEmpty(mapIdMap)) {
                    locationDO.setMapId(mapIdMap.get(locationDO.getMapId()));
                }
            }
            apDO.setSite(site);
            // Clearing the id makes save store a new record instead of reusing the id from the
            // backup.
            apDO.setId(null);
            apRepository.save(apDO);

            if (apDTO.getApChannel() != null) {
                apDTO.getApChannel().setId(null);
                apDTO.getApChannel().setId(null);
                apChannelRepository.save(apDTO.getApChannel());
            }
        }
        // Runs after the loop, so links between APs imported in this same call can be checked in
        // both directions.
        repairMeshLinks(site);
    }

    /**
     * Drops mesh parent/child links whose counterpart does not link back.
     */
    private void repairMeshLinks(String site) {
        // Every AP in the site is visited, including ones that existed before this import. If A
        // names B as parent but B's child list lacks A, A's parent is cleared. If A lists C as a
        // child but C's parent is not A, C is removed from A's list.
        Set<String> macs = apRepository.listMacsBySite(site);
        if (CollectionUtils.isEmpty(macs)) {
            return;
        }
        for (String mac: macs) {
            ApDO apDO = apRepository.findByMac(mac);
            if (apDO == null || apDO.getMeshConf() == null) {
                continue;
            }
            if (!StringUtil.isEmpty(apDO.getMeshConf().getParentApMac())) {
                ApDO parent = apRepository.findByMac(apDO.getMeshConf().getParentApMac());
                if (parent == null || parent.getMeshConf() == null ||
                        CollectionUtils.isEmpty(parent.getMeshConf().getChildApMacs()) ||
                        !parent.getMeshConf().getChildApMacs().contains(mac)) {
                    apDO.getMeshConf().setParentApMac(null);
                }
            }

            if (!CollectionUtils.isEmpty(apDO.getMeshConf().getChildApMacs())) {
                // The loop runs over a copy because entries are removed from the real set inside
                // it.
                for (String childMac: new HashSet<String>((Set<String>) (Set) apDO.getMeshConf().getChildApMacs())) {
                    ApDO child = apRepository.findByMac(childMac);
                    if (child == null || child.getMeshConf() == null ||
                            !Objects.equals(child.getMeshConf().getParentApMac(), mac)) {
                        apDO.getMeshConf().getChildApMacs().remove(childMac);
                    }
                }
            }
            // Each visited AP is saved, whether or not a link changed.
            apRepository.save(apDO);
        }
    }

    /**
     * Callers of this overload get null; APs are restored only through the reader-based overload
     * above.
     */
    @Override
    public OperationResponse importSite(Object networkInfo, String targetSiteName, Map<String, Map<String, String>> restoreKeyIdMaps) throws IOException {
        return null;
    }
}
