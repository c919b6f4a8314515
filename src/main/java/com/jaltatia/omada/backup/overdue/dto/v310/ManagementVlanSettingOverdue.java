/*
 * Holds one site's management VLAN setting, namely whether it is enabled and which VLAN id it
 * uses, with a record id and a key fixed from BackupKey.KEY_MVLAN. Only the key has a starting
 * value, so the Integer and Boolean fields read as null until written from outside the class.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import com.jaltatia.omada.backup.overdue.key.BackupKey;

public class ManagementVlanSettingOverdue {

    private String id;
    
    private Integer managementVlanId;
    
    private Boolean managementVlanEnable;

    private String site;
    
    private String key;

    {
        // Set in the instance initializer, so every new object starts with this key before any
        // constructor body runs.
        key = BackupKey.KEY_MVLAN.getValue();
    }

    public String getId() {
        return id;
    }

    public Integer getManagementVlanId() {
        return managementVlanId;
    }

    public Boolean getManagementVlanEnable() {
        return managementVlanEnable;
    }

    public String getSite() {
        return site;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "ManagementVlanSettingOverdue(id=" + this.getId() + ", managementVlanId=" + this.getManagementVlanId() + ", managementVlanEnable=" + this.getManagementVlanEnable() + ", site=" + this.getSite() + ", key=" + this.getKey() + ")";
    }
}
