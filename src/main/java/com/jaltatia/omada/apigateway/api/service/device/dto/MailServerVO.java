package com.jaltatia.omada.apigateway.api.service.device.dto;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.Range;

public class MailServerVO {
    @NotNull
    private Boolean smtpEnable;
    /**
     * The octal range \041-\0176 is printable ASCII from '!' to '~'. Space is excluded, and length
     * is 1 to 128, so "smtp.example" passes and "a b" or an empty string fails.
     */
    @Pattern(regexp = "^[\\041-\\0176]{1,128}$")
    private String smtpServer;
    /**
     * Port 0 is rejected. Null passes, because Range does not check null.
     */
    @Range(min = 1, max = 65535)
    private Integer port;
    /**
     * No constraint, so null and both values are accepted.
     */
    private Boolean sslEnable;
    private Boolean authEnable;
    @Pattern(regexp = "^[\\041-\\0176]{1,128}$")
    private String username;
    @Pattern(regexp = "^[\\041-\\0176]{1,128}$")
    private String password;
    @Pattern(regexp = "[-0-9a-zA-Z.+_]+@[-0-9a-zA-Z.+_]+\\.[a-zA-Z0-9]{2,6}")
    private String senderAddress;
    @Pattern(regexp = "[-0-9a-zA-Z.+_]+@[-0-9a-zA-Z.+_]+\\.[a-zA-Z0-9]{2,6}")
    private String receiver;

    /**
     * @return the smtpEnable
     */
    public Boolean getSmtpEnable() {
        return smtpEnable;
    }

    /**
     * @return the smtpServer
     */
    public String getSmtpServer() {
        return smtpServer;
    }

    /**
     * @return the port
     */
    public Integer getPort() {
        return port;
    }

    /**
     * @return the sslEnable
     */
    public Boolean getSslEnable() {
        return sslEnable;
    }

    /**
     * @return the authEnable
     */
    public Boolean getAuthEnable() {
        return authEnable;
    }

    /**
     * @return the username
     */
    public String getUsername() {
        return username;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @return the senderAddress
     */
    public String getSenderAddress() {
        return senderAddress;
    }

    /**
     * @return the receiver
     */
    public String getReceiver() {
        return receiver;
    }

    /**
     * @param smtpEnable the smtpEnable to set
     */
    public void setSmtpEnable(Boolean smtpEnable) {
        this.smtpEnable = smtpEnable;
    }

    /**
     * @param smtpServer the smtpServer to set
     */
    public void setSmtpServer(String smtpServer) {
        this.smtpServer = smtpServer;
    }

    /**
     * @param port the port to set
     */
    public void setPort(Integer port) {
        this.port = port;
    }

    /**
     * @param sslEnable the sslEnable to set
     */
    public void setSslEnable(Boolean sslEnable) {
        this.sslEnable = sslEnable;
    }

    /**
     * @param authEnable the authEnable to set
     */
    public void setAuthEnable(Boolean authEnable) {
        this.authEnable = authEnable;
    }

    /**
     * @param username the username to set
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @param senderAddress the senderAddress to set
     */
    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }

    /**
     * @param receiver the receiver to set
     */
    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    @Override
    public String toString() {
        return "MailServerVO(smtpEnable=" + this.getSmtpEnable() + ", smtpServer=" + this.getSmtpServer() + ", port=" + this.getPort() + ", sslEnable=" + this.getSslEnable() + ", authEnable=" + this.getAuthEnable() + ", username=" + this.getUsername() + ", password=" + (this.getPassword() == null ? null : "******") + ", senderAddress=" + this.getSenderAddress() + ", receiver=" + this.getReceiver() + ")";
    }
}
