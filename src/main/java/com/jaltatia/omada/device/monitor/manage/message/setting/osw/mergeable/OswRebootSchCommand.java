/*
 * Merges a new reboot schedule config with an older one, then returns the new config carrying the
 * combined list, or null when the merge helper gives no list.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osw.OswRebootSchConfig;
import com.jaltatia.omada.device.monitor.manage.message.setting.ListMergeUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class OswRebootSchCommand extends MergeableCommand<OswRebootSchConfig> {

    private static final Logger logger = LoggerFactory.getLogger(OswRebootSchCommand.class);

    @Override
    protected OswRebootSchConfig mergeContent(OswRebootSchConfig newContent, OswRebootSchConfig oldContent) {
        return mergeRebootSchedules(oldContent, newContent);
    }

    private OswRebootSchConfig mergeRebootSchedules(
            final OswRebootSchConfig oldRebootSchedules, final OswRebootSchConfig newRebootSchedules) {
        // Only a null new list takes the old list unchanged, so an empty but non-null new list
        // still goes through the merge helper.
        List newSchedules = newRebootSchedules.getRebootSchedules();
        if (newSchedules == null) {
            newRebootSchedules.setRebootSchedules(oldRebootSchedules.getRebootSchedules());
            return newRebootSchedules;
        }

        // ListMergeUtil decides the order and how entries combine; the new list is passed first.
        List totalSchedules = ListMergeUtil.mergeLists(newSchedules,
                oldRebootSchedules.getRebootSchedules());

        // A null merged list makes the whole result null rather than falling back to the old
        // schedules.
        if (totalSchedules == null) {
            logger.warn("Merged BaseRebootSchEntry list is null");
            return null;
        }
        newRebootSchedules.setRebootSchedules(totalSchedules);
        return newRebootSchedules;
    }
}
