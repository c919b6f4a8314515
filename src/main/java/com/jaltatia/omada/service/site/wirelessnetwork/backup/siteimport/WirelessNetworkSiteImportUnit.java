/*
 * Restores a site's WLAN groups and their SSIDs from a backup into a target site, giving every
 * restored group and SSID a new identity. The backup-reader entry point reads a WirelessNetworkDTO
 * and, for each group, selects the SSIDs that belonged to it, saves them under a newly generated
 * wlanId, and then saves the group. The shared ids map carries old-to-new id translations. Access,
 * portal and RADIUS maps are read to rebind SSID references, and the WIRELESS_NETWORK map is
 * filled with SSID and group translations. Once the groups are stored, the site's MAC
 * authentication SSID list is rewritten through that same map.
 */
package com.jaltatia.omada.service.site.wirelessnetwork.backup.siteimport;

import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.WlanGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.MacAuthDO;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.domain.repository.omada.site.WlanGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.MacAuthRepository;
import com.jaltatia.omada.service.site.wirelessnetwork.backup.dto.WirelessNetworkDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.shiro.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class WirelessNetworkSiteImportUnit implements SiteImportUnit {
    private static final Logger logger = LoggerFactory.getLogger(WirelessNetworkSiteImportUnit.class);

    @Autowired
    private WlanGroupRepository wlanGroupRepository;
    @Autowired
    private SsidRepository ssidRepository;
    @Autowired
    private MacAuthRepository macAuthRepository;

    /**
     * Deserialises the wireless section and delegates; systemContent is not used here.
     */
    @Override
    public void importSite(BackupReader backupReader, String[] systemContent, String siteId, Map<String, Map<String, String>> ids) throws IOException {
        WirelessNetworkDTO wirelessNetworkDTO = backupReader.read(WirelessNetworkDTO.class);
        importSite(wirelessNetworkDTO, siteId, ids);
    }

    /**
     * content is cast to WirelessNetworkDTO. A backup without groups aborts the restore with
     * RestoreException, while an empty or null SSID list only yields groups without SSIDs. Both
     * the full and the quota-limited path return SUCCESS.
     */
    public OperationResponse importSite(Object content, String siteId, Map<String, Map<String, String>> ids) throws IOException {
        List<WlanGroupDO> wlanGroupDOS = ((WirelessNetworkDTO) content).getWlanGroups();
        List<SsidDO> ssidDOS = ((WirelessNetworkDTO) content).getSsids();
        if (CollectionUtils.isEmpty(wlanGroupDOS)) {
            logger.error("The WLAN groups is empty.");
            throw new RestoreException("can not restore WLAN groups setting");
        }

        // check profile max
        long count = wlanGroupRepository.findBySite(siteId).size();
        // The quota check counts this site's groups and trips on reaching the limit. With 14
        // stored, 2 in the backup and a limit of 16, 14 + 2 >= 16, so only the primary group is
        // copied.
        if (count + wlanGroupDOS.size() >= ClientQuota.getMaxWlanGroupCount()) {
            // Over quota, only the first group flagged primary is restored, together with its
            // SSIDs; every other group is dropped. If no group is primary, nothing is saved, but
            // MAC auth is still remapped.
            logger.warn("The number of WLAN groups has reached the limit, only default WLAN Group will be copied.");
            for (WlanGroupDO wlanGroupDO : wlanGroupDOS) {
                if (wlanGroupDO.getPrimary()) {
                    // filterSsids is evaluated before saveWlanGroup, so it matches on the backup's
                    // own site and wlanId, which saveWlanGroup then overwrites.
                    saveWlanGroup(siteId, wlanGroupDO, ids, filterSsids(wlanGroupDO.getSite(), wlanGroupDO.getWlanId(), ssidDOS));
                    break;
                }
            }
            // Runs only after all SSIDs of this import are saved, so each restored SSID id is
            // already in the WIRELESS_NETWORK map.
            updateMacAuth(siteId, ids);
            return OperationResponse.SUCCESS;
        }

        for (WlanGroupDO wlanGroupDO : wlanGroupDOS) {
            saveWlanGroup(siteId, wlanGroupDO, ids, filterSsids(wlanGroupDO.getSite(), wlanGroupDO.getWlanId(), ssidDOS));
        }
        updateMacAuth(siteId, ids);
        return OperationResponse.SUCCESS;
    }

    /**
     * Saves the SSIDs first so they point at the new wlanId, then stores the group in siteId. It
     * records old wlanId → new wlanId and old group id → new group id in the WIRELESS_NETWORK map.
     */
    private void saveWlanGroup(String siteId, WlanGroupDO wlanGroupDO, Map<String, Map<String, String>> ids, List<SsidDO> ssids) {
        //reset wlanId
        String wlanId = null;
        // Retries until the generated id matches no existing group; findByWlanId is not limited to
        // siteId.
        do {
            wlanId = StringUtil.generateId();
        } while (wlanGroupRepository.findByWlanId(wlanId) != null);

        // The old ids must be captured before the setters below overwrite them, because they are
        // the keys of the translation.
        String oldWlanId = wlanGroupDO.getWlanId();
        String oldWlanGroupId = wlanGroupDO.getId();

        // save ssids
        saveSsids(siteId, wlanId, ids, ssids);

        wlanGroupDO.setWlanId(wlanId);
        // With the id cleared, the id used for the translation comes from the entity the save
        // returns.
        wlanGroupDO.setId(null);
        wlanGroupDO.setSite(siteId);

        // When the group had SSIDs, saveSsids has already stored this map, so the same map is
        // extended here; otherwise a new one is created and stored at the end.
        Map<String, String> wlanIdMap = ids.get(RestoreKey.WIRELESS_NETWORK.getKey()) == null ? new HashMap<>() : ids.get(RestoreKey.WIRELESS_NETWORK.getKey());
        wlanIdMap.put(oldWlanId, wlanId);

        wlanGroupDO = wlanGroupRepository.save(wlanGroupDO);
        wlanIdMap.put(oldWlanGroupId, wlanGroupDO.getId());
        ids.put(RestoreKey.WIRELESS_NETWORK.getKey(), wlanIdMap);
    }

    /**
     * Moves each SSID to the new wlanId and site, rebinds its references through ids, saves it and
     * maps old SSID id to new. A reference is replaced only when the relevant map exists and holds
     * a non-empty entry for it; otherwise the backup value stays. Empty or null ssids leave ids
     * untouched.
     */
    private void saveSsids(String siteId, String wlanId, Map<String, Map<String, String>> ids, List<SsidDO> ssids) {
        // save ssids
        Map<String, String> accessIds = ids.get(RestoreKey.ACCESS_PROFILE.getKey());
        Map<String, String> portalIds = ids.get(RestoreKey.PORTAL.getKey());
        Map<String, String> radiusIds = ids.get(RestoreKey.RADIUS_PROFILE.getKey());
        Map<String, String> ssidIds = ids.get(RestoreKey.WIRELESS_NETWORK.getKey()) == null ? new HashMap<>() : ids.get(RestoreKey.WIRELESS_NETWORK.getKey());
        if (!CollectionUtils.isEmpty(ssids)) {
            for (SsidDO ssidDO : ssids) {
                String oldId = ssidDO.getId();
                ssidDO.setId(null);
                ssidDO.setWlanId(wlanId);
                ssidDO.setSite(siteId);

                // ssid bind radius id
                if (Objects.equals(ssidDO.getSecurity(), 2) && !CollectionUtils.isEmpty(radiusIds)
                        && !StringUtil.isEmpty(radiusIds.get(ssidDO.getWpaSetting().getRadiusProfileId()))) {
                    ssidDO.getWpaSetting().setRadiusProfileId(radiusIds.get(ssidDO.getWpaSetting().getRadiusProfileId()));
                }

                // ssid bind access profile id
                if (!CollectionUtils.isEmpty(accessIds) && !StringUtil.isEmpty(accessIds.get(ssidDO.getScheduleId()))) {
                    ssidDO.setScheduleId(accessIds.get(ssidDO.getScheduleId()));
                }
                if (!CollectionUtils.isEmpty(accessIds) && !StringUtil.isEmpty(accessIds.get(ssidDO.getMacFilterId()))) {
                    ssidDO.setMacFilterId(accessIds.get(ssidDO.getMacFilterId()));
                }

                if (!CollectionUtils.isEmpty(accessIds) && !StringUtil.isEmpty(accessIds.get(ssidDO.getRateLimit().getRateLimitId()))) {
                    ssidDO.getRateLimit().setRateLimitId(accessIds.get(ssidDO.getRateLimit().getRateLimitId()));
                }

                // ssid portal id
                if (!CollectionUtils.isEmpty(portalIds) && !StringUtil.isEmpty(portalIds.get(ssidDO.getPortalId()))) {
                    ssidDO.setPortalId(portalIds.get(ssidDO.getPortalId()));
                }

                ssidDO = ssidRepository.save(ssidDO);
                ssidIds.put(oldId, ssidDO.getId());
            }
            // Stored back so that a map created above is visible to saveWlanGroup and
            // updateMacAuth.
            ids.put(RestoreKey.WIRELESS_NETWORK.getKey(), ssidIds);
        }
    }

    /**
     * Keeps, in input order, the SSIDs whose site and wlanId both equal the given pair, comparing
     * through Objects.equals. Empty or null input gives an empty list.
     */
    private List<SsidDO> filterSsids(String siteId, String wlanId, List<SsidDO> ssids) {
        List<SsidDO> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(ssids)) {
            for (SsidDO ssid : ssids) {
                if (Objects.equals(ssid.getSite(), siteId) && Objects.equals(ssid.getWlanId(), wlanId)) {
                    result.add(ssid);
                }
            }
        }
        return result;
    }

    /**
     * update mac auth ssids id
     */
    private void updateMacAuth(String siteId, Map<String, Map<String, String>> ids){
        Map<String,String> ssidIds = ids.get(RestoreKey.WIRELESS_NETWORK.getKey());
        MacAuthDO macAuthDO = macAuthRepository.findByKeyAndSite("macAuth", siteId);
        if(!CollectionUtils.isEmpty(macAuthDO.getSsids()) && !CollectionUtils.isEmpty(ssidIds)){
            for(int i = 0; i < macAuthDO.getSsids().size(); i++){
                if(!StringUtil.isEmpty(ssidIds.get(macAuthDO.getSsids().get(i)))){
                    macAuthDO.getSsids().set(i, ssidIds.get(macAuthDO.getSsids().get(i)));
                }
            }
            macAuthRepository.save(macAuthDO);
        }
    }

}
