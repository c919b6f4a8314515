/*
 * Merges roaming settings field by field into the new config and returns it; the setting never
 * counts as 5G-only. For each of the nine fields handled, a non-null value in the old config
 * overwrites the new config's value, so the new config only supplies fields that the old one left
 * null. Fields not copied here stay as they are in the new config.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.eap.roaming.IssuedRoamingInfo;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class RoamingCommand extends MergeableBaseCommand<IssuedRoamingInfo> {

    private static final Logger log = LoggerFactory.getLogger(RoamingCommand.class);

    @Override
    protected boolean is5GSetting(EapSettingType settingType, IssuedRoamingInfo config) {
        return false;
    }

    @Override
    protected IssuedRoamingInfo mergeContent(IssuedRoamingInfo newConfig, IssuedRoamingInfo oldConfig) {
        return mergeConfig(oldConfig, newConfig);
    }

    private IssuedRoamingInfo mergeConfig(IssuedRoamingInfo oldConfig, IssuedRoamingInfo newConfig) {
        // merge apNeighborLists
        if (null != oldConfig.getApNeighborLists()) {
            newConfig.setApNeighborLists(oldConfig.getApNeighborLists());
        }

        // merge fastRoaming config
        if (null != oldConfig.getFastRoaming()) {
            newConfig.setFastRoaming(oldConfig.getFastRoaming());
        }

        // merge aiRoaming config
        if (null != oldConfig.getAiRoaming()) {
            newConfig.setAiRoaming(oldConfig.getAiRoaming());
        }

        // merge dualBand11k config
        if (null != oldConfig.getDualBand11kReport()) {
            newConfig.setDualBand11kReport(oldConfig.getDualBand11kReport());
        }

        // merge forceDisassociation config
        if (null != oldConfig.getForceDisassociation()) {
            newConfig.setForceDisassociation(oldConfig.getForceDisassociation());
        }

        // merge requestNeighbor config
        if (null != oldConfig.getRequestNeighbor()) {
            newConfig.setRequestNeighbor(oldConfig.getRequestNeighbor());
        }

        // merge pats
        if (null != oldConfig.getPats()) {
            newConfig.setPats(oldConfig.getPats());
        }

        // merge topos
        if (null != oldConfig.getTopos()) {
            newConfig.setTopos(oldConfig.getTopos());
        }

        // merge specs
        if (null != oldConfig.getSpecs()) {
            newConfig.setSpecs(oldConfig.getSpecs());
        }
        // The same new config object is returned, now updated.
        return newConfig;
    }

}
