/*
 * Decides whether an AP's model and model-version pair is allowed by looking it up in the
 * incompatible-model list that IncompatibleModelLoader reads from a JSON resource; switches and
 * gateways are always accepted.
 */
package com.jaltatia.omada.device.monitor.device.compatible;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApModelChecker {

    static final Logger LOGGER = LoggerFactory.getLogger(ApModelChecker.class);

    private ApModelChecker() {
    }

    /**
     * A missing model or version counts as incompatible, but a list that could not be loaded
     * counts as compatible; the null checks also keep nulls out of
     * IncompatibleModelConf.incompatible.
     */
    public static boolean isCompatible(String model, String modelVersion) {
        if (model == null || modelVersion == null) {
            LOGGER.warn("Ap Missing model or modelVersion, not compatible");
            return false;
        }

        if (null == getIncompatibleConf()) {
            LOGGER.debug("No ap Incompatible model defined");
            return true;
        }

        return !getIncompatibleConf().incompatible(model, modelVersion);
    }

    public static boolean isSwitchCompatible(String model, String modelVersion) {
        return true;
    }

    public static boolean isGatewayCompatible(String model, String modelVersion) {
        return true;
    }

    private static IncompatibleModelConf getIncompatibleConf() {
        return IncompatibleModelLoader.CONF;
    }

}
