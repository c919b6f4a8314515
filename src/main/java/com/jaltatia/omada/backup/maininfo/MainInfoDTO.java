/*
 * Holds the main-info header of a backup file as bound from JSON through its setters: database
 * version, software version, platform, backup time and backup level. The restore unit checks ver
 * for compatibility and backupLevel against the expected target, then copies ver and softVer out
 * for the caller.
 */
package com.jaltatia.omada.backup.maininfo;

public class MainInfoDTO {

    private String ver;
    private String softVer;
    private String platform;
    /**
     * Boxed so that a missing backupTime stays null instead of 0.
     */
    private Long backupTime;
    private String backupLevel;

    @Override
    public String toString() {
        return "MainInfoDTO(ver=" + this.getVer() + ", softVer=" + this.getSoftVer() + ", platform=" + this.getPlatform() + ", backupTime=" + this.getBackupTime() + ", backupLevel=" + this.getBackupLevel() + ")";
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
        return this.ver;
    }

    public String getSoftVer() {
        return this.softVer;
    }

    public String getPlatform() {
        return this.platform;
    }

    public Long getBackupTime() {
        return this.backupTime;
    }

    public String getBackupLevel() {
        return this.backupLevel;
    }
}
