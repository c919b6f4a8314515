/*
 * Holds SMS sending credentials and per-user limit settings for a portal as a MongoDB
 * sub-document. The setters for sid, authToken and phoneNum pass values through
 * AesUtil.encryptString, and their getters pass them through AesUtil.decryptString, so those three
 * keys hold encrypted text while the other fields are stored as given. Spring Data reads and
 * writes the fields directly, so loaded objects keep the encrypted text and decryption happens on
 * each getter call.
 */
package com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed;

import com.jaltatia.omada.common.constant.portal.SessionDuration;
import com.jaltatia.omada.common.util.crypto.AesUtil;

import org.springframework.data.mongodb.core.mapping.Field;

public class SmsSettingPO {
    @Field("sid")
    private String sid;
    @Field("auth_token")
    private String authToken;
    @Field("phone_num")
    private String phoneNum;
    @Field("user_limit_enable")
    private Boolean userLimitEnable;
    @Field("user_limit")
    private Integer userLimit;
    @Field("auth_timeout")
    private AuthTimeoutPO authTimeout;
    @Field("country_code")
    private String countryCode;

    /**
     * A value read here and passed back to setSid is encrypted again from plain text, so a round
     * trip through the getter and setter keeps the stored form encrypted exactly once.
     */
    public String getSid() {
        return AesUtil.decryptString(this.sid);
    }

    public void setSid(String sid) {
        this.sid = AesUtil.encryptString(sid);
    }

    public String getAuthToken() {
        return AesUtil.decryptString(this.authToken);
    }

    public void setAuthToken(String authToken) {
        this.authToken = AesUtil.encryptString(authToken);
    }

    public String getPhoneNum() {
        return AesUtil.decryptString(this.phoneNum);
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = AesUtil.encryptString(phoneNum);
    }

    /**
     * Starts with the user limit switched off but preset to 1. The auth timeout is set to
     * SessionDuration.EIGHT_HOURS, plus a custom timeout of 8 with unit code 2. sid, authToken,
     * phoneNum and countryCode stay null because none of their setters is called.
     */
    public static SmsSettingPO defaultSetting() {
        SmsSettingPO po = new SmsSettingPO();
        po.setUserLimitEnable(false);
        po.setUserLimit(1);
        AuthTimeoutPO authTimeout = new AuthTimeoutPO();
        authTimeout.setAuthTimeout(SessionDuration.EIGHT_HOURS.value);
        authTimeout.setCustomTimeout(8);
        authTimeout.setCustomTimeoutUnit(2);
        po.setAuthTimeout(authTimeout);
        return po;
    }

    public Boolean getUserLimitEnable() {
        return userLimitEnable;
    }

    public Integer getUserLimit() {
        return userLimit;
    }

    public AuthTimeoutPO getAuthTimeout() {
        return authTimeout;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setUserLimitEnable(Boolean userLimitEnable) {
        this.userLimitEnable = userLimitEnable;
    }

    public void setUserLimit(Integer userLimit) {
        this.userLimit = userLimit;
    }

    public void setAuthTimeout(AuthTimeoutPO authTimeout) {
        this.authTimeout = authTimeout;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public String toString() {
        // authToken is printed as asterisks rather than read through its getter.
        return "SmsSettingPO(sid=" + this.getSid() + ", authToken=" + "******" + ", phoneNum=" + this.getPhoneNum() + ", userLimitEnable=" + this.getUserLimitEnable() + ", userLimit=" + this.getUserLimit() + ", authTimeout=" + this.getAuthTimeout() + ", countryCode=" + this.getCountryCode() + ")";
    }
}
