/*
 * Reads a classpath JSON resource at class initialization into a map of group name to (string to
 * string) pairs, and getSortMap returns the stored inner map for a group. If the read fails the
 * map is left empty and a warning is logged, so getSortMap returns null for every key.
 */
package com.jaltatia.omada.manager.cache;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SortMapCache {

    private static final Logger log = LoggerFactory.getLogger(SortMapCache.class);


    /**
     * Must stay above the static block; static initializers run in textual order, so this field
     * placed below it would overwrite the loaded map with an empty one.
     */
    private static Map<String, Map<String, String>> sortMaps = new HashMap<>();
    private static ObjectMapper objectMapper = new ObjectMapper();

    static {
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        loadSortMap();
    }

    public static Map<String, String> getSortMap(String key) {
        return sortMaps.get(key);
    }

    private static void loadSortMap() {
        String sortJsonPath = "/json/sortMap.json";
        try (InputStream sortMapInputStream = SortMapCache.class.getResourceAsStream(sortJsonPath)) {
            JavaType valueType = objectMapper.getTypeFactory().constructParametricType(HashMap.class, String.class, String.class);

            JavaType keyType = objectMapper.getTypeFactory().constructType(String.class);

            // Describes HashMap<String, HashMap<String, String>>, matching a JSON object whose
            // values are objects with string values.
            JavaType javaType = objectMapper.getTypeFactory().constructParametricType(HashMap.class, keyType, valueType);

            sortMaps = objectMapper.readValue(sortMapInputStream, javaType);
        } catch (IOException e) {
            sortMaps.clear();
            log.warn("Failed to read json file {}", sortJsonPath, e);
        }
    }
}
