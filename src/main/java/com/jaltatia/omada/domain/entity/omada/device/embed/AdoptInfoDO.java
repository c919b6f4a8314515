/*
 * Keeps adoption credentials where both username and password pass through AesUtil.encryptString
 * on set and AesUtil.decryptString on get.
 */
package com.jaltatia.omada.domain.entity.omada.device.embed;

import com.jaltatia.omada.common.util.crypto.AesUtil;

public class AdoptInfoDO {

    private String username;

    private String password;

    public AdoptInfoDO() {
    }

    /**
     * Goes through the setters so both values are encrypted from the start rather than stored raw.
     */
    public AdoptInfoDO(String username, String password) {
        this.setUsername(username);
        this.setPassword(password);
    }

    public String getUsername() {
        return AesUtil.decryptString(this.username);
    }

    public void setUsername(String username) {
        this.username = AesUtil.encryptString(username);
    }

    public String getPassword() {
        return AesUtil.decryptString(this.password);
    }

    public void setPassword(String password) {
        this.password = AesUtil.encryptString(password);
    }

    /**
     * Unlike the password, the username is decrypted through its getter and printed in full.
     */
    @Override
    public String toString() {
        // the password is masked so it does not end up in logs
        return "AdoptInfoDO(" +
                "username=" + getUsername() +
                ", password=" + (this.password == null ? null : "******") +
                ")";
    }
}
