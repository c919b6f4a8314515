/*
 * Describes one VPN user account as Jackson-mapped JSON: id, operation, name, password, mode,
 * session limit, remote subnets and server ids. Null fields are omitted, and "servers", which is
 * absent from the listed order, is written after the listed properties. Equality and hashing go
 * through reflection over the fields. clone returns a copy that holds its own remote subnet list.
 */
package com.jaltatia.omada.device.message.manage.config.osg.vpn;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"id", "operation", "name", "password", "mode", "maxsessions", "remotesubnet"})
public class VpnUserEntry extends CommonCloneable {

    @JsonProperty("id")
    private Integer id;

    @JsonProperty("operation")
    private Integer operation;

    @JsonProperty("name")
    private String  name;

    @JsonProperty("password")
    private String  password;

    /* 配置用户使用的协议(openvpn/ipsec/pptp) */
    @JsonProperty("mode")
    private Integer mode;

    @JsonProperty("maxsessions")
    private Integer maxsessions;

    @JsonProperty("remotesubnet")
    private List<String>  remotesubnet;

    // 虚拟服务器ID
    @JsonProperty("servers")
    private List<Integer> servers;

    @Override
    public int hashCode() {
        // Reflection over the fields means a new field enters the hash automatically; keep this
        // and equals on the same mechanism so equal users always hash alike.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Two users are equal only when every field matches, password included, and lists match in
        // order, so remote subnets [a, b] and [b, a] differ.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public Object clone() {
        // The remote subnet list is copied into a new ArrayList, so changes to the clone's list do
        // not reach the original; the strings inside are shared, which is harmless because strings
        // cannot change.
        VpnUserEntry user = (VpnUserEntry) super.clone();
        if (user.getRemotesubnet() != null) {
            user.setRemotesubnet(new ArrayList<>(user.getRemotesubnet()));
        }
        return user;
    }

    public Integer getId() {
        return id;
    }

    public Integer getOperation() {
        return operation;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public Integer getMode() {
        return mode;
    }

    public Integer getMaxsessions() {
        return maxsessions;
    }

    public List<String> getRemotesubnet() {
        return remotesubnet;
    }

    public List<Integer> getServers() {
        return servers;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOperation(Integer operation) {
        this.operation = operation;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public void setMaxsessions(Integer maxsessions) {
        this.maxsessions = maxsessions;
    }

    public void setRemotesubnet(List<String> remotesubnet) {
        this.remotesubnet = remotesubnet;
    }

    public void setServers(List<Integer> servers) {
        this.servers = servers;
    }

}
