/*
 * Holds RADIUS accounting settings with defaults applied at construction: accounting and interim
 * updates off, and an interim interval of 600. The server IP and password are encrypted by their
 * setters and decrypted by their getters. The fields therefore carry ciphertext, while the
 * getters, and the validation patterns attached to them, see plaintext. The remaining values are
 * exposed only through getters.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import com.jaltatia.omada.common.util.crypto.AesUtil;

import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.Range;

/**
 * Radius Accounting设置
 */
public class RadiusAccountingSettingOverdue{


    /**
     * 是否开启计费
     */
    private Boolean radiusAcctEnable = false;

    /**
     * Radius服务器IP
     */
    private String radiusAcctServerIp;

    /**
     * Radius服务器计费端口
     */
    @Range(min = 0, max = 65535, message = "Value of Radius Accounting Port is form 0 to 65535.")
    private Integer radiusAcctPort;
    /**
     * Radius服务器计费密码
     */
    private String radiusAcctPassword;
    /**
     * 是否开启更新
     */
    private Boolean interimUpdateEnable = false;
    /**
     * Interim更新时间
     */
    @Range(min = 60, max = 86400, message = "Value of Interim Update Interval is form 60 to 86400.")
    private Long interimUpdateInterval = 600L;

    /**
     * Unboxes the field to a primitive. It starts as false, so this returns false rather than
     * throwing unless something stores null in it.
     */
    public boolean isRadiusAcctEnable() {
        return radiusAcctEnable;
    }


    /**
     * Same rule as the other server IP checks: empty, or a dotted quad with each octet from 0 to
     * 255, tested on the decrypted address.
     */
    @Pattern(regexp = "^$|\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b", message = "Value of Radius Accounting Server Ip should be correct ip address.")
    public String getRadiusAcctServerIp() {
        return AesUtil.decryptString(radiusAcctServerIp);
    }

    public void setRadiusAcctServerIp(String radiusAcctServerIp) {
        this.radiusAcctServerIp = AesUtil.encryptString(radiusAcctServerIp);
    }

    /**
     * Accepts an empty string or 1 to 128 characters of any kind except line terminators. A null
     * value is not checked.
     */
    @Pattern(regexp = "^$|.{1,128}", message = "Length of Radius Accounting Password is from 1 to 128.")
    public String getRadiusAcctPassword() {
        return AesUtil.decryptString(radiusAcctPassword);
    }

    public void setRadiusAcctPassword(String radiusAcctPassword) {
        this.radiusAcctPassword = AesUtil.encryptString(radiusAcctPassword);
    }

    public Integer getRadiusAcctPort() {
        return radiusAcctPort;
    }

    /**
     * Unboxes the field, which starts as false, so a fresh object reports interim updates as off.
     */
    public boolean isInterimUpdateEnable() {
        return interimUpdateEnable;
    }

    public Long getInterimUpdateInterval() {
        return interimUpdateInterval;
    }

    /**
     * Prints the raw fields, so the IP and password appear as stored after encryption, not as the
     * getters return them.
     */
    @Override
    public String toString() {
        return "PortalSetting{" +
                ", radiusAcctEnable=" + radiusAcctEnable +
                ", radiusAcctServerIp=" + radiusAcctServerIp +
                ", radiusAcctPassword=" + radiusAcctPassword +
                ", radiusAcctPort=" + radiusAcctPort +
                ", interimUpdateEnable=" + interimUpdateEnable +
                ", interimUpdateInterval=" + interimUpdateInterval +
                '}';
    }
}
