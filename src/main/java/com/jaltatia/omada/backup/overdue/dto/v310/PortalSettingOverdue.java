/*
 * Holds one portal's settings as a mutable bean for a backup, almost entirely private fields
 * behind getter and setter pairs with no logic between them. Nine fields pass through AesUtil:
 * each of their setters stores AesUtil.encryptString of the argument and each getter returns
 * AesUtil.decryptString of the held text, so between calls the object keeps only what
 * encryptString produced. Each of those nine has a getPlain accessor that hands out the held text
 * unchanged and is hidden from Jackson. Validation annotations sit on the portalName field and on
 * three decoding getters, so a validator checks readable values rather than held ones.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.jaltatia.omada.common.util.crypto.AesUtil;

import java.util.List;

import javax.validation.constraints.Pattern;

/**
 * Backup copy of one portal's settings. Fields read through SecretCodec are held encoded: their
 * setters encode the incoming value and their getters decode it. Every other field is stored and
 * returned as given.
 */
public class PortalSettingOverdue {
    private String id;
    private Integer index;

    @Pattern(regexp = "^$|.{1,32}", message = "Length of Portal Name is from 1 to 32")
    private String portalName;
    private String authType;
    private Integer authTimeout;
    /**
     * Without these values an instance carries 0 days, 0 hours and 1 minute, not all zeros.
     */
    private Integer portalDay = 0;
    private Integer portalHour = 0;
    private Integer portalMin = 1;
    private Long authDuration;
    private Boolean dailyLimitEnable;
    private Boolean httpsRedirectEnable;
    private Boolean redirectEnable;
    /**
     * Set only through setRedirectUrl, so this field holds whatever AesUtil.encryptString
     * returned. The same holds for externalPortalUrl, password, radiusServerIp and radiusPassword
     * below, and for externalPortalServer and the three fields after it.
     */
    private String redirectUrl;
    private String customizatoion;
    private String externalPortalUrl;
    /**
     * Stored as given, while the password beside it goes through AesUtil.
     */
    private String userName;
    private String password;
    private String radiusServerIp;
    private String radiusPassword;
    private Integer port;
    private String rmtPortalUrl;
    private String portalTitle;
    private Boolean termsEnable;
    private String portalUseTerm;
    /**
     * Starts as true, unlike the other Boolean flags, which start as null.
     */
    private Boolean portalAccept = true;
    private String externalPortalServer;
    private String twilioSid;
    private String twilioAuthToken;
    private String phoneNumber;
    private Integer maxUser;
    private String countryCode;

    private String backgroundPath;
    private String logoPath;
    private String advertiseImgPath;
    private String site;
    /**
     * Fixed default for this record type. It is replaced only if setKey is called.
     */
    private String key = "portal";
    /**
     * The list passed to setSelectedSsid is kept as is, not copied, and getSelectedSsid returns
     * that same object, so changes made through either reference show up in this record. The other
     * List fields behave the same way.
     */
    private List<String> selectedSsid;

    /**
     * From here on the primitive fields read 0 or false when never set; they cannot tell "unset"
     * apart from zero.
     */
    private int templateType;
    private int backgroundMode;
    private String backgroundPictureId;
    private String backgroundColor;
    private String logoPictureId;
    private int logoPosition;
    private String welcomeInfo;
    private String welcomeColor;
    private String copyrightInfo;
    private String copyrightColor;
    private String inputBoxColor;
    private int buttonPosition;
    private String buttonColor;
    private String buttonTextColor;

    private boolean adEnable;
    private int adPictureMode;
    private List<String> adPictureIdList;
    private List<String> adPictureIdArray;
    private int adDurationTime;
    private int adPictureCarouselInterval;
    private boolean allowSkip;

    private String gwId;
    /**
     * Stored and returned exactly as given: unlike the passwords, it does not go through AesUtil
     * and has no getPlain accessor.
     */
    private String gwSecret;

    private String pageId;
    private String pageName;

    private List<String> freeAuthPolicyIdList;

    private Integer radiusAuthMode;
    private String radiusNasId;
    /**
     * Held by reference. toString embeds this object's own toString output, and a null value
     * prints as null.
     */
    private RadiusAccountingSettingOverdue radiusAcctSetting;

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getAdvertiseImgPath() {
        return advertiseImgPath;
    }

