/*
 * Carries a PPTP server's settings to and from JSON through Jackson, extending BaseVpn with the
 * mppeenc value, local network and local binding id lists, the ippool string and a per-server user
 * list. Null fields are left out of the output, and properties are written in the listed order,
 * with names not declared in this class placed first. Equality and hashing are computed by
 * reflection over the fields. clone gives a copy whose lists and users are not shared with the
 * original.
 */
package com.jaltatia.omada.device.message.manage.config.osg.vpn;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * pptp 服务器公共参数，相对于BaseVpn增加了加密位置，出境结点位置，登录用户列表
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"id", "operation", "enable", "name", "mppeenc", "local_network", "local_binding", "ippool", "users"})
public class ServerPPTPEntry extends BaseVpn {

    @JsonProperty("mppeenc")
    private Integer mppeenc;

    @JsonProperty("local_network")
    private List<Integer> localNetwork;

    @JsonProperty("local_binding")
    private List<Integer> localBinding;

    @JsonProperty("ippool")
    private String ippool;

    // 该字段已不使用，统一放到用户账号列表
    @Deprecated
    @JsonProperty("users")
    private List<VpnUserEntry> users;

    @Override
    public int hashCode() {
        // Reflection hashing reads every non-transient field, including those of parent classes,
        // so a new field joins the hash without editing this method; it must stay on the same
        // mechanism as equals below.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Returns false for null or an unrelated class, and compares lists element by element in
        // order, so local network ids [1, 2] and [2, 1] make two entries unequal.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public Object clone() {
        ServerPPTPEntry pptp = (ServerPPTPEntry) super.clone();
        // Each non-null list is replaced with a new ArrayList of the same elements, so adding or
        // removing ids on the clone leaves the original's lists unchanged; a null list stays null.
        if (pptp.getLocalNetwork() != null) {
            pptp.setLocalNetwork(new ArrayList<>(pptp.getLocalNetwork()));
        }
        if (pptp.getLocalBinding() != null) {
            pptp.setLocalBinding(new ArrayList<>(pptp.getLocalBinding()));
        }
        if (pptp.getUsers() != null) {
            // Every user is cloned into a new list sized to the old one, so editing a user on the
            // copy does not reach the original.
            List<VpnUserEntry> users = new ArrayList<>(pptp.getUsers().size());
            for (VpnUserEntry user : pptp.getUsers()) {
                users.add((VpnUserEntry) user.clone());
            }
            pptp.setUsers(users);
        }
        return pptp;
    }

    public Integer getMppeenc() {
        return mppeenc;
    }

    public List<Integer> getLocalNetwork() {
        return localNetwork;
    }

    public List<Integer> getLocalBinding() {
        return localBinding;
    }

    public String getIppool() {
        return ippool;
    }

    @Deprecated
    public List<VpnUserEntry> getUsers() {
        return users;
    }

    public void setMppeenc(Integer mppeenc) {
        this.mppeenc = mppeenc;
    }

    public void setLocalNetwork(List<Integer> localNetwork) {
        this.localNetwork = localNetwork;
    }

    public void setLocalBinding(List<Integer> localBinding) {
        this.localBinding = localBinding;
    }

    public void setIppool(String ippool) {
        this.ippool = ippool;
    }

    @Deprecated
    public void setUsers(List<VpnUserEntry> users) {
        this.users = users;
    }

}
