package com.jaltatia.omada.common.access;

/**
 * Cloud related APIs
 */
public class CloudPaths {
    
    // Get cloud status
    public static final String anonCloudStatus = "/api/v2/anon/cloud/status";
    // Bind cloud
    public static final String anonCloudBind = "/api/v2/anon/cmd/cloud/bind";
    // Unbind cloud
    public static final String anonCloudUnbind = "/api/v2/anon/cmd/cloud/unbind";
    // Get controller type
    public static final String anonControllerType = "/api/v2/anon/controllerType";
    
    // Get cloud user
    public static final String cloudUser = "/api/v2/cloud/user";
    // Get cloud status
    public static final String cloudStatus = "/api/v2/cloud/status";
    // Bind cloud
    public static final String cloudBind = "/api/v2/cmd/cloud/bind";
    // Unbind cloud
    public static final String cloudUnbind = "/api/v2/cmd/cloud/unbind";
    
}
