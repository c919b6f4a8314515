/*
 * Restores a site's RADIUS profiles and MAC authentication from a backup into a new site. Each
 * profile is saved as a new record, and its old-to-new id pair goes into the shared id map under
 * the RADIUS_PROFILE key. When the map under "dot1xSettingOldRadiusProfileId" marks the old
 * profile as the 802.1X setting's reference, that setting is repointed. The MAC authentication
 * record is saved after all profiles, so its profile reference can be rewritten through the
 * finished map.
 */
package com.jaltatia.omada.service.site.authentication.backup.siteimport;

import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.RadiusProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.Dot1xSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.MacAuthDO;
import com.jaltatia.omada.domain.repository.omada.site.setting.MacAuthRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.RadiusProfileRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.SiteSettingRepository;
import com.jaltatia.omada.service.site.authentication.backup.dto.AuthenticationDTO;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.shiro.util.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class AuthenticationSiteImportUnit implements SiteImportUnit {

    @Autowired
    private MacAuthRepository macAuthRepository;

    @Autowired
    private RadiusProfileRepository radiusProfileRepository;

    @Autowired
    private SiteSettingRepository siteSettingRepository;


    /**
     * Reader entry point: it deserializes the authentication backup and hands it to the object
     * overload, which does all the saving.
     */
    @Override
    public void importSite(BackupReader backupReader, String[] stringList,
                                 String newSiteId, Map<String, Map<String, String>> totalIdMap) throws IOException {
        AuthenticationDTO authenticationDTO = backupReader.read(AuthenticationDTO.class);
        importSite(authenticationDTO, newSiteId, totalIdMap);

    }

    @Override
    public OperationResponse importSite(Object authenticationDTO, String newSiteId, Map<String, Map<String, String>> allIdMap) throws IOException {
        AuthenticationDTO importAuthenticationDTO = (AuthenticationDTO) authenticationDTO;

        // RadiusProfile
        List<RadiusProfileDO> radiusProfiles = importAuthenticationDTO.getRadiusProfiles();
        // Reuses the map already stored under this key, so entries written by other import units
        // are kept; a fresh map is created only when none exists.
        Map<String, String> radiusProfileIdMap = allIdMap.get(RestoreKey.RADIUS_PROFILE.getKey()) == null
                ? new HashMap<>() : allIdMap.get(RestoreKey.RADIUS_PROFILE.getKey());
        if (!CollectionUtils.isEmpty(radiusProfiles)) {
            for (RadiusProfileDO vo : radiusProfiles) {
                String oldId = vo.getId();
                // Clearing the id makes the repository assign a new one. The old id is kept first
                // to key the mapping: backup profile a saved as b records a to b.
                vo.setId(null);
                vo.setSite(newSiteId);
                vo = radiusProfileRepository.save(vo);
                radiusProfileIdMap.put(oldId, vo.getId());
                allIdMap.put(RestoreKey.RADIUS_PROFILE.getKey(), radiusProfileIdMap);
                // 802.1X setting referenced this radius profile: point it to the new one
                if (allIdMap.get("dot1xSettingOldRadiusProfileId") != null
                        && allIdMap.get("dot1xSettingOldRadiusProfileId").get(oldId) != null) {
                    // Loads the dot1x setting of the new site and gives it the freshly saved
                    // profile, fetched again by its new id; if that lookup finds nothing, the
                    // setting is left unchanged.
                    Dot1xSettingDO settingDO = siteSettingRepository.findByKeyAndSite("dot1x", newSiteId);
                    Optional<RadiusProfileDO> radiusProfile = radiusProfileRepository.findById(radiusProfileIdMap.get(oldId));
                    if (radiusProfile.isPresent()) {
                        settingDO.setRadiusProfile(radiusProfile.get());
                        siteSettingRepository.save(settingDO);
                    }
                }
            }
        }
        // MAC Auth
        MacAuthDO macAuth = importAuthenticationDTO.getMacAuth();
        if (macAuth != null) {
            macAuth.setId(null);
            macAuth.setSite(newSiteId);
            // Remaps only when a new id exists. With the map holding a to b, a reference to a
            // becomes b, while an unmapped reference c stays c.
            if (!StringUtil.isEmpty(radiusProfileIdMap.get(macAuth.getRadiusProfileId()))) {
                macAuth.setRadiusProfileId(radiusProfileIdMap.get(macAuth.getRadiusProfileId()));
            }
            macAuthRepository.save(macAuth);
        }

        // Returns success on every path that does not throw.
        return OperationResponse.SUCCESS;
    }
}
