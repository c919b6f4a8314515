/*
 * Compiled regular expressions that tell device MACs from client MACs inside log text; the two
 * name patterns are the same compiled objects under other names.
 */
package com.jaltatia.omada.common.log;

import java.util.regex.Pattern;

/**
 * Patterns for the MACs in log contents (see the LogEnum templates). A device shows as its type
 * and its MAC in brackets, "EAP [AA-BB-CC-DD-EE-FF]": group 1 is the type, group 2 the MAC. A
 * client shows as its bracketed MAC alone: group 1 is the MAC.
 */
public final class LogPatterns {

    private static final String MAC = "[0-9A-Fa-f]{2}(?:-[0-9A-Fa-f]{2}){5}";

    private static final String DEVICE_TYPE = "(?i:eap|ap|gateway|osg|switch|osw)";

    /**
     * The (?i:...) group makes only the device type case-insensitive; the MAC class already
     * accepts both cases.
     */
    public static final Pattern DEVICE_PATTERN = Pattern.compile("(" + DEVICE_TYPE + ") \\[(" + MAC + ")\\]");

    /**
     * The negative lookbehind rejects a bracket preceded by a device type and a space, so the MAC
     * in "EAP [AA-BB-CC-DD-EE-FF]" is not also read as a client.
     */
    public static final Pattern CLIENT_PATTERN = Pattern.compile("(?<!" + DEVICE_TYPE + " )\\[(" + MAC + ")\\]");

    /**
     * The whole match, type and MAC, is what a device name replaces.
     */
    public static final Pattern DEVICE_NAME_PATTERN = DEVICE_PATTERN;

    public static final Pattern CLIENT_NAME_PATTERN = CLIENT_PATTERN;

    private LogPatterns() {
    }
}
