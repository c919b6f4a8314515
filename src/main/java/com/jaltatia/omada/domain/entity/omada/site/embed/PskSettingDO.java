/*
 * Pre-shared-key security settings embedded in a larger document. The key field holds ciphertext,
 * and its accessors convert to and from plain text through AesUtil.
 */
package com.jaltatia.omada.domain.entity.omada.site.embed;

import com.jaltatia.omada.common.util.crypto.AesUtil;

import lombok.Data;

import org.springframework.data.mongodb.core.mapping.Field;

@Data
public class PskSettingDO {
    @Field("version_psk")
    private Integer versionPsk;

    @Field("encrption_psk")
    private Integer encryptionPsk;

    @Field("gik_rekey_psk_enable")
    private Boolean gikRekeyPskEnable;

    @Field("rekey_psk_interval")
    private Integer rekeyPskInterval;

    @Field("interval_psk_type")
    private Integer intervalPskType;

    @Deprecated
    @Field("security_key")
    private String securityKey;

    @Field("psk_key")
    private String pskKey;

    /**
     * Decrypts on every read. Callers get plain text while the field keeps the encrypted form.
     */
    public String getPskKey() {
        return AesUtil.decryptString(pskKey);
    }

    /**
     * Encrypts before storing, so the field never holds the plain key set here.
     */
    public void setPskKey(String pskKey) {
        this.pskKey = AesUtil.encryptString(pskKey);
    }

}
