/*
 * Pairs cloud status, bind and unbind paths in two forms, one under /api/v2/anon and one without
 * that segment, with bind and unbind under /cmd in both; none takes a site key.
 */
package com.jaltatia.omada.common.access;

public class CloudEndpoints {

    public static final String cloudStatusAnon = "/api/v2/anon/cloud/status";

    public static final String cloudBindAnon = "/api/v2/anon/cmd/cloud/bind";

    public static final String cloudUnbindAnon = "/api/v2/anon/cmd/cloud/unbind";

    public static final String controllerTypeAnon = "/api/v2/anon/controllerType";

    public static final String cloudUser = "/api/v2/cloud/user";

    public static final String cloudStatus = "/api/v2/cloud/status";

    public static final String cloudBind = "/api/v2/cmd/cloud/bind";

    public static final String cloudUnbind = "/api/v2/cmd/cloud/unbind";

    private CloudEndpoints() {
    }
}
