/*
 * Property names; ConfigLoader reads eap.home as a system property to find files.
 */
package com.jaltatia.omada.common.omadac.config;

public class PathConfigKeys {
    public static final String EAP_HOME_KEY = "eap.home";
    public static final String EAP_HOME_BIN_KEY = "eap.home.bin";
}
