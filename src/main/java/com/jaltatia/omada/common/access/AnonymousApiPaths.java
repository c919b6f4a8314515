/*
 * Groups endpoint paths that all sit under /api/v2/app/anon. They cover setup, controller info,
 * cloud binding and status, devices and controller type. None needs a {siteKey}, and the class
 * cannot be instantiated.
 */
package com.jaltatia.omada.common.access;

public abstract class AnonymousApiPaths {
    private AnonymousApiPaths() {}

    public static final String wizardConfigPath = "/api/v2/app/anon/cmd/wizardConfig";
    public static final String initializationPath = "/api/v2/app/anon/initialization";
    public static final String controllerInfoPath = "/api/v2/app/anon/controllerInfo";
    /**
     * Bind and unbind sit under the cmd segment, while the cloud status path does not.
     */
    public static final String cloudBindPath = "/api/v2/app/anon/cmd/cloud/bind";
    public static final String cloudUnbindPath = "/api/v2/app/anon/cmd/cloud/unbind";
    public static final String cloudStatusPath = "/api/v2/app/anon/cloud/status";
    public static final String anonDevicesPath = "/api/v2/app/anon/devices";
    public static final String cloudStatusAltPath = "/api/v2/app/anon/cloud/status";
    public static final String controllerTypePath = "/api/v2/app/anon/controllerType";
}
