/*
 * Contract for holding the current mail server, checking that it is valid and testing a connection
 * to it.
 */
package com.jaltatia.omada.manager.email;

public interface MailConfig {
    boolean testConnection(MailServer mailServer);

    MailServer getMailServer();

    void setMailServer(MailServer mailServer);

    boolean isValid();
}
