package com.jaltatia.omada.common.constant;

/**
 * Constants related to network configuration and operations.
 */
public class NetworkConstants {
    /** Enabled flag value (1). */
    public static final int ENABLED_FLAG = 1;

    /** Default enabled flag value (1). */
    public static final int DEFAULT_ENABLED_FLAG = 1;

    /** Disconnect action identifier. */
    public static final String DISCONNECT_ACTION = "disconnect";

    /** Connect action identifier. */
    public static final String CONNECT_ACTION = "connect";

    /** Disconnect state identifier. */
    public static final String DISCONNECT_STATE = "disconnect";

    /** None type identifier. */
    public static final String NONE_TYPE = "none";

    /** Disconnected status identifier. */
    public static final String DISCONNECTED_STATUS = "disconnected";

    /** Connected status identifier. */
    public static final String CONNECTED_STATUS = "connected";

    /** Static IP type identifier. */
    public static final String STATIC_IP_TYPE = "static";

    /** DHCP type identifier. */
    public static final String DHCP_TYPE = "dhcp";

    /** PPPoE type identifier. */
    public static final String PPPOE_TYPE = "pppoe";

    /** L2TP type identifier. */
    public static final String L2TP_TYPE = "l2tp";

    /** PPTP type identifier. */
    public static final String PPTP_TYPE = "pptp";

    /** Integer value of 1. */
    public static final Integer ONE_VALUE = 1;

    /** Integer value of 0. */
    public static final Integer ZERO_VALUE = 0;

    /** Static mode identifier. */
    public static final String STATIC_MODE = "static";

    /** Dynamic mode identifier. */
    public static final String DYNAMIC_MODE = "dynamic";

    /** PPPoE mode identifier. */
    public static final String PPPOE_MODE = "pppoe";

    /** 6to4 tunnel type identifier. */
    public static final String SIXTOIV4_TUNNEL_TYPE = "6to4Tunnel";

    /** Bridge type identifier. */
    public static final String BRIDGE_TYPE = "bridge";

    /** Name field key. */
    public static final String NAME_KEY = "name";

    /** Zero ID value. */
    public static final Integer ZERO_ID = 0;

    /** One ID value. */
    public static final Integer ONE_ID = 1;

    /** Maximum number of hops. */
    public static final Integer MAX_HOPS = 48;

    /** Zero integer value. */
    public static final int ZERO_INT = 0;

    /** Backup mode identifier. */
    public static final String BACKUP_MODE = "backup";

    /** Primary mode identifier. */
    public static final String PRIMARY_MODE = "primary";

    /** Weighted mode identifier. */
    public static final String WEIGHTED_MODE = "weighted";

    /** Two integer value. */
    public static final int TWO_VALUE = 2;

    /** Recover mode identifier. */
    public static final String RECOVER_MODE = "recover";

    /** Maximum Transmission Unit size in bytes. */
    public static final int MTU_SIZE = 1500;

    /** Zero port value. */
    public static final int ZERO_PORT = 0;

    /** Off state identifier. */
    public static final String OFF_STATE = "off";

    /** Ping interval in milliseconds. */
    public static final int PING_INTERVAL_MS = 5000;

    /** Ping timeout in milliseconds. */
    public static final int PING_TIMEOUT_MS = 5000;

    /** Ping delay in milliseconds. */
    public static final int PING_DELAY_MS = 10000;

    /** Ping retry count for A. */
    public static final int PING_RETRY_A = 3;

    /** Ping retry count for B. */
    public static final int PING_RETRY_B = 3;

    /** Four integer value. */
    public static final int FOUR_VALUE = 4;

    /** One index value. */
    public static final int ONE_INDEX = 1;

    /** Zero index value. */
    public static final int ZERO_INDEX = 0;

    /** Delay in milliseconds (30 seconds). */
    public static final int DELAY_MS = 30000;

    /** Zero count value. */
    public static final int ZERO_COUNT = 0;

    /** One count value. */
    public static final int ONE_COUNT = 1;

    /** Two count value. */
    public static final int TWO_COUNT = 2;

    /** Three count value. */
    public static final int THREE_COUNT = 3;

    /** One port value. */
    public static final int ONE_PORT = 1;

    /** Zero port index value. */
    public static final int ZERO_PORT_INDEX = 0;

    /** Clone mode identifier. */
    public static final String CLONE_MODE = "clone";

    /** Weight pair value. */
    public static final String WEIGHT_PAIR = "1,1";

    /** Clone timeout in milliseconds (90 seconds). */
    public static final long CLONE_TIMEOUT_MS = 90000L;

    /** Short timeout in milliseconds (40 seconds). */
    public static final long SHORT_TIMEOUT_MS_40S = 40000L;

    /** Zero offset value. */
    public static final int ZERO_OFFSET = 0;

    /** Maximum packet size in bytes. */
    public static final int MAX_PACKET_SIZE = 4086;

    /** Private constructor to prevent instantiation. */
    private NetworkConstants() {
    }
}
