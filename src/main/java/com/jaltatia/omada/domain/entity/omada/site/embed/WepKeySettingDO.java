/*
 * Holds a site's WEP settings as an embedded MongoDB document: a key index, a WEP type, and for
 * each of four key slots a key, a format and a type, with Lombok's @Data generating accessors,
 * equals, hashCode and toString. The four wepKeyN accessors are written by hand, so Lombok skips
 * them: each setter runs the value through AesUtil.encryptString before storing it, and each
 * getter runs the stored value through AesUtil.decryptString.
 */
package com.jaltatia.omada.domain.entity.omada.site.embed;

import com.jaltatia.omada.common.util.crypto.AesUtil;

import lombok.Data;
import org.springframework.data.mongodb.core.mapping.Field;

@Data
public class WepKeySettingDO {

    @Field(value = "wep_key_index")
    private Integer wepKeyIndex;

    @Field(value = "wep_type")
    private Integer wepType;

    /**
     * Unlike wepKey1, this deprecated field keeps plain Lombok accessors, so a value set here is
     * stored as given.
     */
    @Deprecated
    @Field(value = "wep_key_value1")
    private String wepKeyValue1;

    /**
     * Holds the output of AesUtil.encryptString, not the key as passed to setWepKey1.
     */
    @Field(value = "wep_key1")
    private String wepKey1;

    @Deprecated
    @Field(value = "wep_key_value2")
    private String wepKeyValue2;

    @Field(value = "wep_key2")
    private String wepKey2;

    @Deprecated
    @Field(value = "wep_key_value3")
    private String wepKeyValue3;

    @Field(value = "wep_key3")
    private String wepKey3;

    @Deprecated
    @Field(value = "wep_key_value4")
    private String wepKeyValue4;

    @Field(value = "wep_key4")
    private String wepKey4;

    @Field(value = "wep_key_format1")
    private Integer wepKeyFormat1;

    @Field(value = "wep_key_format2")
    private Integer wepKeyFormat2;

    @Field(value = "wep_key_format3")
    private Integer wepKeyFormat3;

    @Field(value = "wep_key_format4")
    private Integer wepKeyFormat4;

    @Field(value = "wep_key_type1")
    private Integer wepKeyType1;

    @Field(value = "wep_key_type2")
    private Integer wepKeyType2;

    @Field(value = "wep_key_type3")
    private Integer wepKeyType3;

    @Field(value = "wep_key_type4")
    private Integer wepKeyType4;

    // WEP keys are kept encoded in the fields; the accessors decode and encode them.
    public String getWepKey1() {
        return AesUtil.decryptString(this.wepKey1);
    }

    public void setWepKey1(String wepKey1) {
        this.wepKey1 = AesUtil.encryptString(wepKey1);
    }

    public String getWepKey2() {
        return AesUtil.decryptString(this.wepKey2);
    }

    public void setWepKey2(String wepKey2) {
        this.wepKey2 = AesUtil.encryptString(wepKey2);
    }

    public String getWepKey3() {
        return AesUtil.decryptString(this.wepKey3);
    }

    public void setWepKey3(String wepKey3) {
        this.wepKey3 = AesUtil.encryptString(wepKey3);
    }

    public String getWepKey4() {
        return AesUtil.decryptString(this.wepKey4);
    }

    public void setWepKey4(String wepKey4) {
        // Same pattern as setWepKey1; a new key slot needs hand-written accessors like these for
        // its value to be stored encoded.
        this.wepKey4 = AesUtil.encryptString(wepKey4);
    }
}
