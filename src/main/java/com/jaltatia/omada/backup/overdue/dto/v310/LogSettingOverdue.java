/*
 * Holds a site's log settings: mail delivery (addresses, SMTP server, credentials, timing) and
 * forwarding to a log server, plus a record id, a site and a key fixed from BackupKey.KEY_LOG. The
 * addresses, server, user name, password and log server IP are stored in the form
 * AesUtil.encryptString returns. Their setters encrypt and their getters decrypt, while the comp
 * methods return the stored form without decrypting.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jaltatia.omada.backup.overdue.key.BackupKey;
import com.jaltatia.omada.common.util.crypto.AesUtil;

/**
 * Jackson ignores JSON properties that have no matching field or setter here instead of failing
 * deserialization, so input with extra properties still binds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LogSettingOverdue {


    private String id;

    /**
     * Only autoMailEnable has a default. Every other field, including sslEnable, is null until
     * written.
     */
    private Boolean autoMailEnable = false;

    private String fromAddress;

    private String toAddress;

    private String server;

    private Boolean sslEnable;

    private Integer port;

    private Boolean authEnable;

    private String userName;

    private String password;

    private String timeMode;

    private Integer fixationTimeH;

    private Integer fixationTimeM;

    private Integer periodTime;

    private Boolean logClientDetailAMF;

    private Boolean serverEnable;

    private String logServerIp;

    private Integer logServerPort;

    private Boolean logClientDetailLS;

    private String site;

    private String key;

    {
        // The instance initializer sets this key on every new object, before any constructor body
        // runs.
        key = BackupKey.KEY_LOG.getValue();
    }

    public String getKey() {
        return key;
    }

    public String getSite() {
        return site;
    }

    public String getId() {
        return id;
    }

    public Boolean getAutoMailEnable() {
        return autoMailEnable;
    }

    public String getFromAddress() {
        // Decrypts the stored value on each call. The result is whatever AesUtil.decryptString
        // returns for that value, including when the field was never set.
        return AesUtil.decryptString(fromAddress);
    }

    public void setFromAddress(String fromAddress) {
        // Stores the encryptString result, so direct reads of the field, as in toString, show that
        // stored form rather than the address passed in.
        this.fromAddress = AesUtil.encryptString(fromAddress);
    }

    public String getToAddress() {
        return AesUtil.decryptString(toAddress);
    }

    public void setToAddress(String toAddress) {
        this.toAddress = AesUtil.encryptString(toAddress);
    }

    /**
     * Returns the stored, encrypted value without decrypting it, so two settings can be compared
     * on this field without calling AesUtil.
     */
    public String compToAddress() {
        return toAddress;
    }

    public String getServer() {
        return AesUtil.decryptString(server);
    }

    public void setServer(String server) {
        this.server = AesUtil.encryptString(server);
    }

    /**
     * Like compToAddress, this hands back the stored form of the server without decrypting it.
     */
    public String compServer() {
        return server;
    }

    public Integer getPort() {
        return port;
    }

    public Boolean getAuthEnable() {
        return authEnable;
    }

    public String getUserName() {
        return AesUtil.decryptString(userName);
    }

    public void setUserName(String userName) {
        this.userName = AesUtil.encryptString(userName);
    }

    public String getPassword() {
        // The password is decrypted on every read. The field itself holds only the form that
        // setPassword produced through encryptString.
        return AesUtil.decryptString(password);
    }

    public void setPassword(String password) {
        this.password = AesUtil.encryptString(password);
    }

    /**
     * Returns the encrypted password as stored. Compare this value between objects, not the result
     * of getPassword.
     */
    public String compPassword() {
        return password;
    }

    public String getTimeMode() {
        return timeMode;
    }

    private void setTimeMode(String timeMode) {
        this.timeMode = timeMode;
    }

    public Integer getFixationTimeH() {
        return fixationTimeH;
    }

    private void setFixationTimeH(Integer fixationTimeH) {
        this.fixationTimeH = fixationTimeH;
    }

    public Integer getFixationTimeM() {
        return fixationTimeM;
    }

    private void setFixationTimeM(Integer fixationTimeM) {
        this.fixationTimeM = fixationTimeM;
    }

    public Integer getPeriodTime() {
        return periodTime;
    }

    private void setPeriodTime(Integer periodTime) {
        this.periodTime = periodTime;
    }

    public Boolean getLogClientDetailAMF() {
        return logClientDetailAMF;
    }

    private void setLogClientDetailAMF(Boolean logClientDetailAMF) {
        this.logClientDetailAMF = logClientDetailAMF;
    }

    public Boolean getServerEnable() {
        return serverEnable;
    }

    private void setServerEnable(Boolean serverEnable) {
        this.serverEnable = serverEnable;
    }

    public String getLogServerIp() {
        return AesUtil.decryptString(logServerIp);
    }

    /**
     * Encrypts the IP in the same way as the public setters above, even though this setter is
     * private.
     */
    private void setLogServerIp(String logServerIp) {
        this.logServerIp = AesUtil.encryptString(logServerIp);
    }

    public Integer getLogServerPort() {
        return logServerPort;
    }

    private void setLogServerPort(Integer logServerPort) {
        this.logServerPort = logServerPort;
    }

    public Boolean getLogClientDetailLS() {
        return logClientDetailLS;
    }

    private void setLogClientDetailLS(Boolean logClientDetailLS) {
        this.logClientDetailLS = logClientDetailLS;
    }

    public Boolean getSslEnable() {
        return sslEnable;
    }

    /**
     * A null argument is stored as false, so after this setter runs getSslEnable cannot return
     * null. Before that the field is null, because it has no default.
     */
    private void setSslEnable(Boolean sslEnable) {
        if (sslEnable == null) {
            this.sslEnable = false;
        } else {
            this.sslEnable = sslEnable;
        }
    }

    @Override
    public String toString() {
        // Prints the encrypted fields in their stored form, not decrypted, and leaves out
        // logClientDetailAMF, site and key.
        return "LogSetting [id=" + id + ", autoMailEnable=" + autoMailEnable + ", fromAddress=" + fromAddress + ", toAddress=" + toAddress + ", server=" + server
                + ", port=" + port + ", sslEnable=" + sslEnable + ", authEnable=" + authEnable + ", userName=" + userName + ", password=" + password
                + ", timeMode=" + timeMode + ", fixationTimeH=" + fixationTimeH + ", fixationTimeM=" + fixationTimeM + ", periodTime=" + periodTime
                + ", serverEnable=" + serverEnable + ", logServerIp=" + logServerIp + ", logServerPort=" + logServerPort + ", logClientDetailLS="
                + logClientDetailLS + "]";
    }
}
