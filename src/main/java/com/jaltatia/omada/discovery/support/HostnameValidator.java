/*
 * Validates an inform address by splitting it at the first colon into host and port, checking the
 * port as a number and the host against a shared regex.
 */
package com.jaltatia.omada.discovery.support;

import com.jaltatia.omada.common.util.regex.RegexPatterns;

/**
 * Checks the inform address typed in the setting pages: an IPv4 address or a host name, with an
 * optional ":port" as ConfigBodyFactory reads it.
 */
public class HostnameValidator {
    private HostnameValidator() {
        // Utility class with static methods.
    }

    /**
     * A null or empty address is invalid. The port, when given, must be a number from 1 to 65535.
     */
    public static boolean isValid(String address) {
        if (address == null) {
            return false;
        }
        String host = address;
        if (address.indexOf(":") > -1) {
            host = address.substring(0, address.indexOf(":"));
            String port = address.substring(address.indexOf(":") + 1);
            // The five-character cap is tested before parseInt, so a longer string never reaches
            // parsing. "65536" passes the cap but fails the range check, and "0" fails the lower
            // bound.
            if (!RegexPatterns.NUMBER.matcher(port).matches() || port.length() > 5
                    || Integer.parseInt(port) < 1 || Integer.parseInt(port) > 65535) {
                return false;
            }
        }
        return RegexPatterns.REMOTE_HOST.matcher(host).matches();
    }
}
