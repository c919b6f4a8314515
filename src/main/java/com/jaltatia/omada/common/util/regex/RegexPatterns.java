/*
 * Builds the input-check regular expressions from shared fragments: OCTET makes IPV4_TEXT, and
 * IPV4_TEXT, DOMAIN_TEXT and PORT_TEXT combine into the host, URL and e-mail patterns. Every
 * public pattern begins with ^ and ends with $. Several fields are the same Pattern object under
 * other names, so changing one changes all of its aliases.
 */
package com.jaltatia.omada.common.util.regex;

import java.util.regex.Pattern;

/**
 * Compiled patterns shared by the input checks. Pattern is thread-safe, so each is compiled once.
 */
public class RegexPatterns {

    /**
     * Matches one value from 0 to 255 with no leading zero. 25[0-5] covers 250-255, 2[0-4]\d
     * covers 200-249, 1\d\d covers 100-199 and [1-9]?\d covers 0-99, so 256 and 01 fail.
     */
    private static final String OCTET = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";

    /**
     * Four octets joined by three dots, with no anchors so it can sit inside larger patterns.
     */
    private static final String IPV4_TEXT = OCTET + "(\\." + OCTET + "){3}";

    /**
     * Dot-separated labels of 1 to 63 letters, digits or hyphens, each starting and ending with a
     * letter or digit. A single label such as localhost also matches.
     */
    private static final String DOMAIN_TEXT =
            "([a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?\\.)*[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?";

    /**
     * Covers 1 to 65535 in six ranges: 1-9999, 10000-59999, 60000-64999, 65000-65499, 65500-65529
     * and 65530-65535. 0, 65536 and values with leading zeros fail.
     */
    private static final String PORT_TEXT = "([1-9]\\d{0,3}|[1-5]\\d{4}|6[0-4]\\d{3}|65[0-4]\\d{2}|655[0-2]\\d|6553[0-5])";

    /**
     * A dotted IPv4 address such as 192.168.0.1.
     */
    public static final Pattern IP_ADDRESS = Pattern.compile("^" + IPV4_TEXT + "$");

    public static final Pattern IPV4 = IP_ADDRESS;

    /**
     * The address of an IPv4 subnet, such as 192.168.0.0; its mask is a field of its own.
     */
    public static final Pattern IP_SUBNET = IP_ADDRESS;

    /**
     * Six hex pairs separated by hyphens or colons, such as AA-BB-CC-DD-EE-FF.
     */
    public static final Pattern MAC_ADDRESS = Pattern.compile("^([0-9A-Fa-f]{2}[-:]){5}[0-9A-Fa-f]{2}$");

    /**
     * A port from 1 to 65535, or two such ports joined by a hyphen.
     */
    public static final Pattern PORT_RANGE = Pattern.compile("^" + PORT_TEXT + "(-" + PORT_TEXT + ")?$");

    /**
     * An IPv4 address or a domain name.
     */
    public static final Pattern REMOTE_HOST = Pattern.compile("^(" + IPV4_TEXT + "|" + DOMAIN_TEXT + ")$");

    /**
     * An http or https URL with a host and an optional port and path.
     */
    public static final Pattern URL_PATTERN = Pattern.compile(
            "^(?i)https?://(" + IPV4_TEXT + "|" + DOMAIN_TEXT + ")(:" + PORT_TEXT + ")?([/?#]\\S*)?$");

    /**
     * 1 to 64 characters, neither starting nor ending with a space.
     */
    public static final Pattern CONTROLLER_NAME = Pattern.compile("^[^\\s](.{0,62}[^\\s])?$");

    /**
     * The same object as CONTROLLER_NAME. Because . does not match line terminators, a name
     * containing a line break fails.
     */
    public static final Pattern CONTROLLER_NAME_PATTERN = CONTROLLER_NAME;

    /**
     * 1 to 128 characters, neither starting nor ending with a space.
     */
    public static final Pattern DEVICE_NAME = Pattern.compile("^[^\\s](.{0,126}[^\\s])?$");

    /**
     * 1 to 32 letters, digits, and the characters - _ . @ .
     */
    public static final Pattern USER_NAME_PATTERN = Pattern.compile("^[A-Za-z0-9_.@-]{1,32}$");

    /**
     * 1 to 32 characters, neither starting nor ending with a space.
     */
    public static final Pattern TAG_NAME_PATTERN = Pattern.compile("^[^\\s](.{0,30}[^\\s])?$");

    /**
     * 1 to 64 characters, neither starting nor ending with a space.
     */
    public static final Pattern SCENARIO_PATTERN = CONTROLLER_NAME;

    /**
     * 1 to 64 printable ASCII characters.
     */
    public static final Pattern PASSWORD_PATTERN = Pattern.compile("^[\\x21-\\x7E]{1,64}$");

    /**
     * 1 to 64 printable ASCII characters without space or backslash.
     */
    public static final Pattern VPN_USERNAME = Pattern.compile("^[\\x21-\\x5B\\x5D-\\x7E]{1,64}$");

    /**
     * The same object as VPN_USERNAME, so a VPN password follows the same 1 to 64 characters with
     * no space or backslash.
     */
    public static final Pattern VPN_PASSWORD = VPN_USERNAME;

    /**
     * Letters and digits only.
     */
    public static final Pattern DEVICE_SN = Pattern.compile("^[A-Za-z0-9]+$");

    /**
     * One or more decimal digits.
     */
    public static final Pattern NUMBER = Pattern.compile("^\\d+$");

    /**
     * A date written year first, such as 2024-01-31 or 2024/1/31.
     */
    public static final Pattern DATE_YEAR_FIRST = Pattern.compile("^\\d{4}[-/]\\d{1,2}[-/]\\d{1,2}$");

    /**
     * A date written month first, such as 01-31-2024 or 1/31/2024.
     */
    public static final Pattern DATE_MONTH_FIRST = Pattern.compile("^\\d{1,2}[-/]\\d{1,2}[-/]\\d{4}$");

    /**
     * Printable ASCII characters only, space included.
     */
    public static final Pattern ASCII_ONLY = Pattern.compile("^[\\x20-\\x7E]*$");

    /**
     * Address checks by check code (5, 13 or 16) and type: type 1 is an IPv4 address and type 2
     * a domain name.
     */
    public static final Pattern PATTERN_CASE5_TYPE1 = IP_ADDRESS;

    /**
     * Matches a whole domain name, such as example.com. The type 1 fields for cases 5, 13 and 16
     * are all IP_ADDRESS, and the type 2 fields are all this one object.
     */
    public static final Pattern PATTERN_CASE5_TYPE2 = Pattern.compile("^" + DOMAIN_TEXT + "$");

    public static final Pattern PATTERN_CASE13_TYPE1 = IP_ADDRESS;

    public static final Pattern PATTERN_CASE13_TYPE2 = PATTERN_CASE5_TYPE2;

    public static final Pattern PATTERN_CASE16_TYPE1 = IP_ADDRESS;

    public static final Pattern PATTERN_CASE16_TYPE2 = PATTERN_CASE5_TYPE2;

    /**
     * An e-mail address: a local part of letters, digits and . _ % + - , an @, and a domain with
     * a top level of at least two letters.
     */
    public static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@" + DOMAIN_TEXT + "\\.[A-Za-z]{2,}$");

    private RegexPatterns() {
    }
}
