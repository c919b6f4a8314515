/*
 * Holds default and flag numbers for switch port, profile and ACL settings as boxed Integers,
 * several of them sharing a value such as 1 or 2. Being Integer objects, they should be compared
 * with equals or after unboxing, not with == against another Integer.
 */
package com.jaltatia.omada.common.constant;

/**
 * Default values of switch port, profile and ACL settings.
 */
public class LimitConstants {

    /**
     * An alias of EnableFlag, so it always equals that flag's value.
     */
    public static final Integer ENABLE = EnableFlag.ENABLE;

    public static final Integer DISABLE = EnableFlag.DISABLE;

    /**
     * A device capability flag that is set.
     */
    public static final Integer SUPPORTED = 1;

    /**
     * Marks an ACL or group config as the controller's preset configuration.
     */
    public static final Integer PRE_CONFIG = 1;

    /**
     * Rate limit of a new bandwidth or storm control entry.
     */
    public static final Integer DEFAULT_LIMIT = 1;

    /**
     * Delay before a profile change takes effect on the switch.
     */
    public static final Integer DEFAULT_EFFECT = 0;

    public static final Integer STATUS_REMOVED = 0;

    public static final Integer STATUS_ADDED = 1;

    public static final Integer POE_OFF = 0;

    public static final Integer POE_ON = 1;

    /**
     * PoE follows the profile.
     */
    public static final Integer POE_DEFAULT = 2;

    /**
     * 802.1X follows the profile.
     */
    public static final Integer DOT1X_DEFAULT = 2;

    private LimitConstants() {
    }
}
