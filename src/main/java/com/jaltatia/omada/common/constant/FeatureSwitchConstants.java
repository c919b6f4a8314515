package com.jaltatia.omada.common.constant;

/**
 * Constants for feature switches and related configuration values.
 * Contains state values, mode values, default settings, and configuration types
 * for various network features and routing capabilities.
 */
public class FeatureSwitchConstants {
    /** State value of 0. */
    public static final Integer STATE_ZERO = 0;

    /** State value of 1. */
    public static final Integer STATE_ONE = 1;

    /** Mode value of 0. */
    public static final int MODE_ZERO = 0;

    /** Mode value of 1. */
    public static final int MODE_ONE = 1;

    /** Mode value of 2. */
    public static final int MODE_TWO = 2;

    /** Mode value of 3. */
    public static final int MODE_THREE = 3;

    /** Default state value (0). */
    public static final Integer DEFAULT_STATE = 0;

    /** Enabled state value (1). */
    public static final Integer ENABLED_STATE = 1;

    /** Switch on value. */
    public static final String SWITCH_ON = "on";

    /** Switch off value. */
    public static final String SWITCH_OFF = "off";

    /** Static routing type. */
    public static final String STATIC_ROUTING = "staticRouting";

    /** Policy routing type. */
    public static final String POLICY_ROUTING = "policyRouting";

    /** Default priority value (1). */
    public static final int DEFAULT_PRIORITY = 1;

    /** Default index value (1). */
    public static final Integer DEFAULT_INDEX = 1;
}
