/*
 * Resolves named listening ports as integers, with each public getter passing its own key to one
 * shared lookup. A JVM system property with that key wins; otherwise the value comes from
 * omada.properties through the config loader. A missing file or missing value fails with an
 * OmadaException rather than falling back to a default port.
 */
package com.jaltatia.omada.common.util;

import com.jaltatia.omada.common.exception.OmadaException;
import com.jaltatia.omada.common.omadac.config.ConfigLoader;
import com.jaltatia.omada.common.omadac.config.PropertyConfig;

public abstract class PortConfig {
    /**
     * The private constructor, together with abstract, keeps the class from ever being
     * instantiated.
     */
    private PortConfig() {
    }

    /**
     * Gets portal http port.
     */
    public static int getPortalHttpPort() {
        return readPort("portal.http.port");
    }

    /**
     * Gets portal https port.
     */
    public static int getPortalHttpsPort() {
        return readPort("portal.https.port");
    }

    /**
     * Gets manage http port.
     */
    public static int getManageHttpPort() {
        return readPort("manage.http.port");
    }

    /**
     * Gets manage https port.
     */
    public static int getManageHttpsPort() {
        return readPort("manage.https.port");
    }

    /**
     * Gets internal http port.
     */
    public static int getInternalHttpPort() {
        return readPort("internal.http.port");
    }

    /**
     * Gets internal https port.
     */
    public static int getInternalHttpsPort() {
        return readPort("internal.https.port");
    }

    /**
     * Gets the local http port of the internal connector.
     */
    public static int getLocalHttpPort() {
        return readPort("local.http.port");
    }

    private static int readPort(String key) {
        String portStr = System.getProperty(key);
        if (!StringUtil.isEmpty(portStr)) {
            // Non-numeric text such as "80a" raises NumberFormatException here, not
            // OmadaException.
            return Integer.parseInt(portStr);
        }
        // Reached only when the system property is absent or empty.
        PropertyConfig config = ConfigLoader.getConfig("omada.properties");
        if (config == null) {
            throw new OmadaException("Failed to load config file omada.properties");
        }
        portStr = config.getProperty(key);
        if (!StringUtil.isEmpty(portStr)) {
            return Integer.parseInt(portStr);
        }
        throw new OmadaException("Failed to get port by key " + key);
    }
}
