/*
 * Packs dotted version strings into one comparable int, major × 1000000 + minor × 1000 +
 * maintenance, so "5.9.31" gives 5009031. Fewer than three parts give -1, and non-numeric parts
 * throw NumberFormatException.
 */
package com.jaltatia.omada.common.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VersionParser {
    private static final Logger logger = LoggerFactory.getLogger(VersionParser.class);

    @SuppressWarnings("checkstyle:MagicNumber")
    public static int parseVersion(String version) throws Exception {
        String[] tokens = version.split("\\.");
        if (tokens.length < 3) {
            return -1;
        }
        int major = Integer.valueOf(tokens[0]);
        int minor = Integer.valueOf(tokens[1]);
        int maintenance = Integer.valueOf(tokens[2]);
        return major * 1000000 + minor * 1000 + maintenance;
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    public static int parseVersionWithBuild(String version) throws Exception {
        // Splits on a space or dot into at most four pieces, with the fourth keeping the
        // remainder. So "5.9.31 Build 7" parses while "5.9.31" gives -1, and the build part is
        // ignored.
        String[] tokens = version.split(" |\\.", 4);
        if (tokens.length != 4) {
            return -1;
        }
        int major = Integer.valueOf(tokens[0]);
        int minor = Integer.valueOf(tokens[1]);
        int maintenance = Integer.valueOf(tokens[2]);
        return major * 1000000 + minor * 1000 + maintenance;
    }
}
