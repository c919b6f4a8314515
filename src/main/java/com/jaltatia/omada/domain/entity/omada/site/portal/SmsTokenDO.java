/*
 * Maps one document of the MongoDB "smstoken" collection. The phone number and auth code are kept
 * encrypted with AesUtil: setters encrypt on the way in and getters decrypt on the way out, while
 * Lombok @Data generates the other accessors.
 */
package com.jaltatia.omada.domain.entity.omada.site.portal;

import com.jaltatia.omada.common.util.crypto.AesUtil;

import lombok.Data;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Data
@Document(collection = "smstoken")
public class SmsTokenDO {
    @Id
    private String id;
    @Indexed
    @Field("site")
    private String site;
    /**
     * Duration gets its own single-field index, separate from the index on site.
     */
    @Indexed
    @Field("duration")
    private Long duration;
    @Field("phone")
    private String phone;
    @Field("used")
    private Integer used;
    @Field("valid")
    private Boolean valid;
    @Field("auth_code")
    private String authCode;
    @Field("ssid_name")
    private String ssidName;
    @Field("wlan_id")
    private String wlanId;
    @Field("vid")
    private Integer vid;
    @Field("code_send_time")
    private Long codeSendTime;
    public String getPhone(){
        return AesUtil.decryptString(this.phone);
    }

    public void setPhone(String phone) {
        this.phone = AesUtil.encryptString(phone);
    }

    /**
     * The raw field holds ciphertext, so code that checks a submitted auth code should read this
     * getter and not the field.
     */
    public String getAuthCode(){
        return AesUtil.decryptString(this.authCode);
    }

    public void setAuthCode(String authCode) {
        this.authCode = AesUtil.encryptString(authCode);
    }
}
