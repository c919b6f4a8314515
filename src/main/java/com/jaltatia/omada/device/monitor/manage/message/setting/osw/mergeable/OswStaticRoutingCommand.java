/*
 * Merges static routing lists, putting the new routes first and the old routes after them in a
 * fresh list on the new config, which is returned.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osw.OswStaticRoutingConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

@KeepClassNameAndSetter
public class OswStaticRoutingCommand extends MergeableCommand<OswStaticRoutingConfig> {

    @Override
    protected OswStaticRoutingConfig mergeContent(OswStaticRoutingConfig newContent, OswStaticRoutingConfig oldContent) {
        // A null or empty new list is replaced by the old list as is, and that list may itself be
        // null or empty.
        if (CollectionUtils.isEmpty(newContent.getStaticRoutings())) {
            newContent.setStaticRoutings(oldContent.getStaticRoutings());
        } else if (CollectionUtils.isEmpty(oldContent.getStaticRoutings())) {
            // nothing to append
        } else {
            // Copying into a new list leaves the new config's original list unmodified; duplicate
            // routes are kept.
            List mergedStandaloneRoutingEntryList =
                    new ArrayList<>(newContent.getStaticRoutings());
            mergedStandaloneRoutingEntryList.addAll(oldContent.getStaticRoutings());
            newContent.setStaticRoutings(mergedStandaloneRoutingEntryList);
        }

        return newContent;
    }
}
