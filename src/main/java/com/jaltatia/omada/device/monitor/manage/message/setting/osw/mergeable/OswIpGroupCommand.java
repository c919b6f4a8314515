/*
 * Merges pending IP group changes for a switch so that one body carries the net effect of
 * successive add, update and delete operations. mergeIpGroups handles a missing old list.
 * Otherwise mergeIpGroupEntries folds each new entry into the old list by entry ID, rewriting or
 * cancelling operations, and the old config is returned with the merged list.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osw.OswIpGroupConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswIpGroupEntry;

import java.util.Iterator;
import java.util.List;

import org.apache.shiro.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class OswIpGroupCommand extends MergeableCommand<OswIpGroupConfig> {
    private static final Logger logger = LoggerFactory.getLogger(OswIpGroupCommand.class);

    @Override
    protected OswIpGroupConfig mergeContent(OswIpGroupConfig newIpGroupConfig, OswIpGroupConfig oldIpGroupConfig) {
        return mergeIpGroups(newIpGroupConfig, oldIpGroupConfig);
    }

    private OswIpGroupConfig mergeIpGroups(OswIpGroupConfig newIpGroupConfig, OswIpGroupConfig oldIpGroupConfig) {
        List<OswIpGroupEntry> oldEntries = oldIpGroupConfig.getIpGroups();
        // When no old list exists, the old config takes the new list as is.
        if (oldEntries == null) {
            oldIpGroupConfig.setIpGroups(newIpGroupConfig.getIpGroups());
            return oldIpGroupConfig;
        }

        List<OswIpGroupEntry> mergeIpGroupEntryList = mergeIpGroupEntries(oldEntries, newIpGroupConfig);
        if (mergeIpGroupEntryList == null) {
            logger.warn("merged IpGroupEntry list is null");
            return null;
        }

        oldIpGroupConfig.setIpGroups(mergeIpGroupEntryList);

        return oldIpGroupConfig;
    }

    private List<OswIpGroupEntry> mergeIpGroupEntries(List<OswIpGroupEntry> oldEntries, OswIpGroupConfig newIpGroupConfig) {
        List<OswIpGroupEntry> newEntries = newIpGroupConfig.getIpGroups();
        // A null or empty new list leaves the old entries unchanged.
        if (CollectionUtils.isEmpty(newIpGroupConfig.getIpGroups())) {
            logger.warn("List<OswIpGroupEntry> of newContent is empty");
            return oldEntries;
        }

        // The inner iterator is recreated for each new entry, so a later new entry can match one
        // appended earlier in the same batch. Example: old ADD 5 with new UPDATE 5 then DELETE 5
        // first becomes ADD 5, then both cancel and nothing is left for ID 5.
        for (OswIpGroupEntry newEntry : newEntries) {
            boolean iterRemoved = false;
            for (Iterator<OswIpGroupEntry> it = oldEntries.iterator(); it.hasNext();) {
                OswIpGroupEntry oldEntry = it.next();
                if (!oldEntry.getEntryId().equals(newEntry.getEntryId())) {
                    continue;
                }
                // Old ADD followed by new UPDATE keeps an add that carries the new values. Old ADD
                // followed by new DELETE cancels both entries.
                if (oldEntry.getOperation() == OperationType.ADD.getValue()) {
                    if (newEntry.getOperation() == OperationType.UPDATE.getValue()) {
                        newEntry.setOperation(OperationType.ADD.getValue());
                        it.remove();
                    } else if (newEntry.getOperation() == OperationType.DELETE.getValue()) {
                        it.remove();
                        iterRemoved = true;
                    } else {
                        // Any other pairing keeps scanning. If no branch breaks the loop, the new
                        // entry is appended after any old one with the same ID.
                        continue;
                    }
                    break;

                }
                // An old UPDATE is superseded by a new UPDATE or DELETE: the old entry is dropped
                // and the new one is appended.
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
            if (!iterRemoved) {
                oldEntries.add(newEntry);
            }
        }

        return oldEntries;
    }
}
