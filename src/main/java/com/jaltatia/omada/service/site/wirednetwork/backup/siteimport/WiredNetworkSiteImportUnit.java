/*
 * Copies wired network data from a backup into another site, giving every record a new id and the
 * target site. LAN networks are saved first and their old-to-new ids are stored in the shared
 * context map under the WIRED_NETWORK key; LAN profiles are then rewritten to point to the new
 * network ids. Network portal ids are translated through the map that the context holds under the
 * PORTAL key, when one is present. Two entry points exist: one reads the DTO from a backup stream
 * and also copies the internet setting, the other takes a DTO object, skips the internet setting
 * and afterwards resets the target site's IPv6 configuration.
 */
package com.jaltatia.omada.service.site.wirednetwork.backup.siteimport;

import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.CollectionConverter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.LanProfileDO;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanProfileRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.InternetSettingRepository;
import com.jaltatia.omada.manager.repository.site.LanNetworkRepoService;
import com.jaltatia.omada.service.site.wirednetwork.backup.dto.WiredNetworkDTO;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.shiro.util.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @see WiredNetworkDTO
 */
@KeepClassNameAndSetter
public class WiredNetworkSiteImportUnit implements SiteImportUnit {

    @Autowired
    private LanNetworkRepository lanNetworkRepository;

    @Autowired
    private LanProfileRepository lanProfileRepository;

    @Autowired
    private InternetSettingRepository internetSettingRepository;

    /**
     * Not autowired like the repositories; it is supplied through the setter at the end of the
     * class and is only used by the object-based importSite.
     */
    private LanNetworkRepoService lanNetworkRepoService;

    @Override
    public void importSite(BackupReader reader, String[] vendors, String targetSite, Map<String, Map<String, String>> context) throws IOException {
        WiredNetworkDTO dto = reader.read(WiredNetworkDTO.class);
        saveInternetSettings(dto, targetSite);
        saveLanNetworks(dto, targetSite, context);
        saveLanProfiles(dto, targetSite, context);
    }

    @Override
    public OperationResponse importSite(Object siteDo, String targetSite, Map<String, Map<String, String>> context) throws BackupException {
        WiredNetworkDTO dto = (WiredNetworkDTO) siteDo;
        saveLanNetworks(dto, targetSite, context);
        saveLanProfiles(dto, targetSite, context);
        // Runs after both saves, so the reset applies to the networks just written to the target
        // site.
        lanNetworkRepoService.resetIpv6Config(targetSite);
        return OperationResponse.SUCCESS;
    }

    /**
     * Clearing the id makes the repository store the setting as a new record instead of
     * overwriting the one in the source site.
     */
    private void saveInternetSettings(WiredNetworkDTO dto, String targetSite) {
        if (dto.getInternet() != null) {
            dto.getInternet().setId(null);
            dto.getInternet().setSite(targetSite);
            internetSettingRepository.save(dto.getInternet());
        }
    }

    // Remembers old-to-new LAN network ids and remaps portal ids through the portal id map
    private void saveLanNetworks(WiredNetworkDTO dto, String targetSite, Map<String, Map<String, String>> context) {
        // computeIfAbsent creates the id map on first use and reuses it otherwise, so ids from
        // earlier calls stay in the same map.
        Map<String, String> lanNetworkIdentity = context.computeIfAbsent(RestoreKey.WIRED_NETWORK.getKey(), s -> new HashMap<>());
        // May be null when no portal ids were recorded in the context; the check below then leaves
        // every portal id as it was.
        Map<String, String> siteNetworkIdentity = context.get(RestoreKey.PORTAL.getKey());
        for (LanNetworkDO lanNetwork : dto.getLanNetworks()) {
            // The old id is kept before clearing so it can become the key of the id map.
            String oldId = lanNetwork.getId();
            lanNetwork.setId(null);
            lanNetwork.setSite(targetSite);
            // A portal id is only replaced when the portal map has a non-empty value for it;
            // otherwise the network keeps its original portal id.
            if (!CollectionUtils.isEmpty(siteNetworkIdentity) && !StringUtil.isEmpty(siteNetworkIdentity.get(lanNetwork.getPortalId()))) {
                lanNetwork.setPortalId(siteNetworkIdentity.get(lanNetwork.getPortalId()));
            }
            // The id of the saved record is the new one; for example, a network backed up as "a"
            // and saved as "x" adds the entry a→x.
            lanNetworkIdentity.put(oldId, lanNetworkRepository.save(lanNetwork).getId());
        }
    }

    private void saveLanProfiles(WiredNetworkDTO dto, String targetSite, Map<String, Map<String, String>> context) {
        // Fetches the same map that saveLanNetworks filled, creating an empty one if networks were
        // never saved in this context.
        Map<String, String> lanNetworkIdentity = context.computeIfAbsent(RestoreKey.WIRED_NETWORK.getKey(), s -> new HashMap<>());
        List<LanProfileDO> lanProfiles = dto.getLanProfiles();
        for (LanProfileDO lanProfile : lanProfiles) {
            lanProfile.setId(null);
            lanProfile.setSite(targetSite);
            // Map.get returns null for an id missing from the map, so a native or voice network id
            // with no new counterpart becomes null; with a→x recorded, "a" becomes "x".
            lanProfile.setNativeNetworkId(lanNetworkIdentity.get(lanProfile.getNativeNetworkId()));
            // The tagged and untagged network id lists are translated through the same old-to-new
            // map.
            lanProfile.setTagNetworkIds(CollectionConverter.mapValues(lanProfile.getTagNetworkIds(), lanNetworkIdentity));
            lanProfile.setUntagNetworkIds(CollectionConverter.mapValues(lanProfile.getUntagNetworkIds(), lanNetworkIdentity));
            lanProfile.setVoiceNetworkId(lanNetworkIdentity.get(lanProfile.getVoiceNetworkId()));
        }
        // All profiles are rewritten first and then saved in one call.
        lanProfileRepository.saveAll(lanProfiles);
    }

    /**
     * Must be called before the object-based importSite, which uses this service.
     */
    public void setLanNetworkRepoService(LanNetworkRepoService lanNetworkRepoService) {
        this.lanNetworkRepoService = lanNetworkRepoService;
    }
}
