package com.jaltatia.omada.common.constant;

/**
 * VPN-related constants and default values for OpenVPN configurations.
 */
public class VpnConstants {
    /** Constructor. */
    private VpnConstants() {
    }

    /** Configuration level: none. */
    public static final Integer CONFIG_NONE = 0;

    /** Configuration level: basic. */
    public static final Integer CONFIG_BASIC = 1;

    /** Configuration level: full. */
    public static final Integer CONFIG_FULL = 2;

    /** Certificate state: none. */
    public static final Integer CERT_NONE = 0;

    /** Certificate state: loaded. */
    public static final Integer CERT_LOADED = 1;

    /** Maximum OVPN configuration file size: 15 * 1024 bytes. */
    public static final Integer MAX_OVPN_SIZE = 15 * 1024;

    /** VPN session timeout in milliseconds: 30 minutes. */
    public static final long SESSION_TIMEOUT_MS = 30 * 60 * 1000;

    /** OVPN file suffix. */
    public static final String OVPN_SUFFIX = ".ovpn";

    public static final int PORT_DEFAULT = 90000;

    /** Key for certificate file in VPN configuration. */
    public static final String CERTIFICATE_FILE_KEY = "certificateFile";

    /** Key for configuration file in VPN configuration. */
    public static final String CONFIGURATION_FILE_KEY = "configurationFile";

    /** Key length: 32. */
    public static final int KEY_LENGTH = 32;

    /** Minimum count: 1. */
    public static final int MIN_COUNT = 1;

    /** OpenVPN concurrent clients limit: 20. */
    public static final int MAX_CLIENTS = 20;

    /** OpenVPN client retry limit: 120. */
    public static final int RETRY_LIMIT = 20 * 60 / 10;

    /** OpenVPN ping check time interval limit: 10. */
    public static final int PING_LIMIT = 10;

    /** Maximum OpenVPN client subnet route entries: 10. */
    public static final int MAX_ROUTES = 10;

    /** OpenVPN client subnet route entries limit: 10. */
    public static final int ROUTE_LIMIT = 10;

    /** Minimum subnet route entry count: 1. */
    public static final int MIN_ROUTES = 1;

    /** Key for username parameter. */
    public static final String USERNAME_KEY = "username";

    /** Key for server names parameter. */
    public static final String SERVER_NAMES_KEY = "serverNames";

    /** Key for servers collection. */
    public static final String SERVERS_KEY = "servers";

    /** Key for server parameter. */
    public static final String SERVER_KEY = "server";

    /** Key for VPN parameter. */
    public static final String VPN_KEY = "vpn";


    /**
     * The DEFAULT_* values are primitive ints, while the codes below are boxed Integers.
     */
    public static final int DEFAULT_ENABLED = 1;
    public static final int DEFAULT_DISABLED = 0;
    /**
     * Compare boxed codes with equals or Objects.equals, because == on two Integer objects
     * compares identity.
     */
    public static final Integer OPTION_DISABLED = 0;
    public static final Integer OPTION_ENABLED = 1;

    public static final Integer PROTOCOL_UDP = 0;
    public static final Integer PROTOCOL_TCP = 1;

    public static final Integer ENCRYPTION_NONE = 0;
    public static final Integer ENCRYPTION_AES = 1;

    /**
     * Role codes run from 0 to 3 and are distinct only within this group.
     */
    public static final Integer ROLE_CLIENT = 0;
    public static final Integer ROLE_SERVER = 1;
    public static final Integer ROLE_HUB = 2;
    public static final Integer ROLE_PEER = 3;

    /**
     * Codes are reused across groups: AUTH_PSK and AUTH_NONE are both 0, and AUTH_CERT and
     * AUTH_PASSWORD are both 1. A bare number therefore does not say which group it belongs to.
     */
    public static final Integer AUTH_PSK = 0;
    public static final Integer AUTH_CERT = 1;

    public static final Integer ROUTE_LOCAL = 0;
    public static final Integer ROUTE_REMOTE = 1;

    public static final Integer SUBNET_AUTO = 0;
    public static final Integer SUBNET_MANUAL = 1;

    public static final Integer LOG_OFF = 0;
    public static final Integer LOG_ON = 1;

    public static final Integer STATUS_DOWN = 0;
    public static final Integer STATUS_UP = 1;

    public static final Integer TUNNEL_NONE = 0;
    public static final Integer TUNNEL_ACTIVE = 1;

    /**
     * This second auth group runs from 0 to 3, with AUTH_CERT_CHAIN as its highest value.
     */
    public static final Integer AUTH_NONE = 0;
    public static final Integer AUTH_PASSWORD = 1;
    public static final Integer AUTH_TOKEN = 2;
    public static final Integer AUTH_CERT_CHAIN = 3;
}
