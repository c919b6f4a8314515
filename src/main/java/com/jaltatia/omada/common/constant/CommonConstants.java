package com.jaltatia.omada.common.constant;

import com.jaltatia.omada.common.util.TimeUtil;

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

    /**
     * VPN codes stored in the vpn collection (purpose, site_vpn_type, client_vpn_type1/2 and the
     * advanced IPsec settings). The values are the ones kept in VpnConstants, group by group in
     * the same order: purpose, site VPN type, client VPN mode (0 server, 1 client, as the
     * gateway reports it), client VPN type (L2TP and PPTP are 0 and 1, the two types that carry
     * VPN users), then the six IPsec pairs and the four PFS groups.
     */
    public static final Integer PURPOSE_SITE_TO_SITE = VpnConstants.OPTION_DISABLED;
    public static final Integer PURPOSE_CLIENT_TO_SITE = VpnConstants.OPTION_ENABLED;
    public static final Integer SITE_VPN_TYPE_AUTO_IPSEC = VpnConstants.PROTOCOL_UDP;
    public static final Integer SITE_VPN_TYPE_MANUAL_IPSEC = VpnConstants.PROTOCOL_TCP;
    public static final Integer CLIENT_VPN_MODE_SERVER = VpnConstants.ENCRYPTION_NONE;
    public static final Integer CLIENT_VPN_MODE_CLIENT = VpnConstants.ENCRYPTION_AES;
    public static final Integer CLIENT_VPN_TYPE_L2TP = VpnConstants.ROLE_CLIENT;
    public static final Integer CLIENT_VPN_TYPE_PPTP = VpnConstants.ROLE_SERVER;
    public static final Integer CLIENT_VPN_TYPE_IPSEC = VpnConstants.ROLE_HUB;
    public static final Integer CLIENT_VPN_TYPE_OPENVPN = VpnConstants.ROLE_PEER;
    public static final Integer KEY_EXCHANGE_IKEV1 = VpnConstants.AUTH_PSK;
    public static final Integer KEY_EXCHANGE_IKEV2 = VpnConstants.AUTH_CERT;
    public static final Integer EXCHANGE_MODE_MAIN = VpnConstants.ROUTE_LOCAL;
    public static final Integer EXCHANGE_MODE_AGGRESSIVE = VpnConstants.ROUTE_REMOTE;
    public static final Integer NEGOTIATION_MODE_INITIATOR = VpnConstants.SUBNET_AUTO;
    public static final Integer NEGOTIATION_MODE_RESPONDER = VpnConstants.SUBNET_MANUAL;
    public static final Integer LOCAL_ID_TYPE_IP = VpnConstants.LOG_OFF;
    public static final Integer LOCAL_ID_TYPE_NAME = VpnConstants.LOG_ON;
    public static final Integer REMOTE_ID_TYPE_IP = VpnConstants.STATUS_DOWN;
    public static final Integer REMOTE_ID_TYPE_NAME = VpnConstants.STATUS_UP;
    public static final Integer ENCAPSULATION_MODE_TUNNEL = VpnConstants.TUNNEL_NONE;
    public static final Integer ENCAPSULATION_MODE_TRANSPORT = VpnConstants.TUNNEL_ACTIVE;
    public static final Integer PFS_NONE = VpnConstants.AUTH_NONE;
    public static final Integer PFS_DH1 = VpnConstants.AUTH_PASSWORD;
    public static final Integer PFS_DH2 = VpnConstants.AUTH_TOKEN;
    public static final Integer PFS_DH5 = VpnConstants.AUTH_CERT_CHAIN;
    /**
     * L2TP/PPTP encryption (0..2), client working mode (0..1) and the largest VPN certificate
     * file (15 KiB), from the VpnConstants groups that precede the OpenVPN file size.
     */
    public static final Integer ENCRYPTION_ENCRYPTED = VpnConstants.CONFIG_NONE;
    public static final Integer ENCRYPTION_NONE = VpnConstants.CONFIG_BASIC;
    public static final Integer ENCRYPTION_AUTO = VpnConstants.CONFIG_FULL;
    public static final Integer WORKING_MODE_ROUTING = VpnConstants.CERT_NONE;
    public static final Integer WORKING_MODE_NAT = VpnConstants.CERT_LOADED;
    public static final Integer VPN_CERTIFICATE_MAX_SIZE = VpnConstants.MAX_OVPN_SIZE;

    /**
     * Other names of the VPN codes above.
     */
    public static final Integer SITE_TO_SITE = PURPOSE_SITE_TO_SITE;
    public static final Integer AUTO_IPSEC = SITE_VPN_TYPE_AUTO_IPSEC;
    public static final Integer SITE_VPN_TYPE_IPSEC = SITE_VPN_TYPE_MANUAL_IPSEC;
    public static final Integer CLIENT_VPN_SERVER = CLIENT_VPN_MODE_SERVER;
    public static final Integer VPN_MODE_SERVER = CLIENT_VPN_MODE_SERVER;
    public static final Integer CLIENT_VPN = CLIENT_VPN_MODE_CLIENT;
    public static final Integer VPN_MODE_CLIENT = CLIENT_VPN_MODE_CLIENT;
    public static final Integer L2TP = CLIENT_VPN_TYPE_L2TP;
    public static final Integer PPTP = CLIENT_VPN_TYPE_PPTP;
    public static final Integer IPSEC = CLIENT_VPN_TYPE_IPSEC;
    /**
     * The two VPN types that carry VPN users (0 and 1): L2TP and PPTP.
     */
    public static final Integer VPN_CLIENT_TYPE_0 = CLIENT_VPN_TYPE_L2TP;
    public static final Integer VPN_CLIENT_TYPE_1 = CLIENT_VPN_TYPE_PPTP;
    public static final Integer CLIENT_VPN_TYPE_L2TP_OVER_IPSEC = CLIENT_VPN_TYPE_PPTP;
    /**
     * Auto IPsec site-to-site VPNs point at other sites of this controller and are not imported.
     */
    public static final Integer EXCLUDED_VPN_PURPOSE = PURPOSE_SITE_TO_SITE;
    public static final Integer EXCLUDED_SITE_VPN_TYPE = SITE_VPN_TYPE_AUTO_IPSEC;
    /**
     * L2TP and PPTP servers (the VPNs with users) cannot be the interface of a static route.
     */
    public static final Integer ROUTING_EXCLUDED_VPN_TYPE1 = CLIENT_VPN_MODE_SERVER;
    public static final Integer ROUTING_EXCLUDED_VPN_TYPE2 = CLIENT_VPN_TYPE_L2TP;
    public static final Integer ROUTING_EXCLUDED_VPN_TYPE2_OTHER = CLIENT_VPN_TYPE_PPTP;
    /**
     * Tunnel VPN type (as the gateway reports it) left out of the VPN statistics.
     */
    public static final Integer STATS_EXCLUDED_VPN_TYPE = 0;

    /**
     * IPv6 settings: enabled flag and the static prefix type of SLAAC.
     */
    public static final Integer ENABLE = EnableFlag.ENABLE;
    public static final Integer ENABLED = EnableFlag.ENABLE;
    public static final Integer IPV6_ENABLED = EnableFlag.ENABLE;
    public static final Integer PREFIX_TYPE_STATIC = 0;

    /**
     * VLAN of the default LAN network.
     */
    public static final Integer DEFAULT_VLAN = 1;

    /**
     * A mesh probe entry older than this starts counting again.
     */
    public static final long PROBE_EXPIRE_NANOS = TimeUtil.HALF_FIVE_MINUTES_NANOS;

    /**
     * Scale of the daily portal request budget (109 requests a day times this). Nothing gives
     * another scale, so it is 1.
     */
    public static final int PORTAL_LIMIT_FACTOR = 1;

    /**
     * Mesh link rate by signal-to-noise ratio: each row is the lowest SNR in dB at which an
     * 802.11n/ac modulation holds (MCS 0 to 8) and its PHY rate in Mbps for one spatial stream on a
     * 20 MHz channel, in rising order.
     */
    public static final double[][] RATE_TABLE = {
            {5, 6.5}, {8, 13}, {11, 19.5}, {14, 26}, {17, 39}, {21, 52}, {23, 58.5}, {25, 65}, {29, 78}
    };

}
