/*
 * Guesses a client's device category from its name by searching it, ignoring case, for keywords
 * listed per category, and falls back to "unknown". The keyword table is filled once in the static
 * block and is only read afterwards.
 */
package com.jaltatia.omada.device.monitor.util;

import com.jaltatia.omada.common.util.StringUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceTypeMatcher {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceTypeMatcher.class);

    /**
     * HashMap iteration order is not defined, so when a name holds keywords of two categories,
     * e.g. both "tv" and "pc", the category returned is not set by the order of the puts.
     */
    private static final Map<String, String[]> TYPE_KEYWORDS = new HashMap<>(16);

    static {
        TYPE_KEYWORDS.put("iphone", new String[] {"iphone"});
        TYPE_KEYWORDS.put("ipod", new String[] {"ipod"});
        TYPE_KEYWORDS.put("ipad", new String[] {"ipad"});
        TYPE_KEYWORDS.put("android",
                          new String[] {"android", "galaxy", "huawei", "lg", "pixle", "honor", "minote", "mix", "vivo", "oppo"});
        TYPE_KEYWORDS.put("pc", new String[] {"imac", "pc", "desktop"});
        TYPE_KEYWORDS.put("printer", new String[] {"printer"});
        TYPE_KEYWORDS.put("tv", new String[] {"tv", "box", "streaming", "chromecast"});
        TYPE_KEYWORDS.put("notebook", new String[] {"mbp", "macbook", "xps", "thinkpad"});
        TYPE_KEYWORDS.put("usb", new String[] {"usb", "hub"});
        TYPE_KEYWORDS.put("harddisk", new String[] {"driver", "nas", "wester digital", "seagate"});
        TYPE_KEYWORDS.put("router", new String[] {"router", "netgear", "dlink", "tplink"});

    }

    /**
     * detect client type by name
     *
     * @param name name
     * @return type
     */
    public static String detectType(String name) {
        // A name that StringUtil treats as empty skips the search. Lower-casing with Locale.ROOT
        // makes matching the same under any default locale, and the keywords are stored lower-case
        // to match. It is a plain substring test, so "Living Room TV" returns "tv".
        if (!StringUtil.isEmpty(name)) {
            name = name.toLowerCase(Locale.ROOT);
            for (Map.Entry<String, String[]> entry : TYPE_KEYWORDS.entrySet()) {
                String[] values = entry.getValue();
                for (String value : values) {
                    if (name.contains(value)) {
                        return entry.getKey();
                    }
                }
            }
        }
        return "unknown";
    }



}
