/*
 * Merges pending reboot schedule configs. When the old config has no schedule list it takes the
 * new one; otherwise ListMergeUtil combines the two lists. In both cases the old config, carrying
 * the result, is returned. is5GSetting always answers false.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.eap.EapRebootSchConfig;
import com.jaltatia.omada.device.monitor.manage.message.setting.ListMergeUtil;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class EapRebootSchCommand extends MergeableBaseCommand<EapRebootSchConfig> {

    private static final Logger LOG = LoggerFactory.getLogger(EapRebootSchCommand.class);

    @Override
    protected boolean is5GSetting(EapSettingType settingType, EapRebootSchConfig oldContent) {
        return false;
    }

    @Override
    protected EapRebootSchConfig mergeContent(EapRebootSchConfig newContent, EapRebootSchConfig oldContent) {
        return mergeSchedules(newContent, oldContent);
    }

    private EapRebootSchConfig mergeSchedules(EapRebootSchConfig newContent, EapRebootSchConfig oldContent) {
        List oldList = oldContent.getRebootSchedules();
        if (Objects.isNull(oldList)) {
            // The new list object is adopted as it is, so no merging rules apply when nothing was
            // pending before.
            oldContent.setRebootSchedules(newContent.getRebootSchedules());
        } else {
            List mergedList = ListMergeUtil.mergeLists(oldList, newContent.getRebootSchedules());
            // A null merge result makes the whole merge return null rather than the old config,
            // and a warning is logged.
            if (Objects.isNull(mergedList)) {
                LOG.warn("Merged BaseRebootSchEntry list is null");
                return null;
            }
            oldContent.setRebootSchedules(mergedList);
        }
        return oldContent;
    }
}
