/*
 * Maps the mail server settings document of "globalsetting", with id "mailServer" by default. Five
 * text fields (SMTP server, username, password, sender name and sender address) pass through
 * AesUtil.encryptString in their setters and AesUtil.decryptString in their getters. The object
 * and stored document therefore hold the encrypted form while callers see the decrypted value. The
 * SMTP, SSL and auth switches, the port, and the checked and initialized flags are kept as given.
 */
package com.jaltatia.omada.domain.entity.omada.global.setting;

import com.jaltatia.omada.common.util.crypto.AesUtil;
import com.jaltatia.omada.domain.entity.omada.global.GlobalDataKeys;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "globalsetting")
public class MailServerDO {

    @Id
    private String id = GlobalDataKeys.KEY_MAIL_SERVER;

    @Field("smtp_enable")
    private Boolean smtpEnable;

    /**
     * Holds the encrypted string. Spring Data reads and writes fields directly, so within this
     * class only the getter yields the decrypted value.
     */
    @Field("smtp_server")
    private String smtpServer;

    /**
     * Stored as given, with no range check here.
     */
    @Field("port")
    private Integer port;

    @Field("sender_name")
    private String senderName;

    @Field("sender_address")
    private String senderAddress;

    @Field("username")
    private String username;

    @Field("password")
    private String password;

    @Field("ssl_enable")
    private Boolean sslEnable;

    @Field("auth_enable")
    private Boolean authEnable;

    @Field("checked")
    private Boolean checked;

    @Field("initialized")
    private Boolean initialized;

    /**
     * Round trip: setSmtpServer(s) followed by getSmtpServer() returns
     * decryptString(encryptString(s)); the result for null or empty s depends on AesUtil.
     */
    public void setSmtpServer(String smtpServer) {
        this.smtpServer = AesUtil.encryptString(smtpServer);
    }

    public String getSmtpServer() {
        return AesUtil.decryptString(this.smtpServer);
    }

    public void setUsername(String username) {
        this.username = AesUtil.encryptString(username);
    }

    public String getUsername() {
        return AesUtil.decryptString(this.username);
    }

    public void setPassword(String password) {
        this.password = AesUtil.encryptString(password);
    }

    public String getPassword() {
        return AesUtil.decryptString(this.password);
    }

    public void setSenderName(String senderName) {
        this.senderName = AesUtil.encryptString(senderName);
    }

    public String getSenderName() {
        return AesUtil.decryptString(this.senderName);
    }

    public void setSenderAddress(String senderAddress) {
        this.senderAddress = AesUtil.encryptString(senderAddress);
    }

    public String getSenderAddress() {
        return AesUtil.decryptString(this.senderAddress);
    }

    public String getId() {
        return id;
    }

    public Boolean getSmtpEnable() {
        return smtpEnable;
    }

    public Integer getPort() {
        return port;
    }

    public Boolean getSslEnable() {
        return sslEnable;
    }

    public Boolean getAuthEnable() {
        return authEnable;
    }

    public Boolean getChecked() {
        return checked;
    }

    public Boolean getInitialized() {
        return initialized;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setSmtpEnable(Boolean smtpEnable) {
        this.smtpEnable = smtpEnable;
    }


    public void setPort(Integer port) {
        this.port = port;
    }


    public void setSslEnable(Boolean sslEnable) {
        this.sslEnable = sslEnable;
    }

    public void setAuthEnable(Boolean authEnable) {
        this.authEnable = authEnable;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public void setInitialized(Boolean initialized) {
        this.initialized = initialized;
    }
}
