/*
 * Carries two Integer option values, one for a DHCP server and one for a DHCP relay, and has no
 * mapping annotations. The two-argument constructor takes the server value first and the relay
 * value second. The no-argument constructor leaves both null.
 */
package com.jaltatia.omada.domain.entity.omada.device.osw;

public class OswNetworkOptDTO {
    private Integer dhcpServerOpt;
    private Integer dhcpRelayOpt;

    public Integer getDhcpServerOpt() {
        return dhcpServerOpt;
    }

    public Integer getDhcpRelayOpt() {
        return dhcpRelayOpt;
    }

    public void setDhcpServerOpt(Integer dhcpServerOpt) {
        this.dhcpServerOpt = dhcpServerOpt;
    }

    public void setDhcpRelayOpt(Integer dhcpRelayOpt) {
        this.dhcpRelayOpt = dhcpRelayOpt;
    }

    @Override
    public String toString() {
        return "OswNetworkOptDTO(dhcpServerOpt=" + this.getDhcpServerOpt() + ", dhcpRelayOpt=" + this.getDhcpRelayOpt() + ")";
    }

    /**
     * Both parameters are Integer, so swapped arguments still compile; the server value must come
     * before the relay value.
     */
    public OswNetworkOptDTO(Integer dhcpServerOpt, Integer dhcpRelayOpt) {
        this.dhcpServerOpt = dhcpServerOpt;
        this.dhcpRelayOpt = dhcpRelayOpt;
    }

    public OswNetworkOptDTO() {
    }

}