    public void setAdvertiseImgPath(String advertiseImgPath) {
        this.advertiseImgPath = advertiseImgPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getAuthTimeout() {
        return authTimeout;
    }

    public void setAuthTimeout(Integer authTimeout) {
        this.authTimeout = authTimeout;
    }

    public Boolean getRedirectEnable() {
        return redirectEnable;
    }

    public Integer getPortalDay() {
        return portalDay;
    }

    public void setPortalDay(Integer portalDay) {
        // Accepts null, which replaces the 0 default. No range check is made, so a negative day is
        // stored as given; the hour and minute setters behave the same way.
        this.portalDay = portalDay;
    }

    public Integer getPortalHour() {
        return portalHour;
    }

    public void setPortalHour(Integer portalHour) {
        this.portalHour = portalHour;
    }

    public Integer getPortalMin() {
        return portalMin;
    }

    public void setPortalMin(Integer portalMin) {
        this.portalMin = portalMin;
    }

    public Boolean getDailyLimitEnable() {
        return dailyLimitEnable;
    }

    public void setDailyLimitEnable(Boolean dailyLimitEnable) {
        this.dailyLimitEnable = dailyLimitEnable;
    }

    public String getPortalTitle() {
        return portalTitle;
    }

    public void setPortalTitle(String portalTitle) {
        this.portalTitle = portalTitle;
    }

    public Boolean getTermsEnable() {
        return termsEnable;
    }

    public void setTermsEnable(Boolean termsEnable) {
        this.termsEnable = termsEnable;
    }

    public String getPortalUseTerm() {
        return portalUseTerm;
    }

    public void setPortalUseTerm(String portalUseTerm) {
        this.portalUseTerm = portalUseTerm;
    }

    public Boolean getPortalAccept() {
        return portalAccept;
    }

    public void setPortalAccept(Boolean portalAccept) {
        // Passing null replaces the true default, after which getPortalAccept returns null rather
        // than a Boolean value.
        this.portalAccept = portalAccept;
    }

    public void setRedirectEnable(Boolean redirectEnable) {
        this.redirectEnable = redirectEnable;
    }

    /**
     * Returns the decoded form of the stored value; setRedirectUrl keeps only the encoded form.
     */
    public String getRedirectUrl() {
        return AesUtil.decryptString(redirectUrl);
    }

    public void setRedirectUrl(String redirectUrl) {
        // A null argument is handed straight to AesUtil.encryptString. This class adds no null
        // check of its own, and the same is true of every encoding setter.
        this.redirectUrl = AesUtil.encryptString(redirectUrl);
    }

    public String getExternalPortalUrl() {
        // Decodes on every call rather than caching, so each read costs one AesUtil.decryptString
        // call.
        return AesUtil.decryptString(externalPortalUrl);
    }

    public void setExternalPortalUrl(String externalPortalUrl) {
        this.externalPortalUrl = AesUtil.encryptString(externalPortalUrl);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Because the constraint sits on the getter, it checks the decoded password (1 to 31
     * characters, or empty), not the longer encoded text held in the field.
     */
    @Pattern(regexp = "^$|.{1,31}", message = "Length of Password is from 1 to 31.")
    public String getPassword() {
        return AesUtil.decryptString(password);
    }

    /**
     * Encodes whatever it is given. Passing a value taken from getPlainPassword stores it encoded
     * twice.
     */
    public void setPassword(String passworsd) {
        this.password = AesUtil.encryptString(passworsd);
    }

    @Pattern(regexp = "^$|\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b", message = "Value of Radius Server Ip should be correct ip address.")
    public String getRadiusServerIp() {
        // The @Pattern above is checked against this decoded return, never against the held
        // radiusServerIp text.
        return AesUtil.decryptString(radiusServerIp);
    }

    public void setRadiusServerIp(String radiusServerIp) {
        this.radiusServerIp = AesUtil.encryptString(radiusServerIp);
    }

    /**
     * Length is checked on the decoded secret: 1 to 128 characters, or empty.
     */
    @Pattern(regexp = "^$|.{1,128}", message = "Length of Radius Password is from 1 to 128.")
    public String getRadiusPassword() {
        return AesUtil.decryptString(radiusPassword);
    }

    public void setRadiusPassword(String radiusPassword) {
        this.radiusPassword = AesUtil.encryptString(radiusPassword);
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public Integer getRadiusAuthMode() {
        return radiusAuthMode;
    }

    public void setRadiusAuthMode(Integer radiusAuthMode) {
        this.radiusAuthMode = radiusAuthMode;
    }

    public String getRadiusNasId() {
        return radiusNasId;
    }

    public void setRadiusNasId(String radiusNasId) {
        this.radiusNasId = radiusNasId;
    }

    public String getRmtPortalUrl() {
        return rmtPortalUrl;
    }

    public void setRmtPortalUrl(String rmtPortalUrl) {
        this.rmtPortalUrl = rmtPortalUrl;
    }

    public String getExternalPortalServer() {
        // Same encode-on-set, decode-on-get pairing as externalPortalUrl, and
        // getPlainExternalPortalServer exposes the held text.
        return AesUtil.decryptString(externalPortalServer);
    }

    public void setExternalPortalServer(String externalPortalServer) {
        this.externalPortalServer = AesUtil.encryptString(externalPortalServer);
    }

    public Long getAuthDuration() {
        return authDuration;
    }

    public void setAuthDuration(Long authDuration) {
        this.authDuration = authDuration;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getCustomizatoion() {
        return customizatoion;
    }

    public void setCustomizatoion(String customizatoion) {
        this.customizatoion = customizatoion;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so the encoded fields show their encoded form here. Fields
        // not listed, such as the template, advertising and twilio fields, never appear in this
        // output.
        return "PortalSetting{" +
                "id='" + id + '\'' +
                ", authType='" + authType + '\'' +
                ", authTimeout=" + authTimeout +
                ", portalDay=" + portalDay +
                ", portalHour=" + portalHour +
                ", portalMin=" + portalMin +
                ", authDuration=" + authDuration +
                ", redirectEnable=" + redirectEnable +
                ", redirectUrl='" + redirectUrl + '\'' +
                ", customizatoion='" + customizatoion + '\'' +
                ", externalPortalUrl='" + externalPortalUrl + '\'' +
                ", userName='" + userName + '\'' +
                ", password='" + password + '\'' +
                ", radiusServerIp='" + radiusServerIp + '\'' +
                ", radiusPassword='" + radiusPassword + '\'' +
                ", port=" + port +
                ", radiusAuthMode=" + radiusAuthMode +
                ", radiusNasId=" + radiusNasId +
                ", radiusAcctSetting" + radiusAcctSetting +
                ", rmtPortalUrl='" + rmtPortalUrl + '\'' +
                ", portalTitle='" + portalTitle + '\'' +
                ", portalUseTerm='" + portalUseTerm + '\'' +
                ", portalAccept=" + portalAccept +
                ", externalPortalServer='" + externalPortalServer + '\'' +
                ", backgroundPath='" + backgroundPath + '\'' +
                ", logoPath='" + logoPath + '\'' +
                ", advertiseImgPath='" + advertiseImgPath + '\'' +
                ", site='" + site + '\'' +
                ", key='" + key + '\'' +
                '}';
    }

    public String getPortalName() {
        return portalName;
    }

    /**
     * There is no check here. The 32-character constraint on the field is enforced only when a
     * validator runs over the object, so this setter accepts an over-long name.
     */
    public void setPortalName(String portalName) {
        this.portalName = portalName;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public int getBackgroundMode() {
        return backgroundMode;
    }

    public void setBackgroundMode(int backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    public String getBackgroundPictureId() {
        return backgroundPictureId;
    }

    public void setBackgroundPictureId(String backgroundPictureId) {
        this.backgroundPictureId = backgroundPictureId;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getLogoPictureId() {
        return logoPictureId;
    }

    public void setLogoPictureId(String logoPictureId) {
        this.logoPictureId = logoPictureId;
    }

    public String getWelcomeInfo() {
        return welcomeInfo;
    }

    public void setWelcomeInfo(String welcomeInfo) {
        this.welcomeInfo = welcomeInfo;
    }

    public String getCopyrightInfo() {
        return copyrightInfo;
    }

    public void setCopyrightInfo(String copyrightInfo) {
        this.copyrightInfo = copyrightInfo;
    }

    public String getInputBoxColor() {
        return inputBoxColor;
    }

    public void setInputBoxColor(String inputBoxColor) {
        this.inputBoxColor = inputBoxColor;
    }

    public int getButtonPosition() {
        return buttonPosition;
    }

    public void setButtonPosition(int buttonPosition) {
        this.buttonPosition = buttonPosition;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(String buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public boolean isAdEnable() {
        return adEnable;
    }

    public void setAdEnable(boolean adEnable) {
        this.adEnable = adEnable;
    }

    public int getAdPictureMode() {
        return adPictureMode;
    }

    public void setAdPictureMode(int adPictureMode) {
        this.adPictureMode = adPictureMode;
    }

    public List<String> getAdPictureIdList() {
        return adPictureIdList;
    }

    public void setAdPictureIdList(List<String> adPictureIdList) {
        this.adPictureIdList = adPictureIdList;
    }

    public int getAdDurationTime() {
        return adDurationTime;
    }

    public void setAdDurationTime(int adDurationTime) {
        this.adDurationTime = adDurationTime;
    }

    public int getAdPictureCarouselInterval() {
        return adPictureCarouselInterval;
    }

    public void setAdPictureCarouselInterval(int adPictureCarouselInterval) {
        this.adPictureCarouselInterval = adPictureCarouselInterval;
    }

    public boolean isAllowSkip() {
        return allowSkip;
    }

    public void setAllowSkip(boolean allowSkip) {
        this.allowSkip = allowSkip;
    }

    /**
     * twilioSid, twilioAuthToken and phoneNumber follow the same encode-on-set, decode-on-get rule
     * as the passwords.
     */
    public String getTwilioSid() {
        return AesUtil.decryptString(twilioSid);
    }

    public void setTwilioSid(String twilioSid) {
        this.twilioSid = AesUtil.encryptString(twilioSid);
    }

    public String getTwilioAuthToken() {
        return AesUtil.decryptString(twilioAuthToken);
    }

    public void setTwilioAuthToken(String authToken) {
        this.twilioAuthToken = AesUtil.encryptString(authToken);
    }

    public String getPhoneNumber() {
        return AesUtil.decryptString(phoneNumber);
    }

    public void setPhoneNumber(String phoneNumber) {
        // Encodes the number exactly as passed. countryCode is a separate field stored as given
        // and is not combined with it here.
        this.phoneNumber = AesUtil.encryptString(phoneNumber);
    }

    public Integer getMaxUser() {
        return maxUser;
    }

    public void setMaxUser(Integer maxUser) {
        this.maxUser = maxUser;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public int getLogoPosition() {
        return logoPosition;
    }

    public void setLogoPosition(int logoPosition) {
        this.logoPosition = logoPosition;
    }

    public String getWelcomeColor() {
        return welcomeColor;
    }

    public void setWelcomeColor(String welcomeColor) {
        this.welcomeColor = welcomeColor;
    }

    public String getCopyrightColor() {
        return copyrightColor;
    }

    public void setCopyrightColor(String copyrightColor) {
        this.copyrightColor = copyrightColor;
    }

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public String getGwSecret() {
        return gwSecret;
    }

    public void setGwSecret(String gwSecret) {
        this.gwSecret = gwSecret;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public List<String> getSelectedSsid() {
        return selectedSsid;
    }

    public void setSelectedSsid(List<String> selectedSsid) {
        this.selectedSsid = selectedSsid;
    }

    public List<String> getAdPictureIdArray() {
        return adPictureIdArray;
    }

    public void setAdPictureIdArray(List<String> adPictureIdArray) {
        this.adPictureIdArray = adPictureIdArray;
    }

    public List<String> getFreeAuthPolicyIdList() {
        return freeAuthPolicyIdList;
    }

    public void setFreeAuthPolicyIdList(List<String> freeAuthPolicyIdList) {
        this.freeAuthPolicyIdList = freeAuthPolicyIdList;
    }

    public Boolean getHttpsRedirectEnable() {
        return httpsRedirectEnable;
    }

    public void setHttpsRedirectEnable(Boolean httpsRedirectEnable) {
        this.httpsRedirectEnable = httpsRedirectEnable;
    }

    public RadiusAccountingSettingOverdue getRadiusAcctSetting() {
        return radiusAcctSetting;
    }

    /**
     * The object is kept by reference, so edits made to it after this call appear in this record.
     */
    public void setRadiusAcctSetting(RadiusAccountingSettingOverdue radiusAcctSetting) {
        this.radiusAcctSetting = radiusAcctSetting;
    }

    // The getPlain* accessors return the stored (encoded) values as they are, without decoding.
    @JsonIgnore
    public String getPlainTwilioSid() {
        return twilioSid;
    }

    /**
     * Hidden from Jackson like the other getPlain accessors, so no plain-prefixed property is
     * written next to the decoded value that the matching getter supplies.
     */
    @JsonIgnore
    public String getPlainTwilioAuthToken() {
        return twilioAuthToken;
    }

    @JsonIgnore
    public String getPlainPhoneNumber() {
        return phoneNumber;
    }

    @JsonIgnore
    public String getPlainRadiusPassword() {
        return radiusPassword;
    }

    /**
     * Under Jackson's default property detection, serialized output carries the password only as
     * getPassword returns it, decoded. Reading it back goes through setPassword, which encodes it
     * again.
     */
    @JsonIgnore
    public String getPlainPassword() {
        return password;
    }

    @JsonIgnore
    public String getPlainRadiusServerIp() {
        // Returns the held text, which the IP-address pattern on getRadiusServerIp never checks.
        return radiusServerIp;
    }

    @JsonIgnore
    public String getPlainExternalPortalUrl() {
        return externalPortalUrl;
    }

    @JsonIgnore
    public String getPlainExternalPortalServer() {
        return externalPortalServer;
    }

    @JsonIgnore
    public String getPlainRedirectUrl() {
        // A null here means setRedirectUrl was never called or AesUtil.encryptString returned
        // null. Otherwise the value is the encryptString output that getRedirectUrl decodes.
        return redirectUrl;
    }
}
