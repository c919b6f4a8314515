/*
 * Keeps a site's device login name and password in the sitesetting collection under key
 * "deviceAccount". Each value is encrypted with AesUtil in its setter and decrypted in its getter.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

import com.jaltatia.omada.common.util.crypto.AesUtil;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "sitesetting")
@TypeAlias("deviceAccount")
public class DeviceAccountSettingDO extends AbstractSiteSettingDO {

    /**
     * Spring Data maps fields directly, so these fields hold and persist the encrypted text, and
     * only the accessors see plain values.
     */
    @Field("username")
    private String username;

    @Field("password")
    private String password;

    public DeviceAccountSettingDO() {
        this.key = "deviceAccount";
    }

    public String getUsername() {
        return AesUtil.decryptString(username);
    }

    public void setUsername(String username) {
        this.username = AesUtil.encryptString(username);
    }

    public String getPassword() {
        return AesUtil.decryptString(password);
    }

    public void setPassword(String password) {
        this.password = AesUtil.encryptString(password);
    }
}
