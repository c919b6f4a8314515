/*
 * Merges pending ACL configs for an AP and strips 5G entries for APs that lack 5G. is5GSetting
 * both decides whether the config is 5G-only and edits it in place. It removes radioId 1 sources
 * from sourceType 4 rules and drops any such rule left with no sources. mergeAcls lets a new
 * action of 1 replace everything; for any other action it appends the new rules to the old ones.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.BandSsidEntry;
import com.jaltatia.omada.device.message.manage.config.eap.EapAclConfig;
import com.jaltatia.omada.device.message.manage.config.eap.EapAclEntry;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class EapAclCommand extends MergeableBaseCommand<EapAclConfig> {

    private static final Logger LOG = LoggerFactory.getLogger(EapAclCommand.class);

    @Override
    protected boolean is5GSetting(EapSettingType settingType, EapAclConfig oldContent) {
        // A null config counts as 5G-only, so for an AP without 5G preHandle drops it.
        if (oldContent == null) {
            return true;
        }
        // An empty rule list is kept when the action is 1. With any other action it falls through
        // to the next check and counts as 5G-only.
        if (CollectionUtils.isEmpty(oldContent.getAcls()) && Objects.equals(1, oldContent.getAction())) {
            return false;
        }
        if (CollectionUtils.isEmpty(oldContent.getAcls())) {
            return true;
        }
        // isRemove stays true only if no rule survives as a non-type-4 rule or as a type 4 rule
        // with sources left. For example, rules [type 4 whose sources are all radioId 1, type 2]
        // end as [type 2] and return false.
        boolean isRemove = true;
        Iterator<EapAclEntry> iterator = oldContent.getAcls().iterator();
        while (iterator.hasNext()) {
            EapAclEntry eapAclEntry = iterator.next();
            // 仅处理 sourceType 为 4 的条目, 去掉其中 radioId 为 1 的项
            if (!Objects.equals(4, eapAclEntry.getSourceType())) {
                isRemove = false;
                continue;
            }
            // A type 4 rule whose source list is already empty is neither removed nor counted as
            // kept. A config holding only such rules therefore returns true while still containing
            // them.
            if (CollectionUtils.isEmpty(eapAclEntry.getSource())) {
                continue;
            }
            // The cast assumes every source of a type 4 rule is a BandSsidEntry.
            eapAclEntry.getSource().removeIf(ssidEntry -> Objects.equals(1, ((BandSsidEntry) ssidEntry).getRadioId()));
            // 若经过去除 radioId为1 的entry过程后, 该条acl规则为空, 该条删除
            if (!CollectionUtils.isEmpty(eapAclEntry.getSource())) {
                isRemove = false;
                continue;
            }
            // Removing through the iterator lets the rule be dropped during the loop without a
            // ConcurrentModificationException.
            iterator.remove();
        }
        return isRemove;
    }

    @Override
    protected EapAclConfig mergeContent(EapAclConfig newContent, EapAclConfig oldContent) {
        return mergeAcls(newContent, oldContent);
    }

    private EapAclConfig mergeAcls(EapAclConfig newContent, EapAclConfig oldContent) {
        // A new action of 1 returns the new config whole, so all older pending rules are
        // discarded.
        if (Objects.equals(1, newContent.getAction())) {
            return newContent;
        }
        List<EapAclEntry> oldAcls = oldContent.getAcls();
        List<EapAclEntry> newAcls = newContent.getAcls();
        // The result is the old config object, so its action and other fields are kept over the
        // new one's. New rules are appended after the old rules in order, and duplicates are not
        // filtered out.
        if (oldAcls == null) {
            oldContent.setAcls(newAcls);
        } else {
            if (!CollectionUtils.isEmpty(newAcls)) {
                oldAcls.addAll(newAcls);
            }
            oldContent.setAcls(oldAcls);
        }
        return oldContent;
    }
}
