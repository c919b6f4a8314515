/*
 * Holds MAC-based RADIUS authentication settings: enable flag, server address, port, password, MAC
 * format code and a no-password flag. The IP and password are stored encrypted through private
 * setters and read back decrypted by getters, so their validation patterns check plaintext. A
 * private converter copies everything into a RadiusMacAuthCOverdue.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import com.jaltatia.omada.common.util.crypto.AesUtil;

import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.Range;

/**
 * mac认证
 */
public class RadiusMacAuthOverdue {
    /**
     * 是否开启MAC RADIUS认证
     */
    private Boolean radiusMacAuthEnable;

    /**
     * Radius服务器IP
     */
    private String authServerIp;
    /**
     * Radius服务器认证端口
     */
    @Range(min = 0, max = 65535, message = "Value of MAC Authentication Radius Port is form 0 to 65535.")
    private Integer authServerPort;
    /**
     * Radius服务器认证密码
     */
    private String authServerPassword;
    /**
     * MAC格式
     */
    @Range(min = 0, max = 5, message = "Invalid MAC Address format.")
    private Integer macFormat;
    /**
     * 是否免密码
     */
    private Boolean emptyPassword;

    public Boolean getRadiusMacAuthEnable() {
        return radiusMacAuthEnable;
    }

    /**
     * Same empty-or-dotted-quad rule as the other RADIUS server IP checks, applied to the
     * decrypted address.
     */
    @Pattern(regexp = "^$|\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b", message = "Value of MAC Authentication Radius Server Ip should be correct ip address.")
    public String getAuthServerIp() {
        return AesUtil.decryptString(authServerIp);
    }

    /**
     * Private, so only code inside this class can store an IP, and every stored value goes through
     * encryption.
     */
    private void setAuthServerIp(String authServerIp) {
        this.authServerIp = AesUtil.encryptString(authServerIp);
    }

    public Integer getAuthServerPort() {
        return authServerPort;
    }

    /**
     * Requires 1 to 128 characters between '!' and '~'. Spaces and an empty string fail, and null
     * is not checked.
     */
    @Pattern(regexp = "^[\\041-\\0176]{1,128}$", message = "RADIUS password should be 1~128 visible ASCII characters.")
    public String getAuthServerPassword() {
        return AesUtil.decryptString(authServerPassword);
    }

    private void setAuthServerPassword(String authServerPassword) {
        this.authServerPassword = AesUtil.encryptString(authServerPassword);
    }

    /**
     * Returns the raw code, which the field constraint limits to 0..5 when validated; null passes.
     */
    public Integer getMacFormat() {
        return macFormat;
    }

    public Boolean getEmptyPassword() {
        return emptyPassword;
    }

    /**
     * Null enable and empty-password flags become false through Boolean.TRUE.equals. The MAC
     * format code and port are copied unchanged and may be null.
     */
    private RadiusMacAuthCOverdue toRadiusMacAuthC() {
        RadiusMacAuthCOverdue radiusMacAuthC = new RadiusMacAuthCOverdue();
        radiusMacAuthC.setEnable(Boolean.TRUE.equals(getRadiusMacAuthEnable()));
        radiusMacAuthC.setIp(getAuthServerIp());
        radiusMacAuthC.setPort(getAuthServerPort());
        radiusMacAuthC.setPwd(getAuthServerPassword());
        radiusMacAuthC.setMacFmt(getMacFormat());
        radiusMacAuthC.setEmptyPwd(Boolean.TRUE.equals(getEmptyPassword()));
        return radiusMacAuthC;
    }
}
