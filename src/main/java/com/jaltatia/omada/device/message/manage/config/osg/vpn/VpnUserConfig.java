/*
 * Wraps a list of VPN user entries under the JSON key "users", with a getter, a setter and a
 * toString that prints the list.
 */
package com.jaltatia.omada.device.message.manage.config.osg.vpn;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * vpn 用户列表
 */
public class VpnUserConfig {

    @JsonProperty("users")
    private List<VpnUserEntry> users;

    public List<VpnUserEntry> getUsers() {
        return this.users;
    }

    public void setUsers(List<VpnUserEntry> users) {
        this.users = users;
    }

    public String toString() {
        return "VpnUserConfig(users=" + this.getUsers() + ")";
    }
}
