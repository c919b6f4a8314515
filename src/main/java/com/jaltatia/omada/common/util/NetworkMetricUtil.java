/*
 * Parses and maps link and radio readings: leading numbers and tokens from status text, RSSI to a
 * percentage, Mbps to LinkSpeedConst codes, and uptime text to seconds, plus a random integer in a
 * range. The methods are independent.
 */
package com.jaltatia.omada.common.util;

import com.jaltatia.omada.common.constant.LinkSpeedConst;

import java.util.Random;

public class NetworkMetricUtil {

    /**
     * "12/100" gives 12; blank or "N/A" gives -1, and other non-numeric text throws
     * NumberFormatException.
     */
    public static int parseLeadingInt(String text) {
        if (StringUtil.isBlank(text) || text.trim().equalsIgnoreCase("N/A")) {
            return -1;
        }
        return Integer.parseInt(text.trim().split("/")[0].trim());
    }

    public static String firstToken(String input) {
        if (StringUtil.isBlank(input)) {
            return "";
        }
        return input.split(" ")[0];
    }

    /**
     * Linear between -90 and -50 dBm: -70 gives 2.5 * -70 + 225 = 50; above -50 is 100 and below
     * -90 is 0.
     */
    public static float toSignalPercent(int rssi) {
        float strength = 0;
        if (rssi > -50) {
            strength = 100;
        } else if (rssi < -90) {
            strength = 0;
        } else {
            strength = Math.round((float) 2.5 * rssi + 225);
        }
        return strength;
    }

    /**
     * Unlisted speeds fall back to the AUTO code, the same as 0.
     */
    public static Integer speedToCode(int speedMbps) {
        switch(speedMbps) {
            case 0:
                return LinkSpeedConst.AUTO.value;
            case 10:
                return LinkSpeedConst.SPEED_10M.value;
            case 100:
                return LinkSpeedConst.SPEED_100M.value;
            case 1000:
                return LinkSpeedConst.SPEED_1000M.value;
            case 2500:
                return LinkSpeedConst.SPEED_2500M.value;
            case 10000:
                return LinkSpeedConst.SPEED_10G.value;
            default:
                return LinkSpeedConst.AUTO.value;
        }
    }

    /**
     * Expects "D days HH:MM:SS": "3 days 04:05:06" splits into 3, 4, 5, 6 and gives 259200 + 14400
     * + 300 + 6 = 273906.
     */
    public static long parseUptimeSeconds(String uptime) {
        if (StringUtil.isBlank(uptime)) {
            return 0;
        }

        String[] split = uptime.split(" days |:");
        long days = Long.parseLong(split[0]);
        long hours = Long.parseLong(split[1]);
        long minutes = Long.parseLong(split[2]);
        long seconds = Long.parseLong(split[3]);

        return days * 60 * 60 * 24 + hours * 60 * 60 + minutes * 60 + seconds;
    }

    /**
     * E.g. base 5, range 10: nextInt gives 0..9, modulo 6 gives 0..5, and adding 5 gives 5..10.
     * range must be positive or nextInt throws.
     */
    public static int randomInRange(int base, int range) {
        return new Random().nextInt(range) % (range - base + 1) + base;
    }
}
