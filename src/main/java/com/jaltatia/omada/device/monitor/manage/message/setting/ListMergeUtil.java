/*
 * Folds a batch of list-entry changes into the pending changes of the same list, so each entry id
 * keeps one combined operation. The old list is changed in place and returned, and new entries may
 * have their operation rewritten.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.BaseListEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * Util for merging list settings
 */
@KeepClassNameAndSetter
public class ListMergeUtil {
    private static final Logger LOG = LoggerFactory.getLogger(ListMergeUtil.class);

    // Entries with the same id are combined: add + modify stays an add, add + delete cancels out,
    // a later modify or delete replaces an earlier modify
    public static <I extends BaseListEntry> List<I> mergeLists(List<I> oldContent, List<I> newContent) {
        // A null or empty batch returns the old list unchanged, and that list may itself be null.
        if (CollectionUtils.isEmpty(newContent)) {
            LOG.warn("List<Entry> of newContent is emtpy");
            return oldContent;
        }
        if (oldContent == null) {
            oldContent = new ArrayList<>();
        }

        for (I newEntry : newContent) {
            boolean skipAdd = false;
            Iterator<I> iterator = oldContent.iterator();

            while (iterator.hasNext()) {
                I oldEntry = iterator.next();
                // Only the first old entry with the same id whose operation is ADD or MODIFY is
                // acted on; other matches are passed over and the scan goes on.
                if (!oldEntry.getEntryId().equals(newEntry.getEntryId())) {
                    continue;
                }

                if (oldEntry.getOperation() == OperationType.ADD.getValue()) {
                    if (newEntry.getOperation() == OperationType.MODIFY.getValue()) {
                        newEntry.setOperation(OperationType.ADD.getValue());
                        iterator.remove();
                    } else if (newEntry.getOperation() == OperationType.DELETE.getValue()) {
                        iterator.remove();
                        skipAdd = true;
                    } else {
                        // A new ADD over an old ADD removes nothing, so both entries stay in the
                        // list.
                        continue;
                    }
                } else if (oldEntry.getOperation() == OperationType.MODIFY.getValue()) {
                    if (newEntry.getOperation() == OperationType.MODIFY.getValue()) {
                        iterator.remove();
                    } else if (newEntry.getOperation() == OperationType.DELETE.getValue()) {
                        iterator.remove();
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
                break;
            }

            // Example: old [A:ADD, B:MODIFY] with new [A:DELETE, B:DELETE, C:ADD] gives [B:DELETE,
            // C:ADD], since A cancels out, the new B replaces the old B, and C has no match.
            if (!skipAdd) {
                oldContent.add(newEntry);
            }
        }
        return oldContent;
    }
}
