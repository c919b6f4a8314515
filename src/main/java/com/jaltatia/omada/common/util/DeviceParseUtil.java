/*
 * Parses and converts raw device readings: leading integers, first words, signal strength, link
 * speeds and uptime text. It also offers a random-number helper and a site match that accepts a
 * pending placeholder.
 */
package com.jaltatia.omada.common.util;

import com.jaltatia.omada.common.constant.LinkSpeedConst;

import java.util.Random;

public class DeviceParseUtil {
    /**
     * 将一个字符串的数字开头的部分转化为integer。
     * @param str 必须以一个数字开头
     * @return A number we parsed out.
     */
    public static int parseLeadingInt(String str) {
        if (!StringUtil.isEmpty(str) && !str.trim().equalsIgnoreCase("N/A")) {
            // Takes the text before the first slash, so " 12/24 " gives 12, and a non-number there
            // throws NumberFormatException; null, empty and N/A in any case give -1.
            return Integer.parseInt(str.trim().split("/")[0].trim());
        }
        return -1;
    }

    public static String firstWord(String str) {
        if (StringUtil.isEmpty(str)) {
            return "";
        }
        return str.split(" ")[0];
    }

    public static float rssiToPercent(int rssi) {
        float percent = 0;
        if (rssi > -50) {
            percent = 100;
        } else if (rssi < -90) {
            percent = 0;
        } else {
            // Linear map of -90..-50 onto 0..100, so -70 gives 2.5*-70+225 = 50.
            percent = Math.round((2.5f * rssi + 225));
        }
        return percent;
    }

    public static Integer speedToPortMode(int speed) {
        switch (speed) {
            case 2500:
                return LinkSpeedConst.SPEED_2500M.value;
            case 1000:
                return LinkSpeedConst.SPEED_1000M.value;
            case 100:
                return LinkSpeedConst.SPEED_100M.value;
            case 10000:
                return LinkSpeedConst.SPEED_10G.value;
            case 10:
                return LinkSpeedConst.SPEED_10M.value;
            case 0:
                return LinkSpeedConst.AUTO.value;
            default:
                // Speeds not listed, like 0, map to automatic mode.
                return LinkSpeedConst.AUTO.value;
        }
    }

    public static long parseUptimeSeconds(String uptimeStr) {
        //Example:
        //3 days 3:39:28
        if (StringUtil.isEmpty(uptimeStr)) {
            return 0;
        }

        // Splitting 3 days 3:39:28 on " days " or ":" yields [3, 3, 39, 28], which gives 3*86400 +
        // 3*3600 + 39*60 + 28 = 272368 seconds.
        String[] uptimeParts = uptimeStr.split(" days |:");
        long days = Long.parseLong(uptimeParts[0]);
        long hours = Long.parseLong(uptimeParts[1]);
        long min = Long.parseLong(uptimeParts[2]);
        long s = Long.parseLong(uptimeParts[3]);
        return days * 24 * 3600 + hours * 3600 + min * 60 + s;
    }

    public static int randomInRange(int min, int max) {
        // max must be positive for nextInt. With min 1 and max 10, nextInt gives 0..9, % 10 keeps
        // that value, and adding 1 gives 1..10.
        return new Random().nextInt(max) % (max - min + 1) + min;
    }

    public static boolean matchSite(String site, String wantedSite) {
        // The pending placeholder matches any site without consulting StringUtil.
        if ("PENDING-SITE".equals(wantedSite)) {
            return true;
        }

        return StringUtil.matches(site, wantedSite);
    }
}
