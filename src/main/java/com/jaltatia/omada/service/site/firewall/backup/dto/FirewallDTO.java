/*
 * Carries a site's firewall settings between FirewallBackupUnit and the restore and import units,
 * as two entity lists plus two single entities. The accessors store and return references
 * directly, so FirewallSiteImportUnit edits the very list elements that it then saves.
 */
package com.jaltatia.omada.service.site.firewall.backup.dto;

import com.jaltatia.omada.domain.entity.omada.site.AclDO;
import com.jaltatia.omada.domain.entity.omada.site.FirewallConfigPO;
import com.jaltatia.omada.domain.entity.omada.site.UrlFilteringDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.AttackDefenseDO;

import java.util.List;

public class FirewallDTO {

    private List<AclDO> acls;
    private List<UrlFilteringDO> urlFilterings;
    private AttackDefenseDO attackDefense;
    /**
     * Readers treat this as optional: FirewallRestoreUnitV40300 and FirewallSiteImportUnit skip it
     * when null, and FirewallRestoreUnitV40000 does not read it.
     */
    private FirewallConfigPO firewallConfig;

    public List<AclDO> getAcls() {
        return acls;
    }

    public List<UrlFilteringDO> getUrlFilterings() {
        return urlFilterings;
    }

    public AttackDefenseDO getAttackDefense() {
        return attackDefense;
    }
    public FirewallConfigPO getFirewallConfig() {
        return firewallConfig;
    }

    public void setAcls(List<AclDO> acls) {
        this.acls = acls;
    }

    public void setUrlFilterings(List<UrlFilteringDO> urlFilterings) {
        this.urlFilterings = urlFilterings;
    }

    public void setAttackDefense(AttackDefenseDO attackDefense) {
        this.attackDefense = attackDefense;
    }

    public void setFirewallConfig(FirewallConfigPO firewallConfig) {
        this.firewallConfig = firewallConfig;
    }
}
