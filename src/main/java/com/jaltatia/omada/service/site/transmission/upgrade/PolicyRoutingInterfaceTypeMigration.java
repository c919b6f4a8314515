/*
 * Runs an upgrade step that sets interfaceType to 0 on every stored policy routing record. init
 * looks the repository up from the Spring context, and upgrade depends on that lookup having been
 * done first.
 */
package com.jaltatia.omada.service.site.transmission.upgrade;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.compatible.CompatibleBase;
import com.jaltatia.omada.compatible.CompatibilityContext;
import com.jaltatia.omada.domain.entity.omada.site.PolicyRoutingDO;
import com.jaltatia.omada.domain.repository.omada.site.PolicyRoutingRepository;

/**
 * @Purpose:升级：为策略路由加上interfaceType默认值为0
 */
public class PolicyRoutingInterfaceTypeMigration extends CompatibleBase {
    private PolicyRoutingRepository policyRoutingRepository;

    public PolicyRoutingInterfaceTypeMigration(CompatibilityContext compatibilityContext) {
        super(compatibilityContext);
    }

    @Override
    protected void init() {
        policyRoutingRepository = SpringContextHolder.getBean(PolicyRoutingRepository.class);
    }


    public void upgrade() {
        Iterable<PolicyRoutingDO> policyRoutingDOS = policyRoutingRepository.findAll();
        // With no records it returns early, before the loop and the save.
        if (!policyRoutingDOS.iterator().hasNext()) {
            return;
        }
        // Existing interfaceType values are overwritten as well, not only missing ones.
        for (PolicyRoutingDO policyRouting : policyRoutingDOS) {
            policyRouting.setInterfaceType(0);
        }
        policyRoutingRepository.saveAll(policyRoutingDOS);
    }
}
