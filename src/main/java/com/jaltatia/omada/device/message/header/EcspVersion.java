/*
 * Turns a version string into two ints, first dropping everything up to the last space (char code
 * 32).
 */
package com.jaltatia.omada.device.message.header;

import java.util.StringTokenizer;

public class EcspVersion {
    private EcspVersion() {
    }

    public static String fitFatEcspVer(String ecspVer) {
        int index = ecspVer.lastIndexOf(32);
        if (index < 0) {
            return ecspVer;
        } else {
            return ecspVer.substring(index + 1);
        }
    }

    public static int[] parseFatEcspVer(String ecspVer) {
        return parseFitEcspVer(fitFatEcspVer(ecspVer));
    }

    public static int[] parseFitEcspVer(String fitEcspVer) {
        StringTokenizer tok = new StringTokenizer(fitEcspVer, ".");
        int[] ecspVerInt = new int[2];

        // Reads at most two dot-separated parts: "3" gives {3, 0}, "3.4.5" gives {3, 4}, and a
        // non-numeric part throws NumberFormatException.
        for (int i = 0; tok.hasMoreTokens() && i <= 1; ++i) {
            ecspVerInt[i] = Integer.parseInt(tok.nextToken());
        }

        return ecspVerInt;
    }
}
