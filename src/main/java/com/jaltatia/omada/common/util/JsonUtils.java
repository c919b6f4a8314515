/*
 * Converts between JSON text, streams, maps, Java objects and org.json JSONObjects, all through
 * one Jackson ObjectMapper built once when the class loads. Each reader or writer wraps a single
 * mapper call and logs the source or target class when it fails. toJsonObject is the bridge into
 * org.json: it turns any input into a JSONObject, isJsonObject builds on it, and hasKey and
 * hasKeys inspect such objects.
 */
package com.jaltatia.omada.common.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaltatia.omada.common.exception.MessageException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JSON text to and from objects through one shared Jackson mapper, plus key checks on org.json
 * objects. Properties that a target class does not know are skipped. Apart from toDecodedMap, a
 * failure is logged and gives null (false for the checks).
 */
public class JsonUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(JsonUtils.class);

    /**
     * A TypeReference keeps the generic Map<String, Object> type that Map.class would lose, so
     * readValue yields string keys with nested maps, lists and boxed values.
     */
    private static final TypeReference<Map<String, Object>> MAP_TYPE = new TypeReference<Map<String, Object>>() {
    };

    /**
     * An ObjectMapper can be shared between threads once configured, which lets every caller use
     * this single instance.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JsonUtils() {
    }

    /**
     * The shared mapper. Callers must not change its configuration.
     */
    public static ObjectMapper getObjectMapper() {
        return OBJECT_MAPPER;
    }

    public static String toJson(Object object) {
        try {
            return OBJECT_MAPPER.writeValueAsString(object);
        } catch (IOException e) {
            LOGGER.warn("Failed to write {} as json.", object == null ? null : object.getClass(), e);
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return OBJECT_MAPPER.readValue(json, clazz);
        } catch (IOException e) {
            LOGGER.warn("Failed to read json as {}.", clazz, e);
            return null;
        }
    }

    /**
     * Reads the stream to its end; the caller closes it.
     */
    public static <T> T fromJson(InputStream in, Class<T> clazz) {
        try {
            return OBJECT_MAPPER.readValue(in, clazz);
        } catch (IOException e) {
            LOGGER.warn("Failed to read json stream as {}.", clazz, e);
            return null;
        }
    }

    /**
     * Builds the object from a map read earlier, as if the map were JSON text.
     */
    public static <T> T fromJson(Map<String, Object> map, Class<T> clazz) {
        // Conversion failures surface in convertValue, which logs them, so this also gives null.
        return convertValue(map, clazz);
    }

    public static <T> T convertValue(Object value, Class<T> clazz) {
        try {
            // convertValue reports a type mismatch as IllegalArgumentException rather than
            // IOException, hence the different catch.
            return OBJECT_MAPPER.convertValue(value, clazz);
        } catch (IllegalArgumentException e) {
            LOGGER.warn("Failed to convert {} to {}.", value == null ? null : value.getClass(), clazz, e);
            return null;
        }
    }

    public static Map<String, Object> toMap(String json) {
        try {
            return OBJECT_MAPPER.readValue(json, MAP_TYPE);
        } catch (IOException e) {
            LOGGER.warn("Failed to read json as map.", e);
            return null;
        }
    }

    /**
     * Same as toMap, but text that cannot be read is reported to the caller as a MessageException
     * instead of giving null.
     */
    public static Map<String, Object> toDecodedMap(String json) throws MessageException {
        try {
            return OBJECT_MAPPER.readValue(json, MAP_TYPE);
        } catch (IOException e) {
            throw new MessageException("Failed to decode message.", e);
        }
    }

    public static <T> List<T> toList(String json, Class<T> clazz) {
        try {
            // Building the List type for clazz at run time keeps the element type, so items become
            // clazz instances instead of maps.
            JavaType type = OBJECT_MAPPER.getTypeFactory().constructCollectionType(List.class, clazz);
            return OBJECT_MAPPER.readValue(json, type);
        } catch (IOException e) {
            LOGGER.warn("Failed to read json as list of {}.", clazz, e);
            return null;
        }
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        return toList(json, clazz);
    }

    /**
     * True for text that is a whole JSON value, object or array; false for null.
     */
    public static boolean isJson(String text) {
        if (text == null) {
            return false;
        }
        try {
            // The parsed tree is discarded; only whether parsing threw matters.
            OBJECT_MAPPER.readTree(text);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * True when the key is present and its value is not JSON null. A null object gives false.
     */
    public static boolean hasKey(JSONObject object, String key) {
        return object != null && object.has(key) && !object.isNull(key);
    }

    /**
     * True when every key passes hasKey.
     */
    public static boolean hasKeys(JSONObject object, String[] keys) {
        // An empty key array passes; the first missing or null key ends the loop with false.
        for (String key : keys) {
            if (!hasKey(object, key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True for a JSONObject, a map, or text that reads as a JSON object.
     */
    public static boolean isJsonObject(Object value) {
        return toJsonObject(value) != null;
    }

    /**
     * A JSONObject is returned as it is, a map is wrapped, text is parsed and any other object is
     * written as JSON first. Null when the value is null or is not a JSON object.
     */
    @SuppressWarnings("unchecked")
    public static JSONObject toJsonObject(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof Map) {
            // The unchecked cast assumes string keys; org.json builds the object from the map's
            // entries.
            return new JSONObject((Map<String, Object>) value);
        }
        // Any other object, such as a bean or a list, is written with toJson first; a bean gives
        // "{...}" and goes on, while a list gives "[...]" and is turned away below.
        String text = value instanceof String ? (String) value : toJson(value);
        // The leading-brace test turns away arrays, numbers and quoted strings before the
        // JSONObject constructor is tried, and the null test covers a toJson failure.
        if (text == null || !text.trim().startsWith("{")) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            // Text that starts with "{" but is not a well-formed object ends here as null.
            return null;
        }
    }

    /**
     * The whole file as UTF-8 text; an unreadable file gives an empty string.
     */
    public static String readFileAsString(File file) {
        // Delegates to FileUtil.readFile, so read failures are logged there.
        return FileUtil.readFile(file);
    }
}
