/*
 * Builds the backup snapshot of one site's firewall settings as a FirewallDTO holding its ACLs,
 * URL filtering rules, attack-defense setting and firewall config. resolveData() is the entry
 * point and returns createDto() directly, so the DTO shape filled here is the shape the restore
 * and site-import units read back with BackupReader.read(FirewallDTO.class). Each part comes from
 * its own repository query scoped to the site. The entities are stored as loaded, with their ids
 * and site fields.
 */
package com.jaltatia.omada.service.site.firewall.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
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

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class FirewallBackupUnit extends BackupUnit<FirewallDTO> {

    @Autowired
    private AclRepository aclRepository;

    @Autowired
    private UrlFilteringRepository urlFilteringRepository;

    @Autowired
    private AttackDefenseRepository attackDefenseRepository;

    @Autowired
    private FirewallConfigRepository firewallConfigRepository;

    @Override
    protected FirewallDTO createDto(String site) {
        FirewallDTO firewallDto = new FirewallDTO();
        List<AclDO> aclList = aclRepository.findBySite(site);
        firewallDto.setAcls(aclList);

        List<UrlFilteringDO> urlFilteringList = urlFilteringRepository.findBySite(site);
        firewallDto.setUrlFilterings(urlFilteringList);

        // Attack defense is kept as a keyed site setting; only the record under the key
        // "attackDefense" is taken, as a single object rather than a list.
        AttackDefenseDO attackDefenseDO = attackDefenseRepository.findByKeyAndSite("attackDefense", site);
        firewallDto.setAttackDefense(attackDefenseDO);

        FirewallConfigPO firewallConfigPO = firewallConfigRepository.findBySite(site);
        firewallDto.setFirewallConfig(firewallConfigPO);

        return firewallDto;
    }

    @Override
    protected Object resolveData(String site) throws IOException, BackupException {
        // No conversion happens between the DTO and the data handed back to the backup framework.
        return createDto(site);
    }
}
