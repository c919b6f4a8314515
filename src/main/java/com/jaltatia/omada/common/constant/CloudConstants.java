package com.jaltatia.omada.common.constant;

/**
 * Constants for cloud-based operations.
 * Contains cloud host configuration, API endpoints, port configurations,
 * connection limits, and status indicators for cloud communications.
 */
public class CloudConstants {
    /** Default constructor. */
    private CloudConstants() {
    }

    /** Cloud host URL (from environment variable). */
    public static final String CLOUD_HOST = System.getenv("OMADA_CLOUD_INTERNAL_HOST");

    /** Endpoint path for adding devices by SN. */
    public static final String ADD_DEVICE_PATH = "/cloudBased/v1/addDeviceBySn";

    /** Endpoint path for checking login token. */
    public static final String CHECK_LOGIN_TOKEN_PATH = "/cloudBased/v1/checkLoginToken";

    /** Device ID from environment variable. */
    public static final String DEVICE_ID = System.getenv("DEVICE_ID");

    /** Cloudbase domain from environment variable. */
    public static final String CLOUDBASE_DOMAIN = System.getenv("CLOUDBASE_DOMAIN");

    /** Cloud controller device amount limit (from environment or default 100). */
    public static final int DEVICE_AMOUNT_LIMIT = System.getenv("DEVICE_AMOUNT") != null
            ? Integer.parseInt(System.getenv("DEVICE_AMOUNT"))
            : 100;

    /** Default discover port. */
    public static final int DISCOVER_PORT = System.getenv("NETTY_PORT_DISCOVER") != null
            ? Integer.parseInt(System.getenv("NETTY_PORT_DISCOVER"))
            : 29810;

    /** Default adopt port. */
    public static final int ADOPT_PORT = System.getenv("NETTY_PORT_ADOPT") != null
            ? Integer.parseInt(System.getenv("NETTY_PORT_ADOPT"))
            : 29812;

    /** Default manage port. */
    public static final int MANAGE_PORT = System.getenv("NETTY_PORT_MANAGE") != null
            ? Integer.parseInt(System.getenv("NETTY_PORT_MANAGE"))
            : 29811;

    /** Default upgrade port. */
    public static final int UPGRADE_PORT = System.getenv("NETTY_PORT_UPGRADE") != null
            ? Integer.parseInt(System.getenv("NETTY_PORT_UPGRADE"))
            : 29813;

    /** Maximum retry count for cloud operations. */
    public static final int MAX_RETRY_COUNT = 500;

    /** Maximum number of simultaneous connections. */
    public static final int MAX_CONNECTIONS = 500;

    /** Maximum batch size for cloud operations. */
    public static final int MAX_BATCH_SIZE = 50;

    /** State value of 0. */
    public static final int STATE_ZERO = 0;

    /** State value of 1. */
    public static final int STATE_ONE = 1;

    /** State value of 2. */
    public static final int STATE_TWO = 2;

    /** Type value of 0. */
    public static final int TYPE_ZERO = 0;

    /** Type value of 1. */
    public static final int TYPE_ONE = 1;

    /** Type value of 2. */
    public static final int TYPE_TWO = 2;

    /**
     * These error codes are negative and are not contiguous: -53102 has no constant here. As
     * primitive ints they compare correctly with ==.
     */
    public static final int ERROR_CODE_LOGIN_FAILED = -53100;
    public static final int ERROR_CODE_TOKEN_EXPIRED = -53101;
    public static final int ERROR_CODE_DEVICE_LIMIT = -53103;
}
