/*
 * Merges gateway DDNS configs by combining their rule lists through ListMergeUtil into the stored
 * config, which is changed and returned.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osg.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osg.DdnsConfig;
import com.jaltatia.omada.device.monitor.manage.message.setting.ListMergeUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DDNS setting needs to merge
 */
@KeepClassNameAndSetter
public class OsgDdnsCommand extends AbstractOsgMergeCommand<DdnsConfig> {
    private static final Logger log = LoggerFactory.getLogger(OsgDdnsCommand.class);

    @Override
    protected DdnsConfig mergeContent(DdnsConfig newConfig, DdnsConfig oldConfig) {
        return mergeDdns(newConfig, oldConfig);
    }

    private DdnsConfig mergeDdns(DdnsConfig newCfg, DdnsConfig oldCfg) {
        List oldRules = oldCfg.getRules();
        // With no stored rules yet, the incoming rules are taken over unchanged, even null.
        if(oldRules == null) {
            oldCfg.setRules(newCfg.getRules());
            return oldCfg;
        }
        // The stored rules are passed as ListMergeUtil's first argument.
        List mergedList = ListMergeUtil.mergeLists(oldRules, newCfg.getRules());
        // A null merge result drops the whole config, and null is returned.
        if (mergedList == null) {
            log.warn("merged UrlFilteringRuleConfig list is null");
            return null;
        }
        oldCfg.setRules(mergedList);
        return oldCfg;
    }
}
