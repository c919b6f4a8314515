/*
 * Reads the incompatible-model JSON from the classpath once, when ApModelChecker first reads CONF
 * and so triggers this class's static block.
 */
package com.jaltatia.omada.device.monitor.device.compatible;

import com.jaltatia.omada.common.util.JsonUtils;

import java.io.InputStream;

class IncompatibleModelLoader {

    private static final String CONF_PATH = "/json/incompatible/incompatibleEaps.json";

    static IncompatibleModelConf CONF = null;

    static {
        try (InputStream in = ApModelChecker.class.getResourceAsStream(CONF_PATH)) {
            CONF = JsonUtils.fromJson(in, IncompatibleModelConf.class);
            ApModelChecker.LOGGER.debug("incompatibleEaps: {}", CONF);
        } catch (Exception e) {
            ApModelChecker.LOGGER.error("Load incompatibleModels failed: " + e.getMessage(), e);
            CONF = null;
        }
    }

    private IncompatibleModelLoader() {
    }
}
