/*
 * Loads region entries from a JSON classpath resource once, in the static initializer, and indexes
 * the same RegionCode objects in three maps: by numeric code, by alpha-2 code and by name. The
 * static lookups only read those maps afterwards. After loading, the devices' United States code
 * is added as a second key for the US entry. A failed read leaves all three maps empty except for
 * that added key.
 */
package com.jaltatia.omada.common.region;

import com.fasterxml.jackson.databind.JsonNode;
import com.jaltatia.omada.common.util.JsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A country region: its ISO 3166-1 numeric code (the code devices report), its ISO 3166-1
 * alpha-2 code and its English name. The regions load once from /json/countryCode.json; if the
 * file cannot be read, every lookup finds nothing.
 */
public final class RegionCode {
    private static final Logger LOGGER = LoggerFactory.getLogger(RegionCode.class);
    private static final String COUNTRY_CODE_FILE = "/json/countryCode.json";
    /**
     * Devices report 841 for the United States (ISO 840); it is also the code used when a device
     * reports none.
     */
    private static final int DEVICE_US_CODE = 841;
    private static final Map<Integer, RegionCode> BY_CODE = new HashMap<>();
    private static final Map<String, RegionCode> BY_COUNTRY_CODE = new HashMap<>();
    private static final Map<String, RegionCode> BY_NAME = new HashMap<>();

    static {
        // Entries arrive keyed by numeric code, so duplicate codes in the file are already
        // collapsed; a duplicate alpha-2 code or name keeps whichever entry HashMap iteration
        // reaches last.
        for (RegionCode regionCode : loadRegions().values()) {
            BY_CODE.put(regionCode.code, regionCode);
            BY_COUNTRY_CODE.put(regionCode.countryCode, regionCode);
            BY_NAME.put(regionCode.name, regionCode);
        }
        // Runs after the loop, so it overwrites any entry the file has for 841. If no US entry was
        // loaded, 841 maps to null and fromCode(841) returns null.
        BY_CODE.put(DEVICE_US_CODE, BY_COUNTRY_CODE.get("US"));
    }

    private final int code;
    private final String countryCode;
    private final String name;

    private RegionCode(int code, String countryCode, String name) {
        this.code = code;
        this.countryCode = countryCode;
        this.name = name;
    }

    /**
     * Null for a null or unknown code.
     */
    public static RegionCode fromCode(Integer code) {
        return code == null ? null : BY_CODE.get(code);
    }

    /**
     * By ISO alpha-2 code, e.g. "US"; null when unknown.
     */
    public static RegionCode fromCountryCode(String countryCode) {
        // Case-sensitive: "us" finds nothing.
        return countryCode == null ? null : BY_COUNTRY_CODE.get(countryCode);
    }

    /**
     * By English name, e.g. "United States"; null when unknown.
     */
    public static RegionCode fromName(String name) {
        return name == null ? null : BY_NAME.get(name);
    }

    /**
     * The alpha-2 code shown with a device model, e.g. "US"; null for a null region.
     */
    public static String getDisplayName(RegionCode regionCode) {
        return regionCode == null ? null : regionCode.countryCode;
    }

    public int getCode() {
        return code;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getName() {
        return name;
    }

    private static Map<Integer, RegionCode> loadRegions() {
        Map<Integer, RegionCode> regions = new HashMap<>();
        try (InputStream inputStream = RegionCode.class.getResourceAsStream(COUNTRY_CODE_FILE)) {
            // Iterating the root node yields the array's elements one by one; each element needs
            // code, value and name fields.
            for (JsonNode node : JsonUtils.getObjectMapper().readTree(inputStream)) {
                // A missing field makes get return null and the next call throws. The catch below
                // then discards every entry read so far, not just the bad one.
                int code = node.get("code").asInt();
                regions.put(code, new RegionCode(code, node.get("value").asText(), node.get("name").asText()));
            }
            return regions;
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Failed to read country code file [{}], no region is known.", COUNTRY_CODE_FILE, e);
            // With the empty map, the static block adds only the 841 key, and its value is null.
            return Collections.emptyMap();
        }
    }
}
