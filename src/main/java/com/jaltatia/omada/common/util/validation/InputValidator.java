/*
 * Gathers static checks on submitted values: change detection through isChanged, which five
 * methods share, inclusive ranges, IPv4 and MAC forms, SSID and PSK rules, and host or URL forms
 * for migration. isHostAddress feeds isValidMigrateUrl, and the IP and mask checks pass straight
 * to IpAddressUtil.
 */
package com.jaltatia.omada.common.util.validation;

import com.jaltatia.omada.common.util.IpAddressUtil;
import com.jaltatia.omada.common.util.regex.RegexPatterns;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Checks on values sent by the web pages and the apps before they are stored. The change checks
 * take the new value first and the stored value second: a new value left out (null) is no change.
 */
public class InputValidator {

    /**
     * 8 to 63 printable ASCII characters.
     */
    private static final Pattern PSK_ASCII = Pattern.compile("^[\\x20-\\x7E]{8,63}$");

    /**
     * 8 to 64 hexadecimal characters.
     */
    private static final Pattern PSK_HEX = Pattern.compile("^[0-9A-Fa-f]{8,64}$");

    private InputValidator() {
    }

    /**
     * True when a new value is given and differs from the stored one.
     */
    public static boolean isChanged(final Object newValue, final Object oldValue) {
        // equals on the new value decides, so isChanged(8080, 8080) is false and isChanged(8080,
        // null) is true. An Integer and a Long of equal value count as changed.
        return null != newValue && !newValue.equals(oldValue);
    }

    public static boolean isValidChange(final Object newValue, final Object oldValue) {
        return isChanged(newValue, oldValue);
    }

    public static boolean isPortChanged(final Object newPort, final Object oldPort) {
        return isChanged(newPort, oldPort);
    }

    public static boolean notEquals(final Object newValue, final Object oldValue) {
        return isChanged(newValue, oldValue);
    }

    public static boolean isDifferent(final Object newValue, final Object oldValue) {
        return isChanged(newValue, oldValue);
    }

    /**
     * Both bounds are inclusive.
     */
    public static boolean isInRange(final int value, final int min, final int max) {
        return value >= min && value <= max;
    }

    /**
     * A dotted IPv4 address; null or blank is not valid.
     */
    public static boolean isValidIp(final String ip) {
        return IpAddressUtil.isValidIp(ip);
    }

    /**
     * A dotted IPv4 netmask with a prefix from 1 to 32.
     */
    public static boolean isValidMask(final String mask) {
        return IpAddressUtil.isValidMask(mask);
    }

    /**
     * Six hex pairs separated by hyphens or colons.
     */
    public static boolean isValidMac(final String mac) {
        return null != mac && RegexPatterns.MAC_ADDRESS.matcher(mac).matches();
    }

    /**
     * 1 to 32 bytes in UTF-8, so a name of eleven 3-byte characters is too long.
     */
    public static boolean isValidSsidName(final String ssid) {
        if (null == ssid) {
            return false;
        }
        // Counts bytes, not chars: ten 3-byte characters make 30 bytes and pass, and the empty
        // string gives 0 and fails.
        final int length = ssid.getBytes(StandardCharsets.UTF_8).length;
        return length >= 1 && length <= 32;
    }

    /**
     * 8 to 63 ASCII characters or 8 to 64 hexadecimal characters.
     */
    public static boolean isValidPsk(final String psk) {
        // A 64-character key passes only as hex, and an ASCII key may contain spaces.
        return null != psk && (PSK_ASCII.matcher(psk).matches() || PSK_HEX.matcher(psk).matches());
    }

    public static boolean isValidPskKey(final String pskKey) {
        return isValidPsk(pskKey);
    }

    /**
     * 1 to 64 characters.
     */
    public static boolean isValidSiteName(final String name) {
        // Counts UTF-16 units, so a character outside the basic plane uses two of the 64.
        return null != name && name.length() >= 1 && name.length() <= 64;
    }

    /**
     * An IPv4 address or a host name, with an optional port, such as 192.168.0.10:29810.
     */
    public static boolean isHostAddress(final String url) {
        if (null == url) {
            return false;
        }
        String host = url;
        if (url.contains(":")) {
            host = url.substring(0, url.indexOf(":"));
            final String port = url.substring(url.indexOf(":") + 1);
            // Short-circuit order matters here: only digit strings of at most five characters
            // reach parseInt, so it cannot overflow. An empty port fails the digit test.
            if (!RegexPatterns.NUMBER.matcher(port).matches() || port.length() > 5
                    || !isInRange(Integer.parseInt(port), 1, 65535)) {
                return false;
            }
        }
        return RegexPatterns.REMOTE_HOST.matcher(host).matches();
    }

    /**
     * Either a host address (see isHostAddress) or an http(s) URL of the target controller.
     */
    public static boolean isValidMigrateUrl(final String migrateUrl) {
        return isHostAddress(migrateUrl)
                || (null != migrateUrl && RegexPatterns.URL_PATTERN.matcher(migrateUrl).matches());
    }
}
