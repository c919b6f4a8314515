/*
 * Carries one VPN tunnel record, made up of a VPN id, a user id and a terminate value, mapped to
 * JSON by Jackson with the VPN id written under the name "id". Instances are built through the
 * nested builder, whose build() passes the three collected values to the package-private
 * constructor, and setters can change them afterwards. No null exclusion is set, so unset values
 * are written as null.
 */
package com.jaltatia.omada.device.message.manage.config.osg.vpn;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VpnTunnelEntry {

    @JsonProperty("id")
    private Integer vpnId;

    @JsonProperty("userId")
    private Integer userId;

    @JsonProperty("terminate")
    private Integer terminate;

    /**
     * Reached from the builder or from code in this package; the arguments are stored exactly as
     * given, nulls included.
     */
    VpnTunnelEntry(Integer vpnId, Integer userId, Integer terminate) {
        this.vpnId = vpnId;
        this.userId = userId;
        this.terminate = terminate;
    }

    public static VpnTunnelEntryBuilder builder() {
        return new VpnTunnelEntryBuilder();
    }

    public Integer getVpnId() {
        return vpnId;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getTerminate() {
        return terminate;
    }

    public void setVpnId(Integer vpnId) {
        this.vpnId = vpnId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setTerminate(Integer terminate) {
        this.terminate = terminate;
    }

    @Override
    public String toString() {
        return "VpnTunnelEntry(vpnId=" + this.getVpnId() + ", userId=" + this.getUserId() + ", terminate=" + this.getTerminate() + ")";
    }

    public static class VpnTunnelEntryBuilder {
        private Integer vpnId;
        private Integer userId;
        private Integer terminate;

        VpnTunnelEntryBuilder() {
        }

        public VpnTunnelEntryBuilder vpnId(Integer vpnId) {
            this.vpnId = vpnId;
            return this;
        }

        public VpnTunnelEntryBuilder userId(Integer userId) {
            this.userId = userId;
            return this;
        }

        public VpnTunnelEntryBuilder terminate(Integer terminate) {
            this.terminate = terminate;
            return this;
        }

        /**
         * Each call makes a new entry from the builder's current values, so one builder can
         * produce several entries, and any value never set stays null.
         */
        public VpnTunnelEntry build() {
            return new VpnTunnelEntry(vpnId, userId, terminate);
        }

        public String toString() {
            return "VpnTunnelEntry.VpnTunnelEntryBuilder(vpnId=" + this.vpnId + ", userId=" + this.userId + ", terminate=" + this.terminate + ")";
        }
    }
}
