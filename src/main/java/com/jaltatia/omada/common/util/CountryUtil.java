/*
 * Keeps an in-memory country table, loaded once from a JSON resource on the classpath when the
 * class initialises. It answers lookups by name, by list position and by value. The names array
 * and the name-to-index map are built from the same list, so an index from getCountryIndex always
 * leads back to its name through getCountryNameByIndex.
 */
package com.jaltatia.omada.common.util;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaltatia.omada.common.bo.CountryBO;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CountryUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(CountryUtil.class);
    private static final String COUNTRY_CODE_FILE = "/json/countryCode.json";
    private static final String DEFAULT_COUNTRY = "United States";
    private static final String[] COUNTRY_NAMES;
    private static final List<CountryBO> COUNTRIES;
    private static final Map<String, Integer> COUNTRY_INDEX_MAP = new ConcurrentHashMap<>();

    static {
        COUNTRIES = loadCountries();
        COUNTRY_NAMES = COUNTRIES.stream().map(CountryBO::getName).toArray(String[]::new);

        for (int i = 0; i < COUNTRY_NAMES.length; i++) {
            // If a name appears twice, put overwrites the earlier entry, so the map keeps the
            // later position.
            COUNTRY_INDEX_MAP.put(COUNTRY_NAMES[i], i);
        }
    }

    private CountryUtil() {
    }

    public static int getCountryIndex(String name) {
        // Unknown names give -1, and so does every name when the file failed to load.
        return COUNTRY_INDEX_MAP.getOrDefault(name, -1);
    }

    public static String getCountryNameByIndex(int index) {
        if (0 <= index && index < COUNTRY_NAMES.length) {
            return COUNTRY_NAMES[index];
        } else {
            return null;
        }
    }

    public static String getCountryNameByValue(String countryValue) {
        // Linear scan in which the first country whose value equals the argument wins.
        CountryBO countryBO = COUNTRIES.stream().filter(country ->
                countryValue.equals(country.getValue())
        ).findFirst().orElse(null);
        if (countryBO != null) {
            return countryBO.getName();
        } else {
            LOGGER.info("Cannot find country value {}, use {} as default.", countryValue,DEFAULT_COUNTRY);
            // Unlike the index lookups, an unmatched value falls back to the default name rather
            // than null.
            return DEFAULT_COUNTRY;
        }
    }

    public static boolean isValidCountry(String name) {
        return !StringUtil.isEmpty(name) && COUNTRY_INDEX_MAP.containsKey(name);
    }

    private static List<CountryBO> loadCountries() {
        ObjectMapper objectMapper = JsonUtils.getObjectMapper();
        try (InputStream inputStream = CountryUtil.class.getResourceAsStream(COUNTRY_CODE_FILE)) {
            // Builds the type ArrayList<CountryBO>, so Jackson deserialises each array element
            // into a CountryBO.
            JavaType javaType = objectMapper.getTypeFactory().constructParametricType(ArrayList.class, CountryBO.class);
            return objectMapper.readValue(IOUtils.toString(inputStream,"UTF-8"), javaType);
        } catch (IOException e) {
            LOGGER.error("Failed to read country code file [{}] , return empty list.", COUNTRY_CODE_FILE, e);
            // On a read failure the table is empty, so lookups miss rather than class
            // initialisation failing.
            return Collections.emptyList();
        }
    }
}
