/*
 * Holds a set of RADIUS MAC authentication settings as nullable fields with plain getters and
 * setters: an enable flag, server IP, port, password, an integer MAC format code and an
 * empty-password flag. It has no validation and no logic.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

public class RadiusMacAuthVO {
    /**
     * Every field uses a boxed type, so it stays null until set. Unboxing a null Boolean or
     * Integer from these getters into a primitive throws NullPointerException.
     */
    private Boolean radiusMacAuthEnable;
    private String authServerIp;
    private Integer authServerPort;
    /**
     * No toString is overridden, so the inherited Object.toString prints only the class name and
     * hash code, and this value does not appear in it.
     */
    private String authServerPassword;
    private Integer macFormat;
    private Boolean emptyPassword;
    public Boolean getRadiusMacAuthEnable() {
        return radiusMacAuthEnable;
    }

    public void setRadiusMacAuthEnable(Boolean radiusMacAuthEnable) {
        this.radiusMacAuthEnable = radiusMacAuthEnable;
    }

    public String getAuthServerIp() {
        return authServerIp;
    }

    public void setAuthServerIp(String authServerIp) {
        this.authServerIp = authServerIp;
    }

    public Integer getAuthServerPort() {
        return authServerPort;
    }

    public void setAuthServerPort(Integer authServerPort) {
        this.authServerPort = authServerPort;
    }

    public String getAuthServerPassword() {
        return authServerPassword;
    }

    public void setAuthServerPassword(String authServerPassword) {
        this.authServerPassword = authServerPassword;
    }

    public Integer getMacFormat() {
        return macFormat;
    }

    public void setMacFormat(Integer macFormat) {
        this.macFormat = macFormat;
    }

    public Boolean getEmptyPassword() {
        return emptyPassword;
    }

    public void setEmptyPassword(Boolean emptyPassword) {
        this.emptyPassword = emptyPassword;
    }
}
