package com.jaltatia.omada.common.util;

import java.security.SecureRandom;
import java.util.Locale;

public class MacAddressUtil {

    /**
     * Colons become hyphens and letters become upper case. Blank input comes back unchanged.
     */
    public static String toHyphenUpper(String mac) {
        if (!StringUtil.isBlank(mac)) {
            mac = mac.replace(":", "-").toUpperCase(Locale.ROOT);
        }
        return mac;
    }

    /**
     * Locale.ROOT keeps case conversion independent of the default locale.
     */
    public static String toColonLower(String mac) {
        if (!StringUtil.isBlank(mac)) {
            mac = mac.replace("-", ":").toLowerCase(Locale.ROOT);
        }
        return mac;
    }

    /**
     * The form the controller stores and compares MACs in, the one the device message decoder
     * gives every MAC: upper case with hyphens, e.g. AA-BB-CC-DD-EE-FF.
     */
    public static String normalize(String mac) {
        return toHyphenUpper(mac);
    }

    public static String toColonUpper(String mac) {
        if (!StringUtil.isBlank(mac)) {
            mac = mac.replace("-", ":").toUpperCase(Locale.ROOT);
        }
        return mac;
    }

    /**
     * A random MAC address in the hyphen upper form: unicast and locally administered, so it can
     * be no vendor's address.
     */
    public static String generateMac() {
        byte[] mac = new byte[6];
        new SecureRandom().nextBytes(mac);
        mac[0] = (byte) ((mac[0] & 0xFC) | 0x02);
        StringBuilder sb = new StringBuilder(17);
        for (int i = 0; i < mac.length; i++) {
            if (i > 0) {
                sb.append('-');
            }
            sb.append(String.format("%02X", mac[i]));
        }
        return sb.toString();
    }
}
