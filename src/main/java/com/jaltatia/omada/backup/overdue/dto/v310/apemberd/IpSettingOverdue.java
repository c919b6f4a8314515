/*
 * Holds an AP's IP addressing in one of two modes chosen by the constructor. "static" fills the
 * configured address, mask, gateway and DNS servers, while "dhcp" fills only the fallback fields.
 * Each constructor leaves the other mode's fields null, so code branching on getMode finds the
 * other group empty.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.apemberd;

/**
 * ap ip信息
 */
public class IpSettingOverdue {
    private String mode;
    private String configIp;
    private String configMask;
    private String configGate;
    private String preferredDNS;
    private String alternateDNS;

    private boolean fallback;
    private String fallbackIp;
    private String fallbackMask;
    private String fallbackGate;

    /**
     * Default is DHCP with fallback on, the built-in fallback address and mask, and an empty
     * rather than null gateway; the static fields stay null.
     */
    public IpSettingOverdue() {

        this.mode = "dhcp";
        fallback = true;
        fallbackIp = "192.168.0.254";
        fallbackMask = "255.255.255.0";
        fallbackGate = "";
    }


    /**
     * Static mode: fallback is forced off and its three fields are set to null.
     */
    public IpSettingOverdue(String configIp, String configMask, String configGate, String preferredDNS, String alternateDNS) {
        this.mode = "static";
        this.configIp = configIp;
        this.configMask = configMask;
        this.configGate = configGate;
        this.preferredDNS = preferredDNS;
        this.alternateDNS = alternateDNS;

        this.fallback = false;
        this.fallbackIp = null;
        this.fallbackMask = null;
        this.fallbackGate = null;
    }

    /**
     * DHCP mode with a fallback chosen by the caller.
     */
    public IpSettingOverdue(boolean fallback, String fallbackIp, String fallbackMask, String fallbackGate) {
        this.mode = "dhcp";

        this.fallback = fallback;
        // Fallback values are kept only when fallback is on; for example fallback=false with any
        // address, mask and gateway stores three nulls.
        if (fallback) {
            this.fallbackIp = fallbackIp;
            this.fallbackMask = fallbackMask;
            this.fallbackGate = fallbackGate;
        } else {
            this.fallbackIp = null;
            this.fallbackMask = null;
            this.fallbackGate = null;
        }

        this.configIp = null;
        this.configMask = null;
        this.configGate = null;
        this.preferredDNS = null;
        this.alternateDNS = null;
    }


    /**
     * ap id
     */
    private String apId;


    @Override
    public String toString() {
        // Builds a fixed label from the fields; fallbackGate and apId are not part of it.
        return "IpSetting [mode=" + mode + ", configIp=" + configIp + ", configMask=" + configMask
                + ", configGate=" + configGate + ", fallback=" + fallback + ", fallbackIp=" + fallbackIp
                + ", fallbackIp=" + fallbackIp + "], fallbackMask=" + fallbackMask + ", preferredDNS="
                + preferredDNS + "], alternateDNS=" + alternateDNS + "]";
    }

    public String getMode() {
        return mode;
    }

    public String getConfigIp() {
        return configIp;
    }

    public String getConfigMask() {
        return configMask;
    }

    public String getConfigGate() {
        return configGate;
    }

    public String getPreferredDNS() {
        return preferredDNS;
    }

    public String getAlternateDNS() {
        return alternateDNS;
    }

    public boolean isFallback() {
        return fallback;
    }

    public String getFallbackIp() {
        return fallbackIp;
    }

    public String getFallbackMask() {
        return fallbackMask;
    }

    public String getFallbackGate() {
        return fallbackGate;
    }


    public String getApId() {
        return apId;
    }

}
