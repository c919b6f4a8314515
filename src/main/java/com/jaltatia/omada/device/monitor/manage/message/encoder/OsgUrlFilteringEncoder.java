/*
 * Converts URL filtering entities into an OSG rule config, with one rule per entity. For a delete,
 * only the entry id and the operation code are carried. For other operations, the entity's
 * properties are copied, and its source ids are replaced by the entry ids of the referenced LAN
 * networks or IP groups. Those entry ids are looked up through the two injected repositories.
 */
package com.jaltatia.omada.device.monitor.manage.message.encoder;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osg.OsgUrlFilteringConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgUrlFilteringRuleConfig;
import com.jaltatia.omada.domain.entity.omada.site.IPGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.UrlFilteringDO;
import com.jaltatia.omada.domain.repository.omada.site.IPGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OsgUrlFilteringEncoder {

    @Autowired
    private LanNetworkRepository lanNetworkRepository;

    @Autowired
    private IPGroupRepository ipGroupRepository;

    public OsgUrlFilteringConfig buildConfig(UrlFilteringDO ufdo, OperationType operationType) {

        OsgUrlFilteringConfig urlFilteringConfig = new OsgUrlFilteringConfig();

        urlFilteringConfig.setRules(buildRules(ufdo, operationType));

        return urlFilteringConfig;
    }

    /**
     * Merges the single-rule results for each entity into one config. It returns null when no
     * rules come out, as with an empty input list.
     */
    public OsgUrlFilteringConfig buildConfigList(List<UrlFilteringDO> ufdoList, OperationType operationType) {

        OsgUrlFilteringConfig urlFilteringConfig = new OsgUrlFilteringConfig();

        List<OsgUrlFilteringRuleConfig> rules = new ArrayList<>();

        for(UrlFilteringDO ufdo : ufdoList) {
            rules.addAll(buildRules(ufdo, operationType));
        }

        if(CollectionUtils.isEmpty(rules)) {
            return null;
        }

        urlFilteringConfig.setRules(rules);

        return urlFilteringConfig;
    }

    private List<OsgUrlFilteringRuleConfig> buildRules(UrlFilteringDO ufdo, OperationType operationType) {
        List<OsgUrlFilteringRuleConfig> rules = new ArrayList<>();

        OsgUrlFilteringRuleConfig ruleConfig = fillRuleConfig(ufdo, new OsgUrlFilteringRuleConfig(), operationType);
        // The operation code is set here for every operation type, so non-delete rules carry it
        // too, not only deletes.
        ruleConfig.setOperation(operationType.getValue());
        rules.add(ruleConfig);
        return rules;
    }

    private OsgUrlFilteringRuleConfig fillRuleConfig(UrlFilteringDO ufdo, OsgUrlFilteringRuleConfig ruleConfig, OperationType operationType) {
        if(ufdo == null) { return null; }

        if (OperationType.DELETE.equals(operationType)) {
            ruleConfig.setOperation(operationType.getValue());

            ruleConfig.setEntryId(ufdo.getEntryId());
        } else {
            // The bulk copy runs first so that the status and sources set below overwrite any
            // same-named properties copied from the entity.
            BeanUtils.copyProperties(ufdo, ruleConfig);

            // A true status is sent as 1 and a false one as 0.
            ruleConfig.setStatus(ufdo.getStatus() ? 1 : 0);

            List<Integer> sources = new ArrayList<>();
            // Source type 0 resolves the source ids as LAN networks and 1 as IP groups. Any other
            // type leaves the sources list empty.
            if (0 == ufdo.getSourceType()) {
                for (LanNetworkDO lan : lanNetworkRepository.findByIdIn(ufdo.getSourceIds())) {
                    sources.add(lan.getEntryId());
                }
            } else if (1 == ufdo.getSourceType()) {
                for (IPGroupDO ipGroup : ipGroupRepository.findByIdIn(ufdo.getSourceIds())) {
                    sources.add(ipGroup.getEntryId());
                }
            }

            ruleConfig.setSources(sources);
        }

        return ruleConfig;
    }
}
