/*
 * Loads omada.properties on first class initialization; null if the file is absent.
 */
package com.jaltatia.omada.common.omadac.config;

class OmadaConfigHolder {
    private OmadaConfigHolder() {}

    public static final PropertyConfig omadaConfig = ConfigLoader.getConfig("omada.properties");
}
