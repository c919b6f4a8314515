/*
 * Mutable holder for version, software version, platform, backup time and backup level, with
 * setters, getters and a toString that prints all five through the getters.
 */
package com.jaltatia.omada.service.bo;

public class MainInfoDTO {

    private String ver;

    private String softVer;

    private String platform;

    /**
     * Boxed Long, so it may be null, and toString then prints null rather than failing.
     */
    private Long backupTime;

    private String backupLevel;

    @Override
    public String toString() {
        return "MainInfoDTO(ver=" + getVer() + ", softVer=" + getSoftVer() + ", platform=" + getPlatform() + ", backupTime=" + getBackupTime() + ", backupLevel=" + getBackupLevel() + ")";
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setSoftVer(String softVer) {
        this.softVer = softVer;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setBackupTime(Long backupTime) {
        this.backupTime = backupTime;
    }

    public void setBackupLevel(String backupLevel) {
        this.backupLevel = backupLevel;
    }

    public String getVer() {
        return ver;
    }

    public String getSoftVer() {
        return softVer;
    }

    public String getPlatform() {
        return platform;
    }

    public Long getBackupTime() {
        return backupTime;
    }

    public String getBackupLevel() {
        return backupLevel;
    }
}
