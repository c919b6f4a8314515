/*
 * Merges switch ACL settings by appending the new ACL entries to the old list and returning the
 * mutated old config. Entries are neither deduplicated nor matched by any ID.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osw.OswAclConfig;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OswAclCommand extends MergeableCommand<OswAclConfig> {
    private static final Logger logger = LoggerFactory.getLogger(OswAclCommand.class);

    @Override
    protected OswAclConfig mergeContent(OswAclConfig newAclConfig, OswAclConfig oldAclConfig) {
        return mergeAcls(newAclConfig, oldAclConfig);
    }

    private OswAclConfig mergeAcls(OswAclConfig newAclConfig, OswAclConfig oldAclConfig) {
        List oldEntries = oldAclConfig.getAcls();
        List newEntries = newAclConfig.getAcls();
        // With no old list, the old config adopts the new list as is, even when that list is null.
        if (oldEntries == null) {
            oldAclConfig.setAcls(newEntries);
            return oldAclConfig;
        }
        if (!CollectionUtils.isEmpty(newEntries)) {
            // addAll writes into the old config's own list, so that list must be mutable.
            oldEntries.addAll(newEntries);
        }
        oldAclConfig.setAcls(oldEntries);
        return oldAclConfig;
    }
}
