/*
 * Holds the account used to take over an AP, keeping username and password only in the form
 * AesUtil.encryptString returns. Values enter through the two-argument constructor, which passes
 * each through a private encrypting setter, and leave decrypted through getUsername and
 * getPassword.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.apemberd;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.jaltatia.omada.common.util.crypto.AesUtil;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Ap 接管账号信息，账号和密码加密存储
 */
public class AdoptInfoOverdue {
    private String username;
    private String password;

    public String getUsername() {
        return AesUtil.decryptString(this.username);
    }

    private void setUsername(String username) {
        this.username = AesUtil.encryptString(username);
    }

    public String getPassword() {
        return AesUtil.decryptString(this.password);
    }

    private void setPassword(String password) {
        this.password = AesUtil.encryptString(password);
    }

    public AdoptInfoOverdue() {
    }

    public AdoptInfoOverdue(String username, String password) {
        this.setUsername(username);
        this.setPassword(password);
    }

    @Override
    public String toString() {
        // Reflection prints the stored fields, so the text shows the encrypted values.
        return ToStringBuilder.reflectionToString(this);
    }

    @JsonIgnore
    public String getPlainUserName() {
        // Returns the stored string with no decryption step, and @JsonIgnore keeps it out of JSON.
        return this.username ;
    }

    @JsonIgnore
    public String getPlainPassword() {
        return this.password ;
    }


}
