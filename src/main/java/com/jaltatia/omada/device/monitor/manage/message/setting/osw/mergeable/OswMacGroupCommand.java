/*
 * Merges pending MAC group changes for a switch by entry ID, mutating and returning the old
 * config. mergeMacGroups handles a missing old list and otherwise stores the list built by
 * mergeMacGroupEntries. That list rewrites or cancels operations so that each ID carries the net
 * effect of old and new changes.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osw.OswMacGroupConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswMacGroupEntry;

import java.util.Iterator;
import java.util.List;

import org.apache.shiro.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class OswMacGroupCommand extends MergeableCommand<OswMacGroupConfig> {
    private static final Logger logger = LoggerFactory.getLogger(OswMacGroupCommand.class);

    @Override
    protected OswMacGroupConfig mergeContent(OswMacGroupConfig newMacGroupConfig, OswMacGroupConfig oldConfig) {
        return mergeMacGroups(newMacGroupConfig, oldConfig);
    }

    private OswMacGroupConfig mergeMacGroups(OswMacGroupConfig newMacGroupConfig, OswMacGroupConfig oldMacGroupConfig) {
        List<OswMacGroupEntry> oldEntries = oldMacGroupConfig.getMacGroups();
        // When nothing was queued before, the new list becomes the old config's list, even when it
        // is null.
        if (oldEntries == null) {
            oldMacGroupConfig.setMacGroups(newMacGroupConfig.getMacGroups());
            return oldMacGroupConfig;
        }
        List<OswMacGroupEntry> mergeMacEntries = mergeMacGroupEntries(oldEntries, newMacGroupConfig);
        oldMacGroupConfig.setMacGroups(mergeMacEntries);
        return oldMacGroupConfig;
    }

    private List<OswMacGroupEntry> mergeMacGroupEntries(List<OswMacGroupEntry> oldEntries, OswMacGroupConfig newMacGroupConfig) {
        List<OswMacGroupEntry> newEntries = newMacGroupConfig.getMacGroups();
        // Shiro's isEmpty treats null as empty, and the old list is returned unchanged.
        if (CollectionUtils.isEmpty(newMacGroupConfig.getMacGroups())) {
            logger.warn("List<OswMacGroupEntry> of newContent is empty");
            return oldEntries;
        }

        for (OswMacGroupEntry newEntry : newEntries) {
            boolean iterRemoved = false;
            // Matching uses getId, and a fresh iterator per new entry means entries appended
            // earlier in this call can be matched too.
            for (Iterator<OswMacGroupEntry> it = oldEntries.iterator(); it.hasNext();) {
                OswMacGroupEntry oldEntry = it.next();
                if (!oldEntry.getId().equals(newEntry.getId())) {
                    continue;
                }
                // Old ADD with new UPDATE removes the old entry and appends the new one as an ADD.
                // Old ADD with new DELETE makes both disappear, because iterRemoved blocks the
                // append.
                if (oldEntry.getOperation() == OperationType.ADD.getValue()) {
                    if (newEntry.getOperation() == OperationType.UPDATE.getValue()) {
                        newEntry.setOperation(OperationType.ADD.getValue());
                        it.remove();
                    } else if (newEntry.getOperation() == OperationType.DELETE.getValue()) {
                        it.remove();
                        iterRemoved = true;
                    } else {
                        // Other pairings continue to later old entries. If no branch breaks the
                        // loop, the new entry is appended.
                        continue;
                    }
                    break;
                }
                // An old UPDATE followed by a new UPDATE or DELETE drops the old entry. The new
                // entry, with its operation unchanged, goes to the end of the list.
                if (oldEntry.getOperation() == OperationType.UPDATE.getValue()) {
                    if (newEntry.getOperation() == OperationType.UPDATE.getValue()) {
                        it.remove();
                    } else if (newEntry.getOperation() == OperationType.DELETE.getValue()) {
                        it.remove();
                    } else {
                        continue;
                    }
                    break;
                }
            }
            // Example: old [ADD 1, UPDATE 2] with new [DELETE 1, DELETE 2] ends as [DELETE 2].
            if (!iterRemoved) {
                oldEntries.add(newEntry);
            }
        }
        return oldEntries;
    }
}
