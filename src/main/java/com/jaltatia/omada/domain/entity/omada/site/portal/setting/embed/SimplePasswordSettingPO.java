/*
 * The setter stores the output of AesUtil.encryptString and the getter returns
 * AesUtil.decryptString of the stored value, so the document field holds only the encrypted form;
 * toString prints asterisks instead of the value.
 */
package com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed;

import com.jaltatia.omada.common.util.crypto.AesUtil;

import org.springframework.data.mongodb.core.mapping.Field;

public class SimplePasswordSettingPO {
    @Field("password")
    private String password;

    public String getPassword() {
        return AesUtil.decryptString(this.password);
    }

    public void setPassword(String password) {
        this.password = AesUtil.encryptString(password);
    }

    @Override
    public String toString() {
        return "SimplePasswordSettingPO(password=" + "******" + ")";
    }
}
