/*
 * Combines a new PoE schedule config with an older one by appending the old schedule entries onto
 * the new config's list, then returns the new config.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osw.PoeScheduleConfig;

@KeepClassNameAndSetter
public class OswPoeScheduleCommand extends MergeableCommand<PoeScheduleConfig> {

    @Override
    protected PoeScheduleConfig mergeContent(PoeScheduleConfig newContent, PoeScheduleConfig oldContent) {
        return mergePoeSchedules(oldContent, newContent);
    }

    /**
     * Mutates and returns newPoeSchedules: a null new list takes the old list as is; otherwise the
     * old entries go after the new ones and duplicates are kept.
     */
    private PoeScheduleConfig mergePoeSchedules(
            final PoeScheduleConfig oldPoeSchedules, final PoeScheduleConfig newPoeSchedules) {

        if (newPoeSchedules.getPoeSchedules() == null) {
            newPoeSchedules.setPoeSchedules(oldPoeSchedules.getPoeSchedules());
        } else if (oldPoeSchedules.getPoeSchedules() != null) {
            newPoeSchedules.getPoeSchedules().addAll(oldPoeSchedules.getPoeSchedules());
        }
        return newPoeSchedules;
    }
}
