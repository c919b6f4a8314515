/*
 * Holds the user account setting for a backup and tags it with the user-account backup key at
 * construction. The user name and password are plain in memory and encrypted on the way out
 * through their getters, while private setters decrypt input. compUserName and compPassword return
 * the plain values. Having no get prefix, they are not exposed as bean properties.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import com.jaltatia.omada.backup.overdue.key.BackupKey;
import com.jaltatia.omada.common.util.crypto.AesUtil;

public class UserAccountSettingOverdue {

    private String id;
    private String userName;
    private String password;
    private String oldName;
    private String oldPassword;
    private String site;
    /**
     * Set once at construction from the backup key enum. No setter exists.
     */
    private String key = BackupKey.KEY_USER_ACCOUNT.getValue();

    public String getKey() {
        return key;
    }

    public String getSite() {
        return site;
    }

    public String getId() {
        return id;
    }

    public String getUserName() {
        return AesUtil.encryptString(userName);
    }

    private void setUserName(String userName) {
        this.userName = AesUtil.decryptString(userName);
    }

    public String getPassword() {
        return AesUtil.encryptString(password);
    }

    private void setPassword(String password) {
        this.password = AesUtil.decryptString(password);
    }

    /**
     * Plain counterpart of getUserName, for comparisons that need the decrypted value.
     */
    public String compUserName() {
        return userName;
    }

    public String compPassword() {
        return password;
    }

    public String getOldName() {
        return oldName;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    @Override
    public String toString() {
        // Masks the password but prints the plain user name.
        return "UserAccountSetting [id=" + id + ", userName=" + userName + ", password=******]";
    }
}
