/*
 * Folds pending IP-port group changes for a switch into the previously queued list, matching
 * entries by entry ID. Each entry ends with one operation that reflects the whole sequence.
 * mergeIpPortGroups covers the case with no old list and otherwise stores the result of
 * mergeIpPortGroupEntries back into the old config, which is mutated and returned.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osw.OswIpPortGroupConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswIpPortGroupEntry;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class OswIpPortGroupCommand extends MergeableCommand<OswIpPortGroupConfig> {
    private static final Logger logger = LoggerFactory.getLogger(OswIpPortGroupCommand.class);

    @Override
    protected OswIpPortGroupConfig mergeContent(OswIpPortGroupConfig newIpPortGroupConfig, OswIpPortGroupConfig oldIpPortGroupConfig) {
        return mergeIpPortGroups(newIpPortGroupConfig, oldIpPortGroupConfig);
    }

    private OswIpPortGroupConfig mergeIpPortGroups(OswIpPortGroupConfig newIpPortGroupConfig, OswIpPortGroupConfig oldIpPortGroupConfig) {
        List<OswIpPortGroupEntry> oldEntries = oldIpPortGroupConfig.getIpPortGroups();
        // When nothing was queued before, the new list is adopted directly, including a null list.
        if (oldEntries == null) {
            oldIpPortGroupConfig.setIpPortGroups(newIpPortGroupConfig.getIpPortGroups());
            return oldIpPortGroupConfig;
        }

        List<OswIpPortGroupEntry> mergeIpPortGroupEntryList = mergeIpPortGroupEntries(oldEntries, newIpPortGroupConfig);
        if (mergeIpPortGroupEntryList == null) {
            logger.warn("merged IpGroupEntry list is null");
            return null;
        }

        oldIpPortGroupConfig.setIpPortGroups(mergeIpPortGroupEntryList);

        return oldIpPortGroupConfig;
    }

    private List<OswIpPortGroupEntry> mergeIpPortGroupEntries(List<OswIpPortGroupEntry> oldEntries, OswIpPortGroupConfig newIpPortGroupConfig) {
        List<OswIpPortGroupEntry> newEntries = newIpPortGroupConfig.getIpPortGroups();
        // commons-collections4 isEmpty treats null as empty, so a null new list also returns the
        // old entries untouched.
        if (CollectionUtils.isEmpty(newIpPortGroupConfig.getIpPortGroups())) {
            logger.warn("List<OswIpPortGroupEntry> of newContent is empty");
            return oldEntries;
        }

        // Entries are removed and appended in place, so oldEntries must be a mutable list.
        for (OswIpPortGroupEntry newEntry : newEntries) {
            boolean iterRemoved = false;
            for (Iterator<OswIpPortGroupEntry> it = oldEntries.iterator(); it.hasNext();) {
                OswIpPortGroupEntry oldEntry = it.next();
                if (!oldEntry.getEntryId().equals(newEntry.getEntryId())) {
                    continue;
                }
                // Example: old ADD id 7 with new UPDATE id 7 leaves a single ADD id 7 that holds
                // the updated fields. With new DELETE id 7 instead, both vanish, and iterRemoved
                // stops the append.
                if (oldEntry.getOperation() == OperationType.ADD.getValue()) {
                    if (newEntry.getOperation() == OperationType.UPDATE.getValue()) {
                        newEntry.setOperation(OperationType.ADD.getValue());
                        it.remove();
                    } else if (newEntry.getOperation() == OperationType.DELETE.getValue()) {
                        it.remove();
                        iterRemoved = true;
                    } else {
                        continue;
                    }
                    break;

                }
                // An old UPDATE followed by a new UPDATE or DELETE drops the old entry. The new
                // entry is appended below, so a DELETE stays in the list.
                if (oldEntry.getOperation() == OperationType.UPDATE.getValue()) {
                    if (newEntry.getOperation() == OperationType.UPDATE.getValue()) {
                        it.remove();
                    } else if (newEntry.getOperation() == OperationType.DELETE.getValue()) {
                        it.remove();
                    } else {
                        // Unhandled pairings, such as a new ADD, keep scanning and end with the
                        // new entry appended alongside the old one.
                        continue;
                    }
                    break;
                }
            }
            if (!iterRemoved) {
                oldEntries.add(newEntry);
            }
        }

        return oldEntries;
    }
}
