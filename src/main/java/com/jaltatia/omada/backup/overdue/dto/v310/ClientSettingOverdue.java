/*
 * Read-only holder of a client's MAC, name, site, block flag, nested rate limit setting and
 * last-seen value, printed by a fixed-format toString that includes the nested setting's
 * reflective output.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

public class ClientSettingOverdue {
    private String mac;
    private String name;
    private String site;
    /**
     * Boxed Boolean, so a client may have no block state at all, which reads as null.
     */
    private Boolean isBlock;
    private ClientRateLimitSettingOverdue clientRateLimitSetting;
    private Long lastSeen;

    /**
     * Private, so only code inside this class can assign lastSeen through it.
     */
    private void setLastSeen(Long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public String getSite() {
        return site;
    }

    public Boolean getIsBlock() {
        return isBlock;
    }

    public ClientRateLimitSettingOverdue getClientRateLimitSetting() {
        return clientRateLimitSetting;
    }

    public Long getLastSeen() {
        return lastSeen;
    }

    @Override
    public String toString() {
        return "ClientSettingOverdue(mac=" + this.getMac() + ", name=" + this.getName() + ", site=" + this.getSite() + ", isBlock=" + this.getIsBlock() + ", clientRateLimitSetting=" + this.getClientRateLimitSetting() + ", lastSeen=" + this.getLastSeen() + ")";
    }
}
