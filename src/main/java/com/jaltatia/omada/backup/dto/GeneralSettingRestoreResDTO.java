/*
 * Carries the outcome of restoring general settings: whether the web ports changed, plus the HTTP
 * and HTTPS management port numbers. The flag starts false and both ports default to 0 until set.
 */
package com.jaltatia.omada.backup.dto;

public class GeneralSettingRestoreResDTO {

    private boolean webPortModified = false;
    private int manageHttpPort;
    private int manageHttpsPort;

    public boolean isWebPortModified() {
        return webPortModified;
    }

    public int getManageHttpPort() {
        return manageHttpPort;
    }

    public int getManageHttpsPort() {
        return manageHttpsPort;
    }

    public void setWebPortModified(boolean webPortModified) {
        this.webPortModified = webPortModified;
    }

    public void setManageHttpPort(int manageHttpPort) {
        this.manageHttpPort = manageHttpPort;
    }

    public void setManageHttpsPort(int manageHttpsPort) {
        this.manageHttpsPort = manageHttpsPort;
    }
}
