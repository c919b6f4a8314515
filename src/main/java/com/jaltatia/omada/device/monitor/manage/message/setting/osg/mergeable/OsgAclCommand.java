/*
 * Merges gateway ACL configs by appending incoming entries after the stored ones, with no matching
 * or de-duplication. The stored config is changed and returned.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osg.OsgAclConfig;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * Acl Setting needs to merge
 */
@KeepClassNameAndSetter
public class OsgAclCommand extends AbstractOsgMergeCommand<OsgAclConfig> {
    private static final Logger log = LoggerFactory.getLogger(OsgAclCommand.class);

    @Override
    protected OsgAclConfig mergeContent(OsgAclConfig newConfig, OsgAclConfig oldConfig) {
        return mergeAcls(newConfig, oldConfig);
    }

    private OsgAclConfig mergeAcls(OsgAclConfig newAcls, OsgAclConfig oldAcls) {
        List mergedEntries = oldAcls.getAcls();
        List newEntries = newAcls.getAcls();
        // With no stored list, the incoming list object itself is adopted, even when null.
        if(mergedEntries == null) {
            mergedEntries = newEntries;
            oldAcls.setAcls(mergedEntries);
            return oldAcls;
        }
        if (!CollectionUtils.isEmpty(newEntries)) {
            // Appends in order, e.g. stored [a, b] plus incoming [c] gives [a, b, c]; a null or
            // empty incoming list changes nothing.
            mergedEntries.addAll(newEntries);
        }
        oldAcls.setAcls(mergedEntries);
        return oldAcls;
    }
}
