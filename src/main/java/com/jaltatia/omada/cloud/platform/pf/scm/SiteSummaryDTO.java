/*
 * Per-site summary row in the site list response: key and name, three capability flags and five
 * counters, each JSON key named by @JsonProperty. Setters return this so buildSiteSummary can
 * chain them. The siteKey and siteName setters reject null with NullPointerException, while flags
 * and counts are primitives that stay false and 0 when never set.
 */
package com.jaltatia.omada.cloud.platform.pf.scm;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.Nonnull;

class SiteSummaryDTO {

    /**
     * Non-null is enforced only by setSiteKey; a fresh instance holds null here until it is
     * called.
     */
    @Nonnull
    @JsonProperty("siteKey")
    private String siteKey;

    @Nonnull
    @JsonProperty("siteName")
    private String siteName;

    /**
     * Set from device counts: wlan needs an access point, wan a gateway, lan a gateway or switch.
     */
    @JsonProperty("wlan")
    private boolean wlan;

    @JsonProperty("wan")
    private boolean wan;

    @JsonProperty("lan")
    private boolean lan;

    /**
     * Counts are int; buildSiteSummary narrows its long counts with plain casts.
     */
    @JsonProperty("alertNum")
    private int alertNum;

    @JsonProperty("totalDeviceNum")
    private int totalDeviceNum;

    @JsonProperty("disconnectedDeviceNum")
    private int disconnectedDeviceNum;

    @JsonProperty("clientNum")
    private int clientNum;

    @JsonProperty("guestNum")
    private int guestNum;

    @Nonnull
    public String getSiteKey() {
        return this.siteKey;
    }

    @Nonnull
    public String getSiteName() {
        return this.siteName;
    }

    public boolean isWlan() {
        return this.wlan;
    }

    public boolean isWan() {
        return this.wan;
    }

    public boolean isLan() {
        return this.lan;
    }

    public int getAlertNum() {
        return this.alertNum;
    }

    public int getTotalDeviceNum() {
        return this.totalDeviceNum;
    }

    public int getDisconnectedDeviceNum() {
        return this.disconnectedDeviceNum;
    }

    public int getClientNum() {
        return this.clientNum;
    }

    public int getGuestNum() {
        return this.guestNum;
    }

    /**
     * The null check comes before assignment, so a rejected call keeps the previous value.
     */
    public SiteSummaryDTO setSiteKey(@Nonnull String siteKey) {
        if (siteKey == null) {
            throw new NullPointerException("siteKey is marked @NonNull but is null");
        } else {
            this.siteKey = siteKey;
            return this;
        }
    }

    /**
     * Same null rule as setSiteKey.
     */
    public SiteSummaryDTO setSiteName(@Nonnull String siteName) {
        if (siteName == null) {
            throw new NullPointerException("siteName is marked @NonNull but is null");
        } else {
            this.siteName = siteName;
            return this;
        }
    }

    public SiteSummaryDTO setWlan(boolean wlan) {
        this.wlan = wlan;
        return this;
    }

    public SiteSummaryDTO setWan(boolean wan) {
        this.wan = wan;
        return this;
    }

    public SiteSummaryDTO setLan(boolean lan) {
        this.lan = lan;
        return this;
    }

    public SiteSummaryDTO setAlertNum(int alertNum) {
        this.alertNum = alertNum;
        return this;
    }

    public SiteSummaryDTO setTotalDeviceNum(int totalDeviceNum) {
        this.totalDeviceNum = totalDeviceNum;
        return this;
    }

    public SiteSummaryDTO setDisconnectedDeviceNum(int disconnectedDeviceNum) {
        this.disconnectedDeviceNum = disconnectedDeviceNum;
        return this;
    }

    public SiteSummaryDTO setClientNum(int clientNum) {
        this.clientNum = clientNum;
        return this;
    }

    public SiteSummaryDTO setGuestNum(int guestNum) {
        this.guestNum = guestNum;
        return this;
    }

    /**
     * String concatenation prints an unset key or name as "null".
     */
    public String toString() {
        return "GetSiteListByPage.SiteSummaryDTO(siteKey=" + this.getSiteKey() + ", siteName=" + this.getSiteName() + ", wlan=" + this.isWlan() + ", wan=" + this.isWan() + ", lan=" + this.isLan() + ", alertNum=" + this.getAlertNum() + ", totalDeviceNum=" + this.getTotalDeviceNum() + ", disconnectedDeviceNum=" + this.getDisconnectedDeviceNum() + ", clientNum=" + this.getClientNum() + ", guestNum=" + this.getGuestNum() + ")";
    }
}
