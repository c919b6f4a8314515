/*
 * Merges pending IP group configs entry by entry, matching on entry id and folding each new
 * operation into the pending one, so that only the net change remains. When the old config has no
 * list, mergeIpGroups adopts the new list. Otherwise mergeEntries edits the old list in place and
 * the old config is returned. is5GSetting always answers false.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.eap.IpGroupConfig;
import com.jaltatia.omada.device.message.manage.config.eap.IpGroupEntry;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.shiro.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class EapIpGroupCommand extends MergeableBaseCommand<IpGroupConfig> {

    private static final Logger LOG = LoggerFactory.getLogger(EapIpGroupCommand.class);

    @Override
    protected boolean is5GSetting(EapSettingType settingType, IpGroupConfig oldContent) {
        return false;
    }

    @Override
    protected IpGroupConfig mergeContent(IpGroupConfig newContent, IpGroupConfig oldContent) {
        return mergeIpGroups(newContent, oldContent);
    }

    private IpGroupConfig mergeIpGroups(IpGroupConfig newContent, IpGroupConfig oldContent) {
        List<IpGroupEntry> oldList = oldContent.getIpGroups();
        // When the old config has no list, it takes the new list object directly and no folding is
        // done.
        if (Objects.isNull(oldList)) {
            oldContent.setIpGroups(newContent.getIpGroups());
        } else {
            List<IpGroupEntry> mergedList = mergeEntries(oldList, newContent);
            if (Objects.isNull(mergedList)) {
                LOG.warn("merged IpGroupEntry list is null");
                return null;
            }
            oldContent.setIpGroups(mergedList);
        }
        return oldContent;
    }

    private List<IpGroupEntry> mergeEntries(List<IpGroupEntry> oldList, IpGroupConfig newContent) {
        // A null or empty new list leaves the old entries as they are.
        if (CollectionUtils.isEmpty(newContent.getIpGroups())) {
            LOG.warn("List<IpGroupEntry> of newContent is empty");
            return oldList;
        }
        // Each new entry looks for an old entry with the same id and stops at the first handled
        // pair. ADD then MODIFY becomes one ADD carrying the new data. ADD then DELETE cancels
        // out, so neither entry is kept. MODIFY then MODIFY or DELETE keeps only the new entry.
        // With any other pairing, the old entry stays and the new one is appended.
        for (IpGroupEntry newEntry : newContent.getIpGroups()) {
            // 为 true 时不把 newEntry 加入列表
            boolean modifyFlag = false;
            // New entries already appended to oldList are scanned too. For example, new [id 7 ADD,
            // id 7 DELETE] with no old id 7 first appends the ADD, then the DELETE finds it and
            // both disappear.
            Iterator<IpGroupEntry> iterator = oldList.iterator();
            while (iterator.hasNext()) {
                IpGroupEntry oldEntry = iterator.next();
                // Ids are compared with equals on the old entry, so an old entry with a null id
                // would throw here.
                if (!oldEntry.getEntryId().equals(newEntry.getEntryId())) {
                    continue;
                }
                if (oldEntry.getOperation() == OperationType.ADD.getValue()) {
                    // oldEntry in oldList is add
                    if (newEntry.getOperation() == OperationType.MODIFY.getValue()) {
                        // modify newEntry to add and delete oldEntry in list
                        newEntry.setOperation(OperationType.ADD.getValue());
                        iterator.remove();
                        break;
                    } else if (newEntry.getOperation() == OperationType.DELETE.getValue()) {
                        // added then deleted, drop both
                        modifyFlag = true;
                        iterator.remove();
                        break;
                    }
                } else if (oldEntry.getOperation() == OperationType.MODIFY.getValue()) {
                    // oldEntry in oldList is modify
                    if (newEntry.getOperation() == OperationType.MODIFY.getValue()) {
                        // delete oldEntry and add newEntry
                        iterator.remove();
                        break;
                    } else if (newEntry.getOperation() == OperationType.DELETE.getValue()) {
                        // delete oldEntry and add newEntry
                        iterator.remove();
                        break;
                    }
                }
            }
            // The new entry goes to the end of the list, so a folded change moves behind the other
            // pending entries instead of keeping the old entry's position.
            if (!modifyFlag) {
                oldList.add(newEntry);
            }
        }
        return oldList;
    }
}
