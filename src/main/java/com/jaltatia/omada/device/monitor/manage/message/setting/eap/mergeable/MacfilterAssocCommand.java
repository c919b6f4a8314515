/*
 * Handles MAC filter association rules keyed by SSID id and band. is5GSetting removes every rule
 * whose band is 1 from the given config in place, and reports true when nothing remains. Merging
 * runs from mergeContent to mergeConfig to mergeRules. mergeRules receives the new config's rule
 * list as oldRuleList and the old config as newConfig, so each old rule replaces the new rule with
 * the same SSID id and band or is appended. The new config then carries the combined list.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.eap.macfilter.MacFilterAssocConfig;
import com.jaltatia.omada.device.message.manage.config.eap.macfilter.MacFilterAssocRule;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class MacfilterAssocCommand extends MergeableBaseCommand<MacFilterAssocConfig> {
    private static final Logger log = LoggerFactory.getLogger(MacfilterAssocCommand.class);

    @Override
    protected boolean is5GSetting(EapSettingType settingType, MacFilterAssocConfig config) {

        MacFilterAssocConfig assocConfig = config;
        // A null rule list is left alone and then counts as empty, which gives true.
        if (null != assocConfig.getRule()) {
            Iterator<MacFilterAssocRule> it = assocConfig.getRule().iterator();
            while (it.hasNext()) {
                MacFilterAssocRule rule = it.next();
                // The band is unboxed for this comparison, so every rule needs a non-null band.
                if (rule.getBand() != 1) {
                    continue;
                }
                it.remove();
            }
        }
        if (CollectionUtils.isEmpty(assocConfig.getRule())) {
            return true;
        }

        return false;
    }

    @Override
    protected MacFilterAssocConfig mergeContent(MacFilterAssocConfig newConfig, MacFilterAssocConfig oldConfig) {
        return mergeConfig(oldConfig, newConfig);
    }

    private MacFilterAssocConfig mergeConfig(MacFilterAssocConfig oldConfig, MacFilterAssocConfig newConfig) {
        List<MacFilterAssocRule> newRuleList = newConfig.getRule();
        // If the new config has no rule list, it takes over the old rules unchanged.
        if (null == newRuleList) {
            newConfig.setRule(oldConfig.getRule());
            return newConfig;
        }

        // The argument order is deliberate: the new rules become the list that is edited, and the
        // old config supplies the rules laid over it.
        List<MacFilterAssocRule> mergedRuleList = mergeRules(newRuleList, oldConfig);

        if (null == mergedRuleList) {
            log.warn("mergedRuleList is null");
            return null;
        }
        newConfig.setRule(mergedRuleList);

        return newConfig;
    }

    private List<MacFilterAssocRule> mergeRules(List<MacFilterAssocRule> oldRuleList, MacFilterAssocConfig newConfig) {
        // If the new config's list is empty, the old config's rules are returned in its place.
        if (oldRuleList.isEmpty()) {
            log.error("old rule of macFilterAssoc is empty");
            return newConfig.getRule();
        }
        // If the old config has no rules, the new list is returned as is.
        if (null == newConfig.getRule()) {
            log.error("new rule of macFilterAssoc is null");
            return oldRuleList;
        }

        // Matching uses equals on SSID id and band, so entries of oldRuleList need a non-null SSID
        // id and band, and only the first match is replaced. Example: list [(ssid 2, band 0)] with
        // incoming (2,0) and (2,1) gives a replaced first entry plus an appended (2,1).
        for (MacFilterAssocRule newRule : newConfig.getRule()) {
            boolean isMerged = false;
            for (int i = 0; i < oldRuleList.size(); i++) {
                MacFilterAssocRule oldRule = oldRuleList.get(i);
                if (oldRule.getSsidId().equals(newRule.getSsidId()) && oldRule.getBand().equals(newRule.getBand())) {
                    oldRuleList.set(i, newRule);
                    isMerged = true;
                    break;
                }
            }
            if (!isMerged) {
                oldRuleList.add(newRule);
            }
        }

        // The list passed in is changed in place and returned as the same object.
        return oldRuleList;
    }
}
