package com.jaltatia.omada.service.site.authentication.backup.dto;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.AuthTimeoutPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.SmsSettingPO;

/**
 * Backup form of the SMS portal setting, filled from SmsSettingPO by fromPO. The field names
 * follow that entity's properties because BeanUtil does the copy rather than code setting
 * each field, so a renamed field here would be left unset.
 */
public class SmsBackupDTO {

    private String sid;
    private String authToken;
    private String phoneNum;
    private Boolean userLimitEnable;
    private Integer userLimit;
    /**
     * Keeps the entity's own AuthTimeoutPO type, so the timeout is carried over as is.
     */
    private AuthTimeoutPO authTimeout;
    private String countryCode;

    /**
     * Returns whatever BeanUtil yields for the given entity.
     */
    public static SmsBackupDTO fromPO(SmsSettingPO smsSettingPO) {
        return BeanUtil.copyToNewInstance(smsSettingPO, SmsBackupDTO.class);
    }

    public String getSid() {
        return sid;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getPhoneNum() {
        return phoneNum;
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

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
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
        return "SmsBackupDTO(sid=" + this.getSid() + ", authToken=" + this.getAuthToken() + ", phoneNum=" + this.getPhoneNum() + ", userLimitEnable=" + this.getUserLimitEnable() + ", userLimit=" + this.getUserLimit() + ", authTimeout=" + this.getAuthTimeout() + ", countryCode=" + this.getCountryCode() + ")";
    }

}
