/*
 * clear() deletes every ACL, URL filtering and firewall config record through deleteAll(), with no
 * per-site filter, so it empties these collections for all sites at once. Attack-defense records
 * are not removed, because AttackDefenseRepository is not one of this unit's dependencies.
 */
package com.jaltatia.omada.service.site.firewall.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.AclRepository;
import com.jaltatia.omada.domain.repository.omada.site.FirewallConfigRepository;
import com.jaltatia.omada.domain.repository.omada.site.UrlFilteringRepository;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class FirewallRestoreAssistUnit extends RestoreAssistUnit {

    @Autowired
    private AclRepository aclRepository;

    @Autowired
    private UrlFilteringRepository urlFilteringRepository;

    @Autowired
    private FirewallConfigRepository firewallConfigRepository;

    @Override
    public void clear() {
        aclRepository.deleteAll();
        urlFilteringRepository.deleteAll();
        firewallConfigRepository.deleteAll();
    }
}
