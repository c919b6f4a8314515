/*
 * Carries an AP's per-LAN-port VLAN bindings plus an AP-wide local VLAN switch and ID. The
 * constructor starts with no entry list, local VLAN off and ID 1, and only the entry list has a
 * setter here.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.apemberd;

import java.util.List;

/**
 * ap 关联vlan信息
 */
public class BindVlanOverdue {
    private List<BindVlansEntryOverdue> bindVlansEntries;

    public BindVlanOverdue() {
        // Null rather than an empty list, so getBindVlansEntries returns null until the setter is
        // called.
        this.bindVlansEntries = null;
        this.localVlanEnable = false;
        this.localVlanId = 1;
    }

    /**
     * ap id
     */
    private String apId;
    /**
     * 是否开启本地vlan
     */
    private boolean localVlanEnable;


    /**
     * 本地vlan id
     */
    private Integer localVlanId;

    @Override
    public String toString() {
        // Prints only apId, so the entries and local VLAN fields do not appear.
        return "BindVlan[" +
                "apId='" + apId + '\'' +
                ']';
    }

    public List<BindVlansEntryOverdue> getBindVlansEntries() {
        return bindVlansEntries;
    }

    public void setBindVlansEntries(List<BindVlansEntryOverdue> bindVlansEntries) {
        this.bindVlansEntries = bindVlansEntries;
    }

    public boolean isLocalVlanEnable() {
        return localVlanEnable;
    }


    public Integer getLocalVlanId() {
        return localVlanId;
    }


    public String getApId() {
        return apId;
    }



}
