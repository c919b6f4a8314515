/*
 * Merges gateway IP-port group configs by entryId and the operation each entry carries.
 * mergeIpPortGroup takes over the incoming list when the stored one is null. Otherwise
 * mergeIpPortGroupEntries changes the stored list in place, and the stored config is returned.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osg.OsgIpPortGroupConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgIpPortGroupEntry;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ip port group setting needs to merge
 */
@KeepClassNameAndSetter
public class OsgIpPortGroupCommand extends AbstractOsgMergeCommand<OsgIpPortGroupConfig> {

    private static final Logger log = LoggerFactory.getLogger(OsgIpPortGroupCommand.class);

    @Override
    protected OsgIpPortGroupConfig mergeContent(OsgIpPortGroupConfig newConfig, OsgIpPortGroupConfig oldConfig) {
        return mergeIpPortGroup(newConfig, oldConfig);
    }

    private OsgIpPortGroupConfig mergeIpPortGroup(OsgIpPortGroupConfig newIpGroupContent, OsgIpPortGroupConfig oldIpGroupContent) {
        List<OsgIpPortGroupEntry> oldIpGroupEntries = oldIpGroupContent.getIpPortGroups();
        if(oldIpGroupEntries == null) {
            oldIpGroupEntries = newIpGroupContent.getIpPortGroups();
            oldIpGroupContent.setIpPortGroups(oldIpGroupEntries);
            return oldIpGroupContent;
        }
        List<OsgIpPortGroupEntry> mergeIpGroupEntries = mergeIpPortGroupEntries(oldIpGroupEntries, newIpGroupContent);
        if (mergeIpGroupEntries == null) {
            log.warn("merged IpGroupEntry list is null");
            return null;
        }
        oldIpGroupContent.setIpPortGroups(mergeIpGroupEntries);
        return oldIpGroupContent;
    }

    /**
     * newIpGroupEntries holds the stored list handed in by mergeIpPortGroup, and OsgIpGroupEntry
     * walks the incoming entries. An incoming entry not flagged by exist is added at the end, so
     * stored survivors stay ahead of incoming entries.
     */
    private List<OsgIpPortGroupEntry> mergeIpPortGroupEntries(List<OsgIpPortGroupEntry> newIpGroupEntries, OsgIpPortGroupConfig newContent) {
        // Commons Collections' isEmpty is null-safe; nothing incoming returns the stored list as
        // it is.
        if (CollectionUtils.isEmpty(newContent.getIpPortGroups())) {
            log.warn("List<OswIpGroupEntry> of newContent is empty");
            return newIpGroupEntries;
        }
        List<OsgIpPortGroupEntry> oldIpGroupEntries = newContent.getIpPortGroups();
        for (OsgIpPortGroupEntry OsgIpGroupEntry : oldIpGroupEntries) {
            boolean exist = false;
            for (Iterator<OsgIpPortGroupEntry> mergedIpGroupEntry = newIpGroupEntries.iterator(); mergedIpGroupEntry.hasNext(); ) {
                OsgIpPortGroupEntry newIpGroupEntry = mergedIpGroupEntry.next();
                // Ids are compared with equals on the stored entry, so its entryId must be
                // non-null. A stored entry that is neither ADD nor MODIFY matches no branch, and
                // scanning goes on with both entries kept.
                if (newIpGroupEntry.getEntryId().equals(OsgIpGroupEntry.getEntryId())) {
                    // A stored ADD followed by a MODIFY is replaced by the incoming entry turned
                    // into an ADD, e.g. {7, ADD} then {7, MODIFY} gives {7, ADD}. A stored ADD
                    // followed by a DELETE cancels out.
                    if (newIpGroupEntry.getOperation() == OperationType.ADD.getValue()) {
                        if (OsgIpGroupEntry.getOperation() == OperationType.MODIFY.getValue()) {
                            OsgIpGroupEntry.setOperation(OperationType.ADD.getValue());
                            // delete directly, change modify to add
                            mergedIpGroupEntry.remove();
                        } else if (OsgIpGroupEntry.getOperation() == OperationType.DELETE.getValue()) {
                            //remove and delete directly
                            mergedIpGroupEntry.remove();
                            // Setting exist keeps the DELETE from being appended after its ADD was
                            // removed.
                            exist = true;
                        } else {
                            // An incoming ADD on a stored ADD continues the scan without removing
                            // anything, and ends up appended.
                            continue;
                        }
                        // Leaving right after iterator.remove ends this entry's scan, so no
                        // further next call follows the removal.
                        break;
                    } else if (newIpGroupEntry.getOperation() == OperationType.MODIFY.getValue()) {
                        // A stored MODIFY is removed when a MODIFY or DELETE arrives, and the
                        // incoming entry is appended later, e.g. {7, MODIFY} then {7, MODIFY'}
                        // leaves {7, MODIFY'}.
                        if(OsgIpGroupEntry.getOperation() == OperationType.MODIFY.getValue()){ //new modify, old modify
                            //delete old entry, and will later add the new entry
                            mergedIpGroupEntry.remove();
                        }else if(OsgIpGroupEntry.getOperation() == OperationType.DELETE.getValue()){ //new delete, old modify
                            //delete old entry, the new delete entry is added later
                            mergedIpGroupEntry.remove();
                        } else {
                            // An incoming ADD on a stored MODIFY keeps the stored entry and scans
                            // on.
                            continue;
                        }
                        break;
                    }
                }
            }
            if (!exist) {
                newIpGroupEntries.add(OsgIpGroupEntry);
            }
        }
        return newIpGroupEntries;
    }
}
