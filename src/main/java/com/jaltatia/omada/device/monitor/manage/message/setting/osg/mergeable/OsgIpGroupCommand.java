/*
 * Merges gateway IP group configs entry by entry, keyed by entryId and each entry's ADD, MODIFY or
 * DELETE operation. mergeIpGroup adopts the incoming list when nothing is stored. Otherwise
 * mergeIpGroupEntries folds the incoming entries into the stored list in place, and the stored
 * config is returned.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osg.OsgIpGroupConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgIpGroupEntry;

import java.util.Iterator;
import java.util.List;

import org.apache.shiro.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ip group setting needs to merge
 */
@KeepClassNameAndSetter
public class OsgIpGroupCommand extends AbstractOsgMergeCommand<OsgIpGroupConfig> {

    private static final Logger log = LoggerFactory.getLogger(OsgIpGroupCommand.class);

    @Override
    protected OsgIpGroupConfig mergeContent(OsgIpGroupConfig newConfig, OsgIpGroupConfig oldConfig) {
        return mergeIpGroup(newConfig, oldConfig);
    }

    private OsgIpGroupConfig mergeIpGroup(OsgIpGroupConfig newIpGroupContent, OsgIpGroupConfig oldIpGroupContent) {
        List<OsgIpGroupEntry> oldIpGroupEntries = oldIpGroupContent.getIpGroups();
        if(oldIpGroupEntries == null) {
            oldIpGroupEntries = newIpGroupContent.getIpGroups();
            oldIpGroupContent.setIpGroups(oldIpGroupEntries);
            return oldIpGroupContent;
        }
        List<OsgIpGroupEntry> mergeIpGroupEntries = mergeIpGroupEntries(oldIpGroupEntries, newIpGroupContent);
        if (mergeIpGroupEntries == null) {
            log.warn("merged IpGroupEntry list is null");
            return null;
        }
        oldIpGroupContent.setIpGroups(mergeIpGroupEntries);
        return oldIpGroupContent;
    }

    /**
     * newIpGroupEntries is the stored list passed by mergeIpGroup. Each entry of newContent is
     * matched against it, and unmatched entries are appended, so surviving stored entries come
     * first, then incoming ones in order.
     */
    private List<OsgIpGroupEntry> mergeIpGroupEntries(List<OsgIpGroupEntry> newIpGroupEntries, OsgIpGroupConfig newContent) {
        // Shiro's isEmpty also catches null, and the stored list then comes back unchanged.
        if (CollectionUtils.isEmpty(newContent.getIpGroups())) {
            log.warn("List<OswIpGroupEntry> of newContent is empty");
            return newIpGroupEntries;
        }
        List<OsgIpGroupEntry> oldIpGroupEntries = newContent.getIpGroups();
        for (OsgIpGroupEntry OsgIpGroupEntry : oldIpGroupEntries) {
            boolean exist = false;
            for (Iterator<OsgIpGroupEntry> mergedIpGroupEntry = newIpGroupEntries.iterator(); mergedIpGroupEntry.hasNext(); ) {
                OsgIpGroupEntry newIpGroupEntry = mergedIpGroupEntry.next();
                // A null stored entryId throws here. A matching stored entry that is neither ADD
                // nor MODIFY fits no branch, so both entries are kept.
                if (newIpGroupEntry.getEntryId().equals(OsgIpGroupEntry.getEntryId())) {
                    // Against a stored ADD, a MODIFY replaces it as an ADD, e.g. {5, ADD} then {5,
                    // MODIFY} gives {5, ADD} with the incoming fields. A DELETE drops both, since
                    // exist becomes true.
                    if (newIpGroupEntry.getOperation() == OperationType.ADD.getValue()) {
                        if (OsgIpGroupEntry.getOperation() == OperationType.MODIFY.getValue()) {
                            OsgIpGroupEntry.setOperation(OperationType.ADD.getValue());
                            // delete directly, change modify to add
                            mergedIpGroupEntry.remove();
                        } else if (OsgIpGroupEntry.getOperation() == OperationType.DELETE.getValue()) {
                            //remove and delete directly
                            mergedIpGroupEntry.remove();
                            exist = true;
                        } else {
                            // An incoming ADD skips the break and keeps scanning, so it is
                            // appended beside the stored ADD.
                            continue;
                        }
                        break;
                    } else if (newIpGroupEntry.getOperation() == OperationType.MODIFY.getValue()) {
                        // Against a stored MODIFY, an incoming MODIFY or DELETE removes it and is
                        // appended instead, e.g. {5, MODIFY} then {5, DELETE} leaves {5, DELETE}.
                        if(OsgIpGroupEntry.getOperation() == OperationType.MODIFY.getValue()){ //new modify, old modify
                            //delete old entry, and will later add the new entry
                            mergedIpGroupEntry.remove();
                        }else if(OsgIpGroupEntry.getOperation() == OperationType.DELETE.getValue()){ //new delete, old modify
                            //delete old entry, the new delete entry is added later
                            mergedIpGroupEntry.remove();
                        } else {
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
