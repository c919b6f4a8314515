/*
 * Holds one shared MailConfig, a DefaultMailServerManager created when the class loads.
 */
package com.jaltatia.omada.manager.email;

class MailManagerHolder {
    private MailManagerHolder() {}
    static MailConfig defaultServerManager = new DefaultMailServerManager();
}
