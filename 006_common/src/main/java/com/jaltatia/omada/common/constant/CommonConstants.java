package com.jaltatia.omada.common.constant;

/**
 * Constants only; the private constructor below blocks instantiation.
 */
public class CommonConstants {

    private CommonConstants() {
    }

    public static final String SWITCHING_FEATURE = "switching";
    public static final String MIRRORING_FEATURE = "mirroring";
    public static final String AGGREGATING_FEATURE = "aggregating";


    /**
     * These are boxed Integers. Compare them with equals() or unbox first, because == between two
     * Integer objects compares references.
     */
    public static final Integer ENABLED_STATE = 1;
    public static final Integer DISABLED_STATE = 0;

    public static final int NONE_CODE_ZERO = 0;
    public static final int NONE_CODE_ONE = 1;
    public static final int ACTIVE_CODE = 1;
    public static final int CODE_TWO = 2;

    /**
     * 0x8000 is 32768, the single bit 2^15, which is bit 15 counting from zero.
     */
    public static final int BIT_15_MASK = 0x8000;

    public static final int DEFAULT_MODE = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int SECOND_LEVEL = 2;

    public static final int PRIMARY_INDEX = 0;
    public static final int SECONDARY_INDEX = 1;
    public static final int TERTIARY_INDEX = 2;

    public static final int FIRST_STEP = 1;
    public static final int SECOND_STEP = 2;
    public static final int THIRD_STEP = 1;

	public static final int FLAG_OFF = 0;
    /**
     * 99,999,999 ms is about 27.8 hours (99999999 / 3600000).
     */
    public static final long MAX_DURATION_MS = 99999999;
    public static final long SIXTY_FOUR_UNITS = 64L;
    /**
     * 60 * 60 = 3600 seconds in one hour.
     */
    public static final int HOUR_SECONDS = 60 * 60;



    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;


    public static final String DEFAULT_ADDRESS_PRIMARY = "0.0.0.0";
    public static final String DEFAULT_ADDRESS_SECONDARY = "0.0.0.0";
    public static final String DEFAULT_ADDRESS_TERTIARY = "0.0.0.0";
    public static final String DEFAULT_ADDRESS_QUATERNARY = "0.0.0.0";
    public static final String DEFAULT_GATEWAY_ADDRESS = "192.168.0.1";
    public static final String DEFAULT_ROUTE_ADDRESS = "0.0.0.0";
    public static final String DEFAULT_NETMASK = "255.255.255.0";
    public static final int OPTION_NONE = 0;
    public static final int OPTION_ONE = 1;
    public static final int OPTION_TWO = 2;
    public static final int LEASE_MINUTES = 30;


    public static final int LEVEL_ZERO = 0;
    public static final int LEVEL_ONE = 1;

    public static final int TYPE_ZERO = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    public static final int PRIORITY_ONE = 1;
    public static final int BIT_WIDTH_32 = 32;
    public static final int PRIORITY_ONE_ALT = 1;
    public static final int PRIORITY_TWO = 1;

    public static final String NAME_FIELD_KEY = "name";
    public static final String PORT_FIELD_KEY = "port";
    public static final String SWITCH_NAME_FIELD_KEY = "switchName";

	public static final Integer ENABLED_FLAG = 1;
	public static final Integer DISABLED_FLAG = 0;
	public static final Integer ALTERNATE_FLAG = 1;
    public static final Integer MODE_THREE = 2;
	/**
	 * 6 * 100 = 600 seconds, or 10 minutes.
	 */
	public static final int DEFAULT_TIMEOUT_SECONDS = 6 * 100;

}
