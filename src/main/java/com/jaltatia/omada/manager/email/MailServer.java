/*
 * Holds SMTP connection settings as boxed fields, so the no-argument constructor leaves every
 * field null, including the enable and flag fields. Both argument constructors set smtpEnable and
 * initialized to true.
 */
package com.jaltatia.omada.manager.email;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

@KeepClassNameAndSetter
public class MailServer {
  private Boolean smtpEnable;
  private String smtpServer;
  private Integer port;
  private String senderName;
  private String senderAddress;
  private String username;
  private String password;
  private Boolean sslEnable;
  private Boolean authEnable;
  private Boolean checked;
  private Boolean initialized;

  public MailServer() {
  }

  /**
   * Defaults sslEnable, authEnable and checked to false. The int port is boxed into an Integer.
   */
  public MailServer(String smtpServer, int port, String senderName, String senderAddress,
                    String username, String password) {
    this.smtpEnable = true;
    this.smtpServer = smtpServer;
    this.port = port;
    this.senderName = senderName;
    this.senderAddress = senderAddress;
    this.username = username;
    this.password = password;
    this.sslEnable = false;
    this.authEnable = false;
    this.checked = false;
    this.initialized = true;
  }

  /**
   * Takes SSL, authentication and the checked state from the caller instead of defaulting them.
   */
  public MailServer(String smtpServer, int port, String senderName, String senderAddress,
                    String username, String password, boolean sslEnable, boolean authEnable,
                    boolean checked) {
    this.smtpEnable = true;
    this.smtpServer = smtpServer;
    this.port = port;
    this.senderName = senderName;
    this.senderAddress = senderAddress;
    this.username = username;
    this.password = password;
    this.sslEnable = sslEnable;
    this.authEnable = authEnable;
    this.checked = checked;
    this.initialized = true;
  }


  /**
   * Returns Boolean, not boolean, so unboxing a value from the no-argument constructor throws
   * NullPointerException; the same applies to the other Boolean getters and getPort.
   */
  public Boolean getSmtpEnable() {
    return smtpEnable;
  }

  public void setSmtpEnable(Boolean smtpEnable) {
    this.smtpEnable = smtpEnable;
  }

  public String getSmtpServer() {
    return smtpServer;
  }

  public void setSmtpServer(String smtpServer) {
    this.smtpServer = smtpServer;
  }

  public Integer getPort() {
    return port;
  }

  public void setPort(Integer port) {
    this.port = port;
  }

  public String getSenderName() {
    return senderName;
  }

  public void setSenderName(String senderName) {
    this.senderName = senderName;
  }

  public String getSenderAddress() {
    return senderAddress;
  }

  public void setSenderAddress(String senderAddress) {
    this.senderAddress = senderAddress;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public Boolean getSslEnable() {
    return sslEnable;
  }

  public void setSslEnable(Boolean sslEnable) {
    this.sslEnable = sslEnable;
  }

  public Boolean getAuthEnable() {
    return authEnable;
  }

  public void setAuthEnable(Boolean authEnable) {
    this.authEnable = authEnable;
  }

  public Boolean getChecked() {
    return checked;
  }

  /**
   * Stored only on this object; it is not the flag returned by the shared config's isValid.
   */
  public void setChecked(Boolean checked) {
    this.checked = checked;
  }

  public Boolean getInitialized() {
    return initialized;
  }

  public void setInitialized(Boolean initialized) {
    this.initialized = initialized;
  }
}
