/*
 * Holds key names for cloud account and binding data, plus three Integer constants holding -1, 1
 * and 0.
 */
package com.jaltatia.omada.common.access;

public class CloudAccountParams {
    private CloudAccountParams(){}

    public static final String cloudUserSessionIdKey = "cloudUserSessionId";
    public static final String accountNameKey = "accountName";
    public static final String enableKey = "enable";
    public static final String deviceIdKey = "deviceId";
    public static final String accountIdKey = "accountId";
    public static final String userAccountIdKey = "userAccountId";
    public static final String bindingKey = "binding";
    public static final String onlineKey = "online";
    /**
     * These three are boxed Integer values, so compare them with equals. The == operator compares
     * references and only matches here because autoboxing caches small values.
     */
    public static final Integer minusOneValue = -1;
    public static final Integer oneValue = 1;
    public static final Integer zeroValue = 0;
}
