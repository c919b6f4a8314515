/*
 * Wraps a list of VpnBO entries that Jackson maps to and from the JSON key vpn rather than the
 * Java field name vpnBO.
 */
package com.jaltatia.omada.service.bo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class VpnFiltersBO {

    @JsonProperty("vpn")
    private List<VpnBO> vpnBO;

    public List<VpnBO> getVpnBO() {
        return vpnBO;
    }

    public void setVpnBO(List<VpnBO> vpnBO) {
        this.vpnBO = vpnBO;
    }

    @Override
    public String toString() {
        return "VpnFiltersBO(vpnBO=" + getVpnBO() + ")";
    }
}
