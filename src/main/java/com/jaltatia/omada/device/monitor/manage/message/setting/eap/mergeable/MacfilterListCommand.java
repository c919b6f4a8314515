/*
 * Merges MAC filter list rules. Each rule carries a list id, an optional rule id and an ADD,
 * MODIFY or DELETE operation, and the setting never counts as 5G-only. mergeConfig passes the new
 * config's rule list to mergeRules as oldRuleList and the old config as newConfig, so the first
 * rule of the old config is folded into the new config's list. Rules without a rule id are kept
 * ahead of rules with one, and findInsertIndex finds that boundary. An empty result becomes null,
 * which mergeConfig logs and returns.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.eap.macfilter.MacFilterConfig;
import com.jaltatia.omada.device.message.manage.config.eap.macfilter.MacFilterRule;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class MacfilterListCommand extends MergeableBaseCommand<MacFilterConfig> {
    private static final Logger log = LoggerFactory.getLogger(MacfilterListCommand.class);

    @Override
    protected boolean is5GSetting(EapSettingType settingType, MacFilterConfig config) {
        return false;
    }

    @Override
    protected MacFilterConfig mergeContent(MacFilterConfig newConfig, MacFilterConfig oldConfig) {
        return mergeConfig(oldConfig, newConfig);
    }

    private MacFilterConfig mergeConfig(MacFilterConfig oldConfig, MacFilterConfig newConfig) {
        List<MacFilterRule> newRuleList = newConfig.getRule();
        // If the new config has no rule list, it simply inherits the old rules.
        if (null == newRuleList) {
            newConfig.setRule(oldConfig.getRule());
            return newConfig;
        }

        List<MacFilterRule> mergedRuleList = mergeRules(newRuleList, oldConfig);

        if (null == mergedRuleList) {
            log.warn("merged mac filter rule list is null");
            return null;
        }
        newConfig.setRule(mergedRuleList);

        return newConfig;
    }

    private List<MacFilterRule> mergeRules(List<MacFilterRule> oldRuleList, MacFilterConfig newConfig) {
        // On an empty list nothing is merged, and the method falls through to return null.
        if (!oldRuleList.isEmpty()) {
            // The assert only runs with assertions enabled. Otherwise only the first rule is used,
            // however many there are.
            assert newConfig.getRule().size() == 1;

            // Get the only rule of new config
            MacFilterRule newMacFilterRule = (MacFilterRule) newConfig.getRule().get(0).clone();
            // Set when the incoming rule cancels a list entry or is absorbed by one, so that it is
            // not added afterwards.
            boolean isMerged = false;

            // A rule without a rule id is matched by list id only.
            if (null == newMacFilterRule.getRuleId()) {
                // A DELETE drops every rule of the same list. If one of them was an ADD without a
                // rule id, the two cancel and the DELETE is not added. Example: [ADD list 3 no id,
                // MODIFY list 3 id 5] plus DELETE list 3 no id removes both, leaving an empty list
                // and a null result.
                if (newMacFilterRule.getOperation() == OperationType.DELETE.getValue()) {
                    for (int i = 0; i < oldRuleList.size(); i++) {
                        MacFilterRule oldRule = oldRuleList.get(i);
                        if (oldRule.getListId().intValue() == newMacFilterRule.getListId().intValue()) {
                            if (null == oldRule.getRuleId() && OperationType.ADD.getValue() == oldRule.getOperation()) {
                                isMerged = true;
                            }
                            // remove(i--) keeps the index on the element that shifted into slot i.
                            oldRuleList.remove(i--);
                        }
                    }
                }
                // A MODIFY drops earlier id-less MODIFYs of the same list and is absorbed by an
                // id-less ADD. Entries that have rule ids are written back unchanged.
                if (newMacFilterRule.getOperation() == OperationType.MODIFY.getValue()) {
                    for (int i = 0; i < oldRuleList.size(); i++) {
                        MacFilterRule oldRule = oldRuleList.get(i);
                        if (oldRule.getListId().intValue() != newMacFilterRule.getListId().intValue()) {
                            // do not touch old rule in other lists
                            continue;
                        }
                        if (null == oldRule.getRuleId()) {
                            if (OperationType.MODIFY.getValue() == oldRule.getOperation()) {
                                oldRuleList.remove(i--);
                            }
                            if (OperationType.ADD.getValue() == oldRule.getOperation()) {
                                isMerged = true;
                                oldRuleList.set(i, oldRule);
                            }
                        } else {
                            oldRuleList.set(i, oldRule);
                        }
                    }
                }
            } else {
                // With a rule id, only the first entry with the same list id and the same rule id
                // is changed. Entries with a null rule id are skipped before unboxing.
                for (int i = 0; i < oldRuleList.size(); i++) {
                    MacFilterRule oldRule = oldRuleList.get(i);
                    if (oldRule.getListId().intValue() == newMacFilterRule.getListId().intValue() &&
                            null != oldRule.getRuleId() && oldRule.getRuleId().intValue() == newMacFilterRule.getRuleId().intValue()) {
                        if (newMacFilterRule.getOperation() == OperationType.DELETE.getValue()) {
                            // A DELETE of a rule that is still an ADD cancels both. A DELETE of
                            // any other operation removes the entry, and the DELETE is then
                            // appended at the end.
                            if (oldRule.getOperation() == OperationType.ADD.getValue()) {
                                isMerged = true;
                            }
                            oldRuleList.remove(i);
                            break;
                        } else if (newMacFilterRule.getOperation() == OperationType.MODIFY.getValue()) {
                            // If oldRule is an ADD, the operation stays ADD
                            if (oldRule.getOperation() == OperationType.ADD.getValue()) {
                                // The change is made on the cloned rule, whose operation is
                                // rewritten before it replaces the entry in place.
                                newMacFilterRule.setOperation(OperationType.ADD.getValue());
                            }
                            oldRuleList.set(i, newMacFilterRule);
                            isMerged = true;
                            break;
                        }
                    }
                }
            }
            // Operations other than DELETE or MODIFY never set isMerged, so they also end up here.
            if (!isMerged) {
                // Rules with an id go to the end. Id-less rules go before the first rule with an
                // id; for example, [no id, no id, id 4] inserts at index 2.
                if (null != newMacFilterRule.getRuleId()) {
                    oldRuleList.add(newMacFilterRule);
                } else {
                    // Insert the new rule before the first rule that has a rule id
                    oldRuleList.add(findInsertIndex(oldRuleList), newMacFilterRule);
                }
            }
        }

        // If rule list is empty, return null.
        if (oldRuleList.isEmpty()) {
            // An emptied list is turned into null, which mergeConfig treats as a failed merge.
            oldRuleList = null;
        }

        return oldRuleList;
    }

    private Integer findInsertIndex(List<MacFilterRule> oldRuleList) {
        // oldRuleList must not null
        assert oldRuleList != null;
        // Example: rule ids [null, 9, null] give 1. With no rule ids the size is returned, which
        // appends at the end.
        for (int i = 0; i < oldRuleList.size(); i++) {
            if (null != oldRuleList.get(i).getRuleId()) {
                return i;
            }
        }
        return oldRuleList.size();
    }
}
