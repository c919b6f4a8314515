/*
 * Merges scheduler rules. Each rule carries a profile id, an optional rule id and an ADD, MODIFY
 * or DELETE operation, and the setting never counts as 5G-only. mergeConfig passes the new
 * config's rules to mergeRules as oldRuleList and the old config as newConfig, so the first rule
 * of the old config is folded into the new config's list. Id-less rules are kept before rules with
 * a rule id, a boundary that findInsertIndex locates. An empty result becomes null, which
 * mergeConfig logs and returns.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.eap.scheduler.SchedulerConfig;
import com.jaltatia.omada.device.message.manage.config.eap.scheduler.SchedulerRule;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class SchedulerListCommand extends MergeableBaseCommand<SchedulerConfig> {

    private static final Logger log = LoggerFactory.getLogger(SchedulerListCommand.class);

    @Override
    protected boolean is5GSetting(EapSettingType settingType, SchedulerConfig config) {
        return false;
    }

    @Override
    protected SchedulerConfig mergeContent(SchedulerConfig newConfig, SchedulerConfig oldConfig) {
        return mergeConfig(oldConfig, newConfig);
    }

    private SchedulerConfig mergeConfig(SchedulerConfig oldConfig, SchedulerConfig newConfig) {
        List<SchedulerRule> newRuleList = newConfig.getRule();
        // If the new config has no rule list, it takes over the old rules unchanged.
        if (null == newRuleList) {
            newConfig.setRule(oldConfig.getRule());
            return newConfig;
        }

        List<SchedulerRule> mergedRuleList = mergeRules(newRuleList, oldConfig);

        if (null == mergedRuleList) {
            log.warn("merged SchedulerRule list is null");
            return null;
        }
        newConfig.setRule(mergedRuleList);

        return newConfig;
    }

    private List<SchedulerRule> mergeRules(List<SchedulerRule> oldRuleList, SchedulerConfig newConfig) {
        // On an empty list nothing is merged, and the method falls through to return null.
        if (!oldRuleList.isEmpty()) {
            // Checked only when assertions are enabled; otherwise only the first rule is used.
            assert newConfig.getRule().size() == 1;

            // Get the only rule of new config
            SchedulerRule newSchedulerRule = (SchedulerRule) newConfig.getRule().get(0).clone();
            // Becomes true when the incoming rule cancels a list entry or is absorbed by one, so
            // it must not be inserted later.
            boolean isMerged = false;

            // An incoming rule without a rule id is matched by profile id alone.
            if (null == newSchedulerRule.getRuleId()) {
                // A DELETE drops every rule of the same profile. If one of them was an id-less
                // ADD, the two cancel and the DELETE is not inserted. Example: [ADD profile 2 no
                // id] plus DELETE profile 2 no id leaves an empty list and a null result.
                if (newSchedulerRule.getOperation() == OperationType.DELETE.getValue()) {
                    for (int i = 0; i < oldRuleList.size(); i++) {
                        SchedulerRule oldRule = oldRuleList.get(i);
                        if (oldRule.getProfileId().intValue() == newSchedulerRule.getProfileId().intValue()) {
                            if (null == oldRule.getRuleId() && OperationType.ADD.getValue() == oldRule.getOperation()) {
                                isMerged = true;
                            }
                            // remove(i--) makes the next iteration revisit slot i, which now holds
                            // the following element.
                            oldRuleList.remove(i--);
                        }
                    }
                }
                // A MODIFY replaces earlier id-less MODIFYs of the same profile and is absorbed by
                // an id-less ADD. Entries with a rule id are written back unchanged.
                if (newSchedulerRule.getOperation() == OperationType.MODIFY.getValue()) {
                    for (int i = 0; i < oldRuleList.size(); i++) {
                        SchedulerRule oldRule = oldRuleList.get(i);
                        if (oldRule.getProfileId().intValue() != newSchedulerRule.getProfileId().intValue()) {
                            // do not touch old rule in other profiles
                            continue;
                        }
                        if (null == oldRule.getRuleId()) {
                            if (OperationType.MODIFY.getValue() == oldRule.getOperation()) {
                                oldRuleList.remove(i--);
                            }
                            // An id-less ADD absorbs the MODIFY and is moved to just before the
                            // first rule with a rule id. If that slot is earlier, i is reset
                            // relative to it. Example: [id 7, ADD no id] at i=1 removes the ADD,
                            // gets index 0, gives [ADD, id 7], sets i to 1, and the loop then
                            // ends.
                            if (OperationType.ADD.getValue() == oldRule.getOperation()) {
                                isMerged = true;
                                oldRuleList.remove(i);
                                int index = findInsertIndex(oldRuleList);
                                oldRuleList.add(index, oldRule);
                                if (index < i) {
                                    i = index + 1;
                                }
                            }
                        } else {
                            oldRuleList.set(i, oldRule);
                        }
                    }
                }
            } else {
                // With a rule id, only the first entry with the same profile and rule id is
                // changed. Entries with a null rule id are skipped before unboxing.
                for (int i = 0; i < oldRuleList.size(); i++) {
                    SchedulerRule oldRule = oldRuleList.get(i);
                    if (oldRule.getProfileId().intValue() == newSchedulerRule.getProfileId().intValue() &&
                            null != oldRule.getRuleId() && oldRule.getRuleId().intValue() == newSchedulerRule.getRuleId().intValue()) {
                        if (newSchedulerRule.getOperation() == OperationType.DELETE.getValue()) {
                            // A DELETE of a rule that is still an ADD cancels both. Otherwise the
                            // entry is removed and the DELETE is appended below.
                            if (oldRule.getOperation() == OperationType.ADD.getValue()) {
                                isMerged = true;
                            }
                            oldRuleList.remove(i);
                            break;
                        } else if (newSchedulerRule.getOperation() == OperationType.MODIFY.getValue()) {
                            // If oldRule is an ADD, the operation stays ADD
                            if (oldRule.getOperation() == OperationType.ADD.getValue()) {
                                // An ADD followed by a MODIFY stays an ADD, now carrying the
                                // modified contents in place.
                                newSchedulerRule.setOperation(OperationType.ADD.getValue());
                            }
                            oldRuleList.set(i, newSchedulerRule);
                            isMerged = true;
                            break;
                        }
                    }
                }
            }
            // Operations other than DELETE or MODIFY never set isMerged, so they are always added
            // here.
            if (!isMerged) {
                // Rules with an id go to the end. Id-less rules go before the first rule with an
                // id; for example, [no id, id 3, id 4] inserts at index 1.
                if (null != newSchedulerRule.getRuleId()) {
                    oldRuleList.add(newSchedulerRule);
                } else {
                    // Insert the new rule before the first rule that has a rule id
                    oldRuleList.add(findInsertIndex(oldRuleList), newSchedulerRule);
                }
            }
        }

        // If rule list is empty, return null.
        if (oldRuleList.isEmpty()) {
            // An emptied list becomes null, which mergeConfig logs and returns.
            oldRuleList = null;
        }

        return oldRuleList;
    }

    private Integer findInsertIndex(List<SchedulerRule> oldRuleList) {
        // oldRuleList must not null
        assert oldRuleList != null;
        // Example: rule ids [null, null, 6] give 2. With no rule ids the size is returned, so the
        // rule is appended.
        for (int i = 0; i < oldRuleList.size(); i++) {
            if (null != oldRuleList.get(i).getRuleId()) {
                return i;
            }
        }
        return oldRuleList.size();
    }

}
