/*
 * Fixed defaults: the loopback IPv4 address and the application name.
 */
package com.jaltatia.omada.common.omadac.config;

public class ServerDefaults {
    public static final String LOOPBACK_HOST = "127.0.0.1";

    public static final String APP_NAME = "omada";
}
