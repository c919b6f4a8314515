/*
 * Decides whether a URL filtering config counts as a 5G-only setting, and merges a pending config
 * with a newer one; both methods override hooks of MergeableBaseCommand. is5GSetting changes the
 * config it checks: it strips sources whose radio id is 1 and drops rules left with no source, so
 * callers see the pruned config afterwards. mergeContent swaps its arguments into mergeConfig,
 * where ListMergeUtil combines the two rule lists.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.eap.EapUrlFilteringConfig;
import com.jaltatia.omada.device.message.manage.config.eap.EapUrlFilteringRuleConfig;
import com.jaltatia.omada.device.monitor.manage.message.setting.ListMergeUtil;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class EapUrlFilteringCommand extends MergeableBaseCommand<EapUrlFilteringConfig> {

    private static final Logger log = LoggerFactory.getLogger(EapUrlFilteringCommand.class);

    @Override
    protected boolean is5GSetting(EapSettingType settingType,  EapUrlFilteringConfig config) {

        // A null config is reported as 5G-only without further checks.
        if (null == config) {
            return true;
        }

        // With no rules, action 1 means not 5G-only; any other action, including null, means
        // 5G-only.
        if (CollectionUtils.isEmpty(config.getRules()) && Objects.equals(1, config.getAction())) {
            return false;
        } else if (CollectionUtils.isEmpty(config.getRules())) {
            return true;
        }

        // Stays true unless some rule keeps at least one source after pruning. Rules whose sources
        // are null or empty are skipped and left in the list. Example: rule A with radio ids 0 and
        // 1 keeps radio 0, and rule B with only radio 1 is removed, so the result is false.
        boolean allRuleEmpty = true;
        Iterator<EapUrlFilteringRuleConfig> iterator = config.getRules().iterator();
        while (iterator.hasNext()) {
            EapUrlFilteringRuleConfig ruleConfig = iterator.next();
            if (CollectionUtils.isEmpty(ruleConfig.getSources())) {
                continue;
            }
            ruleConfig.getSources().removeIf(s -> Objects.equals(1, s.getRadioId()));
            if (!CollectionUtils.isEmpty(ruleConfig.getSources())) {
                allRuleEmpty = false;
            } else {
                // Removing through the iterator lets the rule list shrink while it is being
                // traversed.
                iterator.remove();
            }
        }

        return allRuleEmpty;

    }

    @Override
    protected EapUrlFilteringConfig mergeContent(EapUrlFilteringConfig newConfig, EapUrlFilteringConfig oldConfig) {
        return mergeConfig(oldConfig, newConfig);
    }

    private EapUrlFilteringConfig mergeConfig(EapUrlFilteringConfig oldConfig, EapUrlFilteringConfig newConfig) {

        // An old config with action 1 wins outright and the new config is ignored.
        if (Objects.equals(1, oldConfig.getAction())) {
            return oldConfig;
        }

        List<EapUrlFilteringRuleConfig> newRules = newConfig.getRules();
        // If the new config has no rule list, it inherits the old rules unchanged.
        if (null == newRules) {
            newConfig.setRules(oldConfig.getRules());
            return newConfig;
        }

        List<EapUrlFilteringRuleConfig> oldRules = oldConfig.getRules();
        List<EapUrlFilteringRuleConfig> mergedConfig = ListMergeUtil.mergeLists(newRules, oldRules);

        // A null merge result is logged and returned as null, rather than being set as the rule
        // list.
        if (null == mergedConfig) {
            log.warn("merged UrlFilteringRuleConfig list is null");
            return null;
        }
        newConfig.setRules(mergedConfig);

        return newConfig;

    }
}
