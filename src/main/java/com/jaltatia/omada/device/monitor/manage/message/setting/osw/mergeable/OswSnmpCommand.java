/*
 * Merges SNMP settings field by field: every non-null field of the old config overwrites the same
 * field of the new config, which is then returned.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.osw.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.osw.OswSnmpConfig;

@KeepClassNameAndSetter
public class OswSnmpCommand extends MergeableCommand<OswSnmpConfig> {

    @Override
    protected OswSnmpConfig mergeContent(OswSnmpConfig newContent, OswSnmpConfig oldContent) {
        return mergeSnmpConfig(oldContent, newContent);
    }

    /**
     * A field keeps the new config's value only when the old config leaves it null. Example: old
     * contact set and new contact set gives the old contact; old location null keeps the new
     * location.
     */
    private static OswSnmpConfig mergeSnmpConfig(OswSnmpConfig oldSnmpConfig, OswSnmpConfig newSnmpConfig) {

        if (oldSnmpConfig.getLocation() != null) {
            newSnmpConfig.setLocation(oldSnmpConfig.getLocation());
        }

        if (oldSnmpConfig.getContact() != null) {
            newSnmpConfig.setContact(oldSnmpConfig.getContact());
        }

        if (oldSnmpConfig.getV1v2cEnable() != null) {
            newSnmpConfig.setV1v2cEnable(oldSnmpConfig.getV1v2cEnable());
        }

        if (oldSnmpConfig.getCommunityString() != null) {
            newSnmpConfig.setCommunityString(oldSnmpConfig.getCommunityString());
        }

        if (oldSnmpConfig.getV3Enable() != null) {
            newSnmpConfig.setV3Enable(oldSnmpConfig.getV3Enable());
        }

        if (oldSnmpConfig.getUsername() != null) {
            newSnmpConfig.setUsername(oldSnmpConfig.getUsername());
        }

        if (oldSnmpConfig.getPassword() != null) {
            newSnmpConfig.setPassword(oldSnmpConfig.getPassword());
        }

        return newSnmpConfig;
    }
}
