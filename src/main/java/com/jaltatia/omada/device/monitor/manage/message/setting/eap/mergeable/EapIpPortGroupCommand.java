/*
 * Merges pending IP-port group configs entry by entry on their entry id, reducing successive
 * operations on one entry to their net effect. mergeIpPortGroups either adopts the new list when
 * the old config has none, or hands both lists to mergeEntries, which changes the old list in
 * place and returns it. The old config, carrying the result, is returned. is5GSetting always
 * answers false.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.eap.IpPortGroupConfig;
import com.jaltatia.omada.device.message.manage.config.eap.IpPortGroupEntry;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class EapIpPortGroupCommand extends MergeableBaseCommand<IpPortGroupConfig> {

    private static final Logger LOG = LoggerFactory.getLogger(EapIpPortGroupCommand.class);

    @Override
    protected boolean is5GSetting(EapSettingType settingType, IpPortGroupConfig oldContent) {
        return false;
    }

    @Override
    protected IpPortGroupConfig mergeContent(IpPortGroupConfig newContent, IpPortGroupConfig oldContent) {
        return mergeIpPortGroups(newContent, oldContent);
    }

    private IpPortGroupConfig mergeIpPortGroups(IpPortGroupConfig newContent, IpPortGroupConfig oldContent) {
        List<IpPortGroupEntry> oldList = oldContent.getIpPortGroups();
        // With no old list there is nothing to fold, so the new list object is taken over as it
        // is.
        if (Objects.isNull(oldList)) {
            oldContent.setIpPortGroups(newContent.getIpPortGroups());
        } else {
            List<IpPortGroupEntry> mergedList = mergeEntries(oldList, newContent);
            if (Objects.isNull(mergedList)) {
                LOG.warn("merged IpPortGroupEntry list is null");
                return null;
            }
            oldContent.setIpPortGroups(mergedList);
        }
        return oldContent;
    }

    private List<IpPortGroupEntry> mergeEntries(List<IpPortGroupEntry> oldList, IpPortGroupConfig newContent) {
        // A null or empty new list returns the old list unchanged.
        if (CollectionUtils.isEmpty(newContent.getIpPortGroups())) {
            LOG.warn("List<IpPortGroupEntry> of newContent is empty");
            return oldList;
        }
        // Each new entry is folded into the first old entry with the same id that forms a handled
        // pair. An old ADD with a new MODIFY gives one ADD with the new data, while an old ADD
        // with a new DELETE removes both entries. An old MODIFY with a new MODIFY or DELETE is
        // replaced by the new entry. Other pairings keep the old entry and also append the new
        // one.
        for (IpPortGroupEntry newEntry : newContent.getIpPortGroups()) {
            // 为 true 时不把 newEntry 加入列表
            boolean modifyFlag = false;
            // oldList grows as new entries are added, so a later new entry can fold into an
            // earlier new one. For example, old [id 3 MODIFY] with new [id 3 MODIFY, id 3 DELETE]
            // ends as [id 3 DELETE].
            Iterator<IpPortGroupEntry> iterator = oldList.iterator();
            while (iterator.hasNext()) {
                IpPortGroupEntry oldEntry = iterator.next();
                // equals is called on the old entry's id, so a null id there throws a
                // NullPointerException.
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
            // Appending puts a folded entry after all other pending entries, whatever the old
            // entry's position was.
            if (!modifyFlag) {
                oldList.add(newEntry);
            }
        }
        return oldList;
    }
}
