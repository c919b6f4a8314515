/*
 * Merges SNMP configs field by field: each non-null field of the new config overwrites the same
 * field of the old config, and the old config object is returned. is5GSetting always answers
 * false.
 */
package com.jaltatia.omada.device.monitor.manage.message.setting.eap.mergeable;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.config.eap.EapSnmpConfig;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;

@KeepClassNameAndSetter
public class EapSnmpCommand extends MergeableBaseCommand<EapSnmpConfig> {

    @Override
    protected boolean is5GSetting(EapSettingType settingType, EapSnmpConfig oldContent) {
        return false;
    }

    @Override
    protected EapSnmpConfig mergeContent(EapSnmpConfig newContent, EapSnmpConfig oldContent) {
        return mergeSnmp(newContent, oldContent);
    }

    /**
     * Static, and it changes oldContent in place while only reading newContent.
     */
    private static EapSnmpConfig mergeSnmp(EapSnmpConfig newContent, EapSnmpConfig oldContent) {
        // Null in the new config means the field is unchanged, so a merge can never clear a field
        // back to null. For example, old location A and contact B merged with new location C and a
        // null contact give location C and contact B.
        if (newContent.getLocation() != null) {
            oldContent.setLocation(newContent.getLocation());
        }
        if (newContent.getContact() != null) {
            oldContent.setContact(newContent.getContact());
        }
        if (newContent.getV1v2cEnable() != null) {
            oldContent.setV1v2cEnable(newContent.getV1v2cEnable());
        }
        if (newContent.getCommunityString() != null) {
            oldContent.setCommunityString(newContent.getCommunityString());
        }
        if (newContent.getV3Enable() != null) {
            oldContent.setV3Enable(newContent.getV3Enable());
        }
        if (newContent.getUsername() != null) {
            oldContent.setUsername(newContent.getUsername());
        }
        // The password follows the same rule: a null new password keeps the old one.
        if (newContent.getPassword() != null) {
            oldContent.setPassword(newContent.getPassword());
        }
        return oldContent;
    }
}
