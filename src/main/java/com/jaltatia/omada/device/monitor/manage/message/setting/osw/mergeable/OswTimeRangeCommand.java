/*
 * Merges the time range entries of a new config with those of an older one, matching them by id
 * and using each pair's operation codes to decide which entry survives. mergeTimeRanges handles a
 * null new list and a null merge result. mergeTimeRangeEntries does the pairing by mutating the
 * new list in place, and old entries that survive are appended after the remaining new ones.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osw.OswTimeRangeConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswTimeRangeEntry;

import java.util.Iterator;
import java.util.List;

import org.apache.shiro.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class OswTimeRangeCommand extends MergeableCommand<OswTimeRangeConfig> {

    private static final Logger logger = LoggerFactory.getLogger(OswTimeRangeCommand.class);

    @Override
    protected OswTimeRangeConfig mergeContent(OswTimeRangeConfig newContent, OswTimeRangeConfig oldContent) {
        return mergeTimeRanges(oldContent, newContent);
    }

    private OswTimeRangeConfig mergeTimeRanges(
            final OswTimeRangeConfig oldTimeRanges, final OswTimeRangeConfig newTimeRanges) {
        List newTimeRangeList = newTimeRanges.getTimeRanges();
        if (newTimeRangeList == null) {
            newTimeRanges.setTimeRanges(oldTimeRanges.getTimeRanges());
            return newTimeRanges;
        }

        List newList = mergeTimeRangeEntries(newTimeRangeList, oldTimeRanges);
        if (newList == null) {
            logger.warn("merged OswTimeRangeEntry list is null");
            return null;
        }
        newTimeRanges.setTimeRanges(newList);
        return newTimeRanges;
    }

    /**
     * For each old entry, new entries with the same id are checked in order. New ADD over old
     * MODIFY drops the new entry and turns the old one into ADD. New ADD over old DELETE drops
     * both. New MODIFY over old MODIFY or DELETE drops the new entry and keeps the old one. Any
     * other pair leaves the new entry in place and the search goes on. Each old entry not dropped
     * is appended, and newList is returned.
     */
    private List<OswTimeRangeEntry> mergeTimeRangeEntries(List<OswTimeRangeEntry> newList,
                                                          OswTimeRangeConfig oldConfig) {
        // A null or empty old list leaves newList unchanged.
        if (CollectionUtils.isEmpty(oldConfig.getTimeRanges())) {
            logger.warn("List<OswTimeRangeEntry> of newContent is empty");
            return newList;
        }

        for (OswTimeRangeEntry oldTimeRangeEntry : (List<OswTimeRangeEntry>) (List) oldConfig.getTimeRanges()) {
            boolean isBeReplaced = false;
            Iterator<OswTimeRangeEntry> iterator = newList.iterator();
            while (iterator.hasNext()) {
                OswTimeRangeEntry newTimeRangeEntry = iterator.next();
                // getId must be non-null on each new entry, because equals is called on it.
                if (!newTimeRangeEntry.getId().equals(oldTimeRangeEntry.getId())) {
                    continue;
                }

                // Example: old {id 3, MODIFY} and new {id 3, ADD} give a single {id 3, ADD} entry,
                // which is the old object placed at the end.
                if (newTimeRangeEntry.getOperation() == OperationType.ADD.getValue()) {
                    if (oldTimeRangeEntry.getOperation() == OperationType.MODIFY.getValue()) {
                        oldTimeRangeEntry.setOperation(OperationType.ADD.getValue());
                        iterator.remove();
                        break;
                    } else if (oldTimeRangeEntry.getOperation() == OperationType.DELETE.getValue()) {
                        iterator.remove();
                        // Marks the old entry so it is not appended, leaving no entry at all for
                        // this id.
                        isBeReplaced = true;
                        break;
                    }

                } else if (newTimeRangeEntry.getOperation() == OperationType.MODIFY.getValue()) {
                    if (oldTimeRangeEntry.getOperation() == OperationType.MODIFY.getValue()) {
                        iterator.remove();
                        break;
                    } else if (oldTimeRangeEntry.getOperation() == OperationType.DELETE.getValue()) {
                        iterator.remove();
                        break;
                    }
                }
            }
            if (!isBeReplaced) {
                newList.add(oldTimeRangeEntry);
            }
        }
        return newList;
    }
}
