/*
 * Merges the VLAN interface entries of a new config with those of an older one, matching them by
 * VLAN. For each matched pair, the DHCP server and DHCP relay settings are combined through their
 * operation codes. mergeVlanIfEntries folds matching new entries into the old entries, removes
 * those new entries, then appends every old entry after the remaining new ones. The new config
 * carries the result, and null is returned when the merged list is empty.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osw.OswDhcpBaseConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswVlanIfConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswVlanIfEntry;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OswVlanIfCommand extends MergeableCommand<OswVlanIfConfig> {

    private static final Logger logger = LoggerFactory.getLogger(OswVlanIfCommand.class);

    @Override
    protected OswVlanIfConfig mergeContent(OswVlanIfConfig newContent, OswVlanIfConfig oldContent) {
        return mergeVlanIfs(oldContent, newContent);
    }

    private OswVlanIfConfig mergeVlanIfs(final OswVlanIfConfig oldVlanIfs, final OswVlanIfConfig newVlanIfs) {
        // A null or empty new list takes the old list unchanged.
        List newVlanIfList = newVlanIfs.getVlanIfs();
        if (CollectionUtils.isEmpty(newVlanIfList)) {
            newVlanIfs.setVlanIfs(oldVlanIfs.getVlanIfs());
            return newVlanIfs;
        }

        List newList = mergeVlanIfEntries(newVlanIfList, oldVlanIfs);
        if (CollectionUtils.isEmpty(newList)) {
            logger.warn("merged OswVlanIfEntry list is null");
            return null;
        }
        newVlanIfs.setVlanIfs(newList);
        return newVlanIfs;
    }

    /**
     * Every new entry with a matching VLAN is folded into the old entry and removed, not just the
     * first match. Each old entry is then appended once, so for a given VLAN the old object
     * survives.
     */
    private List<OswVlanIfEntry> mergeVlanIfEntries(List<OswVlanIfEntry> newVlanIfs, OswVlanIfConfig oldConfig) {
        if (CollectionUtils.isEmpty(oldConfig.getVlanIfs())) {
            logger.warn("List<OswVlanIfEntry> of newContent is emtpy");
            return newVlanIfs;
        }

        for (OswVlanIfEntry oldVlanIf : (List<OswVlanIfEntry>) (List) oldConfig.getVlanIfs()) {
            Iterator<OswVlanIfEntry> iterator = newVlanIfs.iterator();
            while (iterator.hasNext()) {
                OswVlanIfEntry newVlanIf = iterator.next();
                // Example: new entries for VLANs 10 and 20 and an old entry for VLAN 10 give [20,
                // merged 10].
                if (newVlanIf.getVlan().equals(oldVlanIf.getVlan())) {
                    oldVlanIf.setDhcpServer(
                            mergeContent(newVlanIf.getDhcpServer(), oldVlanIf.getDhcpServer()));
                    oldVlanIf.setDhcpRelay(
                            mergeContent(newVlanIf.getDhcpRelay(), oldVlanIf.getDhcpRelay()));
                    iterator.remove();
                }
            }
            newVlanIfs.add(oldVlanIf);
        }
        return newVlanIfs;
    }

    /**
     * Combines one DHCP setting from a new entry and an old entry by their operation codes, which
     * must be non-null; a null side yields the other. Written as new over old: DELETE over ADD
     * keeps old as MODIFY; DELETE over anything else keeps new; ADD over DELETE yields null; ADD
     * over anything else keeps old as ADD; MODIFY over DELETE keeps new as DELETE; MODIFY over
     * anything else keeps old as MODIFY; any other new code yields null. When old is kept, the new
     * object's field values are dropped.
     */
    private <T extends OswDhcpBaseConfig> T mergeContent(T newContent, T oldContent) {
        if (oldContent == null) {
            return newContent;
        }

        if (newContent == null) {
            return oldContent;
        }

        if (newContent.getOperation().intValue() == OperationType.DELETE.getValue()) {
            if (oldContent.getOperation().intValue() == OperationType.ADD.getValue()) {
                oldContent.setOperation(OperationType.MODIFY.getValue());
                return oldContent;
            } else {
                return newContent;
            }
        } else if (newContent.getOperation().intValue() == OperationType.ADD.getValue()) {
            if (oldContent.getOperation().intValue() == OperationType.DELETE.getValue()) {
                // Null clears this DHCP setting on the merged entry.
                return null;
            } else {
                oldContent.setOperation(OperationType.ADD.getValue());
                return oldContent;
            }
        } else if (newContent.getOperation().intValue() == OperationType.MODIFY.getValue()) {
            if (oldContent.getOperation().intValue() == OperationType.DELETE.getValue()) {
                newContent.setOperation(OperationType.DELETE.getValue());
                return newContent;
            } else {
                oldContent.setOperation(OperationType.MODIFY.getValue());
                return oldContent;
            }
        } else {
            logger.warn("Merge OswDhcpConfig Exception.");
            return null;
        }
    }
}
