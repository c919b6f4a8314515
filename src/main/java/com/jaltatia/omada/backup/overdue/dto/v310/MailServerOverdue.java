/*
 * Describes an SMTP mail server: host, port, sender, credentials, and the SSL, authentication,
 * checked and initialized flags. Both constructors that take arguments turn SMTP on, mark the
 * object initialized, and pass only smtpServer and password through AesUtil.encryptString. The
 * sender fields and the user name are stored as given. Getters return the stored values without
 * decrypting.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import com.jaltatia.omada.common.util.crypto.AesUtil;

public class MailServerOverdue {


    private String id;

    private boolean smtpEnable;

    private String smtpServer;

    private int port;

    private String senderName;

    private String senderAddress;

    private String userName;

    private String password;

    private boolean sslEnable;

    private boolean authEnable;

    private boolean checked;

    private boolean initialized;

    /**
     * Leaves every field at its Java default (false, 0 or null). In particular initialized stays
     * false, which sets these objects apart from those built by the other constructors.
     */
    public MailServerOverdue() {

    }

    /**
     * In this six-argument form, SSL, authentication and checked all start false. The
     * nine-argument constructor below takes them as parameters.
     */
    public MailServerOverdue(String smtpServer, int port, String senderName, String senderAddress, String userName, String password) {
        this.smtpEnable = true;
        this.smtpServer = AesUtil.encryptString(smtpServer);
        this.port = port;
        this.senderName = senderName;
        this.senderAddress = senderAddress;
        this.userName = userName;
        this.password = AesUtil.encryptString(password);
        this.sslEnable = false;
        this.authEnable = false;
        this.checked = false;
        this.initialized = true;
    }

    /**
     * Same as the six-argument form, except that sslEnable, authEnable and checked come from the
     * caller.
     */
    public MailServerOverdue(String smtpServer, int port, String senderName, String senderAddress, String userName, String password, boolean sslEnable, boolean authEnable, boolean checked) {
        this.smtpEnable = true;
        this.smtpServer = AesUtil.encryptString(smtpServer);
        this.port = port;
        this.senderName = senderName;
        this.senderAddress = senderAddress;
        this.userName = userName;
        this.password = AesUtil.encryptString(password);
        this.sslEnable = sslEnable;
        this.authEnable = authEnable;
        this.checked = checked;
        this.initialized = true;
    }

    public String getId() {
        return id;
    }

    public boolean isSmtpEnable() {
        return smtpEnable;
    }

    /**
     * Returns the value stored by the constructors, which is the encryptString result, not the
     * host name that was passed in.
     */
    public String getSmtpServer() {
        return smtpServer;
    }

    public int getPort() {
        return port;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Returns the stored encryptString result rather than the password given to the constructor,
     * and toString prints that same stored form.
     */
    public String getPassword() {
        return password;
    }

    public boolean isSslEnable() {
        return sslEnable;
    }

    public boolean isAuthEnable() {
        return authEnable;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public String toString() {
        return "MailServerOverdue(id=" + this.getId() +
                ", smtpEnable=" + this.isSmtpEnable() +
                ", smtpServer=" + this.getSmtpServer() +
                ", port=" + this.getPort() +
                ", senderName=" + this.getSenderName() +
                ", senderAddress=" + this.getSenderAddress() +
                ", userName=" + this.getUserName() +
                ", password=" + this.getPassword() +
                ", sslEnable=" + this.isSslEnable() +
                ", authEnable=" + this.isAuthEnable() +
                ", checked=" + this.isChecked() +
                ", initialized=" + this.isInitialized() + ")";
    }
}
