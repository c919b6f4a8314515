/*
 * Returns the shared omada.properties config, loaded once when OmadaConfigHolder initializes.
 */
package com.jaltatia.omada.common.omadac.config;

public class GlobalConfig {
    private GlobalConfig() {}
    public static PropertyConfig getConfig() {
        return OmadaConfigHolder.omadaConfig;
    }
}
