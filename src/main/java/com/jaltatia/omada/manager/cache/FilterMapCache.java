/*
 * Loads a classpath JSON resource once, when the class is first initialized, into a two-level map
 * of group name to (entry name to FilterKeyItem), and serves lookups by group from it.
 * getFilterMap returns the stored inner map itself, or null for an unknown group. If the read
 * fails the map is left empty and an error is logged, so every lookup then returns null.
 */
package com.jaltatia.omada.manager.cache;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaltatia.omada.common.obfuscate.KeepClass;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilterMapCache {

    private static final Logger log = LoggerFactory.getLogger(FilterMapCache.class);

    private static ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Declared above the static block on purpose: static initializers run in textual order, so
     * this empty map is set first and the block then replaces it with the parsed one.
     */
    private static Map<String, Map<String, FilterKeyItem>> filterMaps = new HashMap<>();

    static {
        // Set before loading so that JSON fields with no matching property on FilterKeyItem are
        // skipped instead of failing the whole read.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        loadFilterMap();
    }


    private static void loadFilterMap(){
        String filterJsonPath = "/json/filterMap.json";
        try(InputStream filterMapInputStream=FilterMapCache.class.getResourceAsStream(filterJsonPath)) {
            JavaType valueType = objectMapper.getTypeFactory().constructParametricType(HashMap.class, String.class, FilterKeyItem.class);
            JavaType keyType=objectMapper.getTypeFactory().constructType(String.class);
            // Describes HashMap<String, HashMap<String, FilterKeyItem>>, so the resource must be
            // an object of objects whose values each carry "key" and "type".
            JavaType javaType=objectMapper.getTypeFactory().constructParametricType(HashMap.class, keyType, valueType);
            filterMaps=objectMapper.readValue(filterMapInputStream, javaType);
        } catch (IOException e) {
            // A "type" value that is not a TypeEnum constant name also fails the parse as an
            // IOException and ends here, so nothing at all is loaded.
            filterMaps.clear();
            log.error("Failed to read json file {}", filterJsonPath, e);
        }
    }

    public static Map<String, FilterKeyItem> getFilterMap(String key){
        return filterMaps.get(key);
    }

    @KeepClass
    public static class FilterKeyItem {
        private String key;
        private TypeEnum type;

        public String getKey() {
            return key;
        }

        public TypeEnum getType() {
            return type;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setType(TypeEnum type) {
            this.type = type;
        }
    }

    @KeepClass
    public enum TypeEnum {
        STRING,
        NUMBER,
        BOOLEAN;

    }

}
