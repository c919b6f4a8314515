/*
 * Mutable holder of one VPN user entry's ten fields, with plain getters and setters and no
 * validation or derivation between them. The two list fields are stored and returned by reference.
 * Changes a caller makes to a list after setting it, or to one returned by a getter, therefore
 * show in this object. toString concatenates every field in declaration order.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.IPSubnetsVO;

import java.util.List;

public class VPNUserVO {
    private String id;

    private Integer entryId;

    private String site;

    private String username;

    private String password;

    private Integer clientMode;

    private Integer maxConnections;

    /**
     * Elements are IPSubnetsVO objects, and toString prints them through the list's own toString.
     */
    private List<IPSubnetsVO> userRemoteSubnets;

    /**
     * Kept as a list of strings beside the single serverNames string, and no method here keeps the
     * two in step.
     */
    private List<String> servers;

    private String serverNames;

    public String getId() {
        return this.id;
    }

    public Integer getEntryId() {
        return this.entryId;
    }

    public String getSite() {
        return this.site;
    }

    public String getUsername() {
        return this.username;
    }

    public String getPassword() {
        return this.password;
    }

    public Integer getClientMode() {
        return this.clientMode;
    }

    public Integer getMaxConnections() {
        return this.maxConnections;
    }

    public List<IPSubnetsVO> getUserRemoteSubnets() {
        return this.userRemoteSubnets;
    }

    public List<String> getServers() {
        return this.servers;
    }

    public String getServerNames() {
        return this.serverNames;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setEntryId(Integer entryId) {
        this.entryId = entryId;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setClientMode(Integer clientMode) {
        this.clientMode = clientMode;
    }

    public void setMaxConnections(Integer maxConnections) {
        this.maxConnections = maxConnections;
    }

    public void setUserRemoteSubnets(List<IPSubnetsVO> userRemoteSubnets) {
        this.userRemoteSubnets = userRemoteSubnets;
    }

    public void setServers(List<String> servers) {
        this.servers = servers;
    }

    public void setServerNames(String serverNames) {
        this.serverNames = serverNames;
    }

    @Override
    public String toString() {
        // Every field, lists included, is rendered by string concatenation, so a null value prints
        // as null and a list uses its own toString.
        return "VPNUserVO(id=" + this.getId() + ", entryId=" + this.getEntryId() + ", site=" + this.getSite() + ", username=" + this.getUsername() + ", password=" + this.getPassword() + ", clientMode=" + this.getClientMode() + ", maxConnections=" + this.getMaxConnections() + ", userRemoteSubnets=" + this.getUserRemoteSubnets() + ", servers=" + this.getServers() + ", serverNames=" + this.getServerNames() + ")";
    }
}
