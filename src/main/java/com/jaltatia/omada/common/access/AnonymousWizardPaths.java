package com.jaltatia.omada.common.access;

/**
 * APIs for anonymous wizard phase
 */
public abstract class AnonymousWizardPaths {

    // Wizard config
    public static final String wizardConfig = "/api/v2/app/anon/cmd/wizardConfig";

    // Initialization
    public static final String initialization = "/api/v2/app/anon/initialization";
    // Controller info
    public static final String controllerInfo = "/api/v2/app/anon/controllerInfo";
    // Bind cloud
    public static final String cloudBind = "/api/v2/app/anon/cmd/cloud/bind";
    // Unbind cloud
    public static final String cloudUnbind = "/api/v2/app/anon/cmd/cloud/unbind";
    // Get cloud status
    public static final String cloudStatus = "/api/v2/app/anon/cloud/status";
    // Get devices
    public static final String anonDevices = "/api/v2/app/anon/devices";
    // Same path as cloudStatus
    public static final String cloudStatusPoll = "/api/v2/app/anon/cloud/status";
    // Get controller type
    public static final String controllerType = "/api/v2/app/anon/controllerType";

    /**
     * Abstract with a private constructor, so other classes can neither instantiate it nor extend
     * it. cloudStatus and cloudStatusPoll are the same string.
     */
    private AnonymousWizardPaths() {
    }
}
