/*
 * Copies the firewall settings of a backed-up site into a target site. The reader overload
 * deserializes a FirewallDTO and hands it to the Object overload. That overload handles the ACLs,
 * then the URL filtering rules, then the attack-defense setting, then the optional firewall
 * config. Each record loses its id, takes the target site, and where it refers to other objects
 * has those ids passed through CollectionConverter.mapValues with the inner map that restoreKeyMap
 * holds under a RestoreKey string. This unit reads the NETWORK, IP_GROUP and PORT_GROUP entries
 * but never fills them.
 */
package com.jaltatia.omada.service.site.firewall.backup.siteimport;

import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.CollectionConverter;
import com.jaltatia.omada.domain.entity.omada.site.AclDO;
import com.jaltatia.omada.domain.entity.omada.site.FirewallConfigPO;
import com.jaltatia.omada.domain.entity.omada.site.UrlFilteringDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AttackDefenseDO;
import com.jaltatia.omada.domain.repository.omada.site.AclRepository;
import com.jaltatia.omada.domain.repository.omada.site.AttackDefenseRepository;
import com.jaltatia.omada.domain.repository.omada.site.FirewallConfigRepository;
import com.jaltatia.omada.domain.repository.omada.site.UrlFilteringRepository;
import com.jaltatia.omada.service.site.firewall.backup.dto.FirewallDTO;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class FirewallSiteImportUnit implements SiteImportUnit {

    private static final Logger log = LoggerFactory.getLogger(FirewallSiteImportUnit.class);

    @Autowired
    private AclRepository aclRepository;

    @Autowired
    private UrlFilteringRepository urlFilteringRepository;

    @Autowired
    private AttackDefenseRepository attackDefenseRepository;

    @Autowired
    private FirewallConfigRepository firewallConfigRepository;

    @Override
    public void importSite(BackupReader backupReader, String[] fields, String site, Map<String, Map<String, String>> restoreKeyMap) throws IOException {
        // The fields argument is not used; the whole DTO is read and imported.
        FirewallDTO firewallDTO = backupReader.read(FirewallDTO.class);
        importSite(firewallDTO, site, restoreKeyMap);
    }

    // Re-binds the imported rules to the target site and maps their referenced ids to the new ones.
    @Override
    public OperationResponse importSite(Object bean, String site, Map<String, Map<String, String>> restoreKeyMap) throws IOException {
        List<AclDO> aclList = ((FirewallDTO) bean).getAcls();
        for (AclDO acl : aclList) {
            // Clearing the id keeps the saved copy from reusing the backed-up record's id.
            acl.setId(null);
            acl.setSite(site);

            // The source type picks the id map: 0 uses networks, 1 to 3 use IP groups, and 4 uses
            // port groups. For example, sourceType 2 has its sourceIds translated through the
            // IP_GROUP map. Any other value is only logged, and the ids stay as they were.
            switch (acl.getSourceType()) {
                case 0:
                    acl.setSourceIds(
                            CollectionConverter.mapValues(acl.getSourceIds(), restoreKeyMap.get(RestoreKey.NETWORK.getKey())));
                    break;
                case 1:
                case 2:
                case 3:
                    acl.setSourceIds(
                            CollectionConverter.mapValues(acl.getSourceIds(), restoreKeyMap.get(RestoreKey.IP_GROUP.getKey())));
                    break;
                case 4:
                    acl.setSourceIds(
                            CollectionConverter.mapValues(acl.getSourceIds(), restoreKeyMap.get(RestoreKey.PORT_GROUP.getKey())));
                    break;
                default:
                    log.error("Invalid parameter sourceType {}", acl.getSourceType());
                    break;
            }

            // Destinations use the same numbering for 0 to 3, but there is no port-group case, so
            // a destinationType of 4 is logged as invalid and its ids are kept.
            switch (acl.getDestinationType()) {
                case 0:
                    acl.setDestinationIds(
                            CollectionConverter.mapValues(acl.getDestinationIds(), restoreKeyMap.get(RestoreKey.NETWORK.getKey())));
                    break;
                case 1:
                case 2:
                case 3:
                    acl.setDestinationIds(
                            CollectionConverter.mapValues(acl.getDestinationIds(), restoreKeyMap.get(RestoreKey.IP_GROUP.getKey())));
                    break;
                default:
                    log.error("Invalid parameter destinationType {}", acl.getDestinationType());
                    break;
            }
        }
        // The whole list is saved in one batch, including ACLs whose types were only logged.
        aclRepository.saveAll(aclList);

        List<UrlFilteringDO> urlFilteringList = ((FirewallDTO) bean).getUrlFilterings();
        for (UrlFilteringDO urlFiltering : urlFilteringList) {
            urlFiltering.setId(null);
            urlFiltering.setSite(site);

            // URL filters use their own numbering, where 1 is IP groups and 2 is port groups. The
            // same value 2 therefore maps an ACL source through IP_GROUP but a URL filter source
            // through PORT_GROUP. URL filter destinations are not remapped.
            switch (urlFiltering.getSourceType()) {
                case 0:
                    urlFiltering.setSourceIds(CollectionConverter.mapValues(urlFiltering.getSourceIds(),
                            restoreKeyMap.get(RestoreKey.NETWORK.getKey())));
                    break;
                case 1:
                    urlFiltering.setSourceIds(CollectionConverter.mapValues(urlFiltering.getSourceIds(),
                            restoreKeyMap.get(RestoreKey.IP_GROUP.getKey())));
                    break;
                case 2:
                    urlFiltering.setSourceIds(CollectionConverter.mapValues(urlFiltering.getSourceIds(),
                            restoreKeyMap.get(RestoreKey.PORT_GROUP.getKey())));
                    break;
                default:
                    log.error("Invalid parameter sourceType {}", urlFiltering.getSourceType());
                    break;
            }
        }
        urlFilteringRepository.saveAll(urlFilteringList);

        // The single attack-defense record is moved to the target site under a new id, in the same
        // way as the rules above.
        AttackDefenseDO attackDefenseDO = ((FirewallDTO) bean).getAttackDefense();
        attackDefenseDO.setId(null);
        attackDefenseDO.setSite(site);
        attackDefenseRepository.save(attackDefenseDO);
        FirewallConfigPO firewallConfigPO = ((FirewallDTO) bean).getFirewallConfig();
        // When the DTO holds no firewall config, nothing is saved, and the target site keeps
        // whatever config it already has.
        if (firewallConfigPO != null) {
            firewallConfigPO.setId(null);
            firewallConfigPO.setSite(site);
            firewallConfigRepository.save(firewallConfigPO);
        }

        // Invalid types are only logged, so the result is SUCCESS whenever no exception is thrown.
        return OperationResponse.SUCCESS;
    }
}
