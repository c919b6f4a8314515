/*
 * Lists endpoint paths under the /api/v2/anon prefix, each as a compile-time string constant.
 */
package com.jaltatia.omada.common.access;

public class AnonPaths {
    private AnonPaths() {
    }

    /**
     * The split literals are folded at compile time into one constant,
     * /api/v2/anon/cmd/wizardConfig.
     */
    public static final String WIZARD_CONFIG_PATH = "/api/v2/anon/cmd" + "/wizardConfig";

    public static final String INITIALIZATION_PATH =
            "/api/v2/anon" + "/initialization";

    public static final String ANON_DEVICES_PATH = "/api/v2/anon/devices";

    public static final String CONTROLLER_INFO_PATH = "/api/v2/anon/controllerInfo";

}
