/*
 * Holds one shared mail server configuration together with a validity flag. getInstance returns
 * the single instance stored in MailManagerHolder, and isValid reports only the flag last passed
 * to setChecked.
 */
package com.jaltatia.omada.manager.email;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

@KeepClassNameAndSetter
public class DefaultMailServerManager implements MailConfig {
  private MailServer mailServer;
  private boolean checked;

  public static MailConfig getInstance() {
    return MailManagerHolder.defaultServerManager;
  }

  @Override
  public MailServer getMailServer() {
    return mailServer;
  }

  @Override
  public void setMailServer(MailServer server) {
    this.mailServer = server;
  }

  @Override
  public boolean testConnection(MailServer server) {
    return false;
  }

  @Override
  public boolean isValid() {
    return checked;
  }

  public void setChecked(boolean value) {
    checked = value;
  }

  DefaultMailServerManager() {
    /* static instance in MailManagerHolder */
  }
}
