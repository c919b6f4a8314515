/*
 * Static constants for network rules: low, medium and high levels, action codes, traffic
 * directions, parallel lists of IP protocol names and numbers, off/on/site states, timers and
 * flags. The class holds no state, and its private constructor blocks instances, so every member
 * is read through the class name.
 */
package com.jaltatia.omada.common.constant;

import java.util.Arrays;
import java.util.List;

public class NetworkConstants2 {

	/**
	 * The int, boolean and String constants here are compile-time constants that are copied into
	 * callers when they compile, so a changed value reaches a caller only after it is rebuilt; the
	 * Integer ones are not copied this way.
	 */
	public static final int LEVEL_LOW = 0;
	public static final int LEVEL_MEDIUM = 1;
	public static final int LEVEL_HIGH = 2;

	public static final int ACTION_ALLOW = 0;
	public static final int ACTION_DENY = 1;
	public static final int ACTION_REJECT = 2;
	public static final int ACTION_LOG = 3;
	public static final int ACTION_MARK = 4;

	public static final int DIRECTION_IN = 0;
	public static final int DIRECTION_OUT = 1;
	public static final int DIRECTION_BOTH = 2;


	/**
	 * Arrays.asList returns a fixed-size list, so add or remove on it throws
	 * UnsupportedOperationException.
	 */
	public static final List<String> IP_PROTOCOL_NAMES = Arrays.asList(
			"ALL",
			"TCP",
			"UDP",
			"ICMP",
			"AH",
			"AX.25",
			"DCCP",
			"DDP",
			"EGP",
			"EIGRP",
			"ENCAP",
			"ESP",
			"ETHERIP",
			"FC",
			"GGP",
			"GRE",
			"HIP",
			"HMP",
			"IDPR-CMTP",
			"IDRP",
			"IGP",
			"IP",
			"IPComp",
			"IPENCAP",
			"IPIP",
			"IS-IS",
			"IDP-TP4",
			"L2TP",
			"manet",
			"Mobility Header",
			"MPLS-in-IP",
			"OSPF",
			"PIM",
			"PUP",
			"RDP",
			"ROHC",
			"RSPF",
			"RSVP",
			"SCTP",
			"Shim6",
			"SKIP",
			" ST",
			"UDPLite",
			"VMTP",
			"VRRP",
			"WESP",
			"XNS-IDP",
			"XTP"
	);


	// IP protocol numbers; 256 stands for all protocols
	public static final List<Integer> IP_PROTOCOL_NUMBERS = Arrays.asList(
			256,
			1,
			3,
			4,
			5,
			6,
			8,
			9,
			12,
			17,
			20,
			22,
			27,
			29,
			33,
			36,
			37,
			38,
			45,
			46,
			47,
			50,
			51,
			57,
			81,
			88,
			89,
			93,
			94,
			97,
			98,
			103,
			108,
			112,
			115,
			124,
			132,
			133,
			135,
			136,
			137,
			138,
			139,
			140,
			141,
			142
			);

	/**
	 * 256 lies outside 0–255, the range of the 8-bit IP protocol field, so it cannot clash with a
	 * real protocol; 6 and 17 are the standard numbers for TCP and UDP.
	 */
	public static final Integer PROTOCOL_ALL = 256;
	public static final Integer PROTOCOL_TCP = 6;
	public static final Integer PROTOCOL_UDP = 17;

	public static final String REVERSE_SUFFIX = "_reverse";

	/**
	 * These boxed codes 0, 1 and 2 match the values of AccessScope Off, On and Site; compare them
	 * with equals.
	 */
	public static final Integer STATE_OFF = 0;
	public static final Integer STATE_ON = 1;
	public static final Integer STATE_SITE = 2;


	public static final Integer PORT_RANGE_LOW = 2000;
	public static final Integer PORT_RANGE_MID = 3000;
	public static final Integer PORT_RANGE_HIGH = 4000;

	public static final int TYPE_NONE = 0;
	public static final int TYPE_FIRST = 1;
	public static final int TYPE_SECOND = 2;


	/**
	 * 15_000 ms is 15 seconds.
	 */
	public static final int SESSION_TIMEOUT_MS = 15_000;

	public static final int MAX_KEY_LENGTH = 128;

	public static final int SECONDS_PER_MINUTE = 60;


	/**
	 * 10 * 60 is folded to 600 at compile time.
	 */
	public static final int TEN_MINUTES_SECONDS = 10 * 60;
	public static final int RETRY_COUNT = 10;
	public static final int INTERVAL_ONE_MINUTE = 60;
	/**
	 * 7440 seconds is 124 minutes, which is two hours and four minutes.
	 */
	public static final int LEASE_TIMEOUT_SECONDS = 7440;

	/**
	 * Several names share one value: 120 appears under three names and 60 under several. Each name
	 * is a separate constant, so changing one leaves the others as they are.
	 */
	public static final int INTERVAL_TWO_MINUTES_A = 120;
	public static final int INTERVAL_HALF_MINUTE = 30;
	public static final int INTERVAL_ONE_MINUTE_B = 60;
	public static final int INTERVAL_TWO_MINUTES_B = 120;

	public static final int INTERVAL_TWO_MINUTES_C = 120;
	public static final int INTERVAL_ONE_MINUTE_C = 60;

	public static final int INTERVAL_THREE_MINUTES = 180;


	public static final boolean FLAG_DISABLED_A = false;
	public static final boolean FLAG_DISABLED_B = false;
	public static final boolean FLAG_ENABLED_A = true;

	public static final boolean WINDOW_SCALE = true;

	public static final int MTU_SIZE = 4;
	public static final int ETHERTYPE_IPV4 = 0x600;

	public static final String VALUE_ONE = "0800";
	public static final Integer VALUE_ONE_ALT = 1;
	public static final Integer VALUE_ZERO = 1;
	public static final Integer ZERO_VALUE = 0;

	private NetworkConstants2() {
	}
}
