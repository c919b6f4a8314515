/*
 * Merges pending switch network changes, keyed by VLAN, so that each VLAN's add, update and delete
 * sequence collapses to one operation. mergeNetworks adopts the new list when none was queued.
 * Otherwise mergeNetworkEntries folds each new entry into the old list, and the mutated old config
 * is returned.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osw.OswNetworkConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswNetworkEntry;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OswNetworkCommand extends MergeableCommand<OswNetworkConfig> {
    private static final Logger logger = LoggerFactory.getLogger(OswNetworkCommand.class);

    @Override
    protected OswNetworkConfig mergeContent(OswNetworkConfig newNetworkConfig, OswNetworkConfig oldNetworkConfig) {
        return mergeNetworks(newNetworkConfig, oldNetworkConfig);
    }

    private OswNetworkConfig mergeNetworks(OswNetworkConfig newNetWorkConfig, OswNetworkConfig oldNetWorkConfig) {
        List<OswNetworkEntry> oldEntries = oldNetWorkConfig.getNetworks();
        // When no old list exists, the new list is adopted, even a null one.
        if (oldEntries == null) {
            oldNetWorkConfig.setNetworks(newNetWorkConfig.getNetworks());
            return oldNetWorkConfig;
        }

        List<OswNetworkEntry> mergeNetworkEntryList = mergeNetworkEntries(oldEntries, newNetWorkConfig);
        if (mergeNetworkEntryList == null) {
            logger.warn("merged OswNetworkEntry list is null");
            return null;
        }

        oldNetWorkConfig.setNetworks(mergeNetworkEntryList);

        return oldNetWorkConfig;
    }

    private List<OswNetworkEntry> mergeNetworkEntries(List<OswNetworkEntry> oldEntries, OswNetworkConfig newNetworkConfig) {
        List<OswNetworkEntry> newEntries = newNetworkConfig.getNetworks();
        // Spring's isEmpty treats null as empty, so the old entries are returned unchanged.
        if (CollectionUtils.isEmpty(newNetworkConfig.getNetworks())) {
            logger.warn("List<OswNetworkEntry> of newContent is emtpy");
            return oldEntries;
        }

        // Old entries are removed and appended in place, and new entries may have their operation
        // rewritten, so the result shares elements with both inputs.
        for (OswNetworkEntry newEntry : newEntries) {
            boolean iterRemoved = false;
            for (Iterator<OswNetworkEntry> it = oldEntries.iterator(); it.hasNext();) {
                OswNetworkEntry oldEntry = it.next();

                // only entries with the same vlan id are merged
                if (!oldEntry.getVlan().equals(newEntry.getVlan())) {
                    continue;
                }

                // if the new entry is delete operation
                if (OperationType.DELETE.getValue() == newEntry.getOperation()) {
                    // Example: an old ADD for VLAN 10 followed by a new DELETE for VLAN 10 leaves
                    // no entry for VLAN 10. An old UPDATE in its place is dropped and the DELETE
                    // is appended.
                    if (OperationType.ADD.getValue() == oldEntry.getOperation()) {
                        it.remove();
                        iterRemoved = true;
                    } else if (OperationType.UPDATE.getValue() == oldEntry.getOperation()) {
                        it.remove();
                    } else {
                        // Old entries with any other operation are skipped, and the scan goes on.
                        continue;
                    }
                    break;
                }

                //if the new entry is update operation
                if (OperationType.UPDATE.getValue() == newEntry.getOperation()) {
                    if (OperationType.ADD.getValue() == oldEntry.getOperation()) {    // if the old entry is add operation, then set the new entry operation is add
                        newEntry.setOperation(OperationType.ADD.getValue());
                        it.remove();
                    } else if (OperationType.UPDATE.getValue() == oldEntry.getOperation()) {   // if the old entry is update operation, then remove the old entry
                        it.remove();
                    } else {
                        continue;
                    }
                    // A new ADD matches neither branch, so scanning continues and the ADD is
                    // appended even when an entry for the same VLAN remains.
                    break;
                }
            }

            // add the new entry unless it cancelled an old add entry
            if (!iterRemoved) {
                // Example: new [UPDATE 20, DELETE 20] against old [ADD 20] first appends ADD 20.
                // The DELETE then matches that appended ADD, and both are dropped, so VLAN 20 ends
                // up absent.
                oldEntries.add(newEntry);
            }
        }

        return oldEntries;
    }
}
