/*
 * Restores firewall settings from a V2 backup. It reads one FirewallDTO and saves the ACLs, URL
 * filtering rules and attack-defense setting unchanged, ids and sites included, then saves the
 * firewall config when the DTO carries one. siteRange and restoreKeyMap are not consulted, so
 * everything in the DTO is written.
 */
package com.jaltatia.omada.service.site.firewall.backup.restore;

import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.AclRepository;
import com.jaltatia.omada.domain.repository.omada.site.AttackDefenseRepository;
import com.jaltatia.omada.domain.repository.omada.site.FirewallConfigRepository;
import com.jaltatia.omada.domain.repository.omada.site.UrlFilteringRepository;
import com.jaltatia.omada.service.site.firewall.backup.dto.FirewallDTO;

import java.io.IOException;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class FirewallRestoreUnitV40300 extends RestoreUnit {

    @Autowired
    private AclRepository aclRepository;

    @Autowired
    private UrlFilteringRepository urlFilteringRepository;

    @Autowired
    private AttackDefenseRepository attackDefenseRepository;

    @Autowired
    private FirewallConfigRepository firewallConfigRepository;

    @Override
    public void restore(BackupReader reader, String[] siteRange, Map<RestoreKey, Object> restoreKeyMap) throws IOException {
        FirewallDTO firewallDTO = reader.read(FirewallDTO.class);

        aclRepository.saveAll(firewallDTO.getAcls());
        urlFilteringRepository.saveAll(firewallDTO.getUrlFilterings());
        attackDefenseRepository.save(firewallDTO.getAttackDefense());

        // The field can be null in the DTO. This check keeps save() from being called with null,
        // and in that case the existing config is left untouched.
        if (firewallDTO.getFirewallConfig() != null) {
            firewallConfigRepository.save(firewallDTO.getFirewallConfig());
        }
    }
}
