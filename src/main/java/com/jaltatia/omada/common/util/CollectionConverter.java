/*
 * Converts between collection shapes: comma-joining string sets, copying iterables and immutable
 * maps into mutable ones, looking up values for a list of keys, and turning a flat map of dotted
 * parameter names into nested maps. buildNestedMap hands each leaf's string list to toValue, which
 * runs every string through ParamDecoder.decode and keeps a single value unwrapped. The methods
 * share no state.
 */
package com.jaltatia.omada.common.util;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class CollectionConverter {

    /**
     * Joins in the set's iteration order with a bare comma and no quoting, e.g. {a, b} gives
     * "a,b"; null gives null and an empty set gives an empty string.
     */
    public static String join(Set<String> values) {
        String delimiter = ",";
        if (values == null) {
            return null;
        } else {
            if (values.size() == 0) {
                return "";
            } else {
                StringBuilder joined = new StringBuilder();
                int index = 0;
                for (String value : values) {
                    if (index > 0) {
                        joined.append(delimiter);
                    }

                    joined.append(value);
                    index++;
                }

                return joined.toString();
            }
        }
    }

    public static <T> List<T> toList(Iterable<T> values) {
        if (values == null) {
            return null;
        } else {
            List<T> result = new ArrayList<>();
            for (T temp : values) {
                result.add(temp);
            }
            return result;
        }
    }

    /**
     * Unlike toList, a null input gives an empty map rather than null.
     */
    public static <K, V> Map<K, V> toHashMap(ImmutableMap<K, V> values) {
        Map<K, V> result = new HashMap<>(16);
        if (values == null) {
            return result;
        }
        for (Map.Entry<K, V> temp : values.entrySet()) {
            result.put(temp.getKey(), temp.getValue());
        }
        return result;
    }

    /**
     * Each key is split on dots into a path of LinkedHashMaps, e.g. "a.b.c" -> ["1"] becomes
     * {a={b={c=decoded "1"}}}, and keys sharing a prefix land in the same inner map. The input's
     * iteration order sets insertion order, and a segment already holding a plain value is cast to
     * a map and throws ClassCastException.
     */
    public static Map<String, Object> buildNestedMap(Map<String, List<String>> bodyArguments) {
        Map<String, Object> transferResult = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : bodyArguments.entrySet()) {
            String current = entry.getKey();
            List<String> value = entry.getValue();
            String[] keys = current.split("\\.");
            if (keys.length > 1) {
                Map<String, Object> element = (Map<String, Object>) transferResult.get(keys[0]);
                if (element == null) {
                    element = new LinkedHashMap<>();
                    transferResult.put(keys[0], element);
                }
                // Walks keys[1..n-1]: the last segment receives the value, and each earlier one
                // descends into or creates a child map.
                for (int index = 0; index <= keys.length - 2; index++) {
                    String key = keys[index + 1];
                    if (index + 1 == keys.length - 1) {
                        element.put(key, toValue(value));
                    } else {
                        element = (Map<String, Object>) element.computeIfAbsent(key,
                            k -> new LinkedHashMap<>());
                    }
                }
            } else {
                transferResult.put(keys[0], toValue(value));
            }
        }
        return transferResult;
    }

    /**
     * One element gives the decoded element itself; any other count, zero included, gives a list
     * of decoded elements.
     */
    private static Object toValue(List<String> values) {
        if (values.size() == 1) {
            return ParamDecoder.decode(values.get(0));
        }
        return values.stream().map(ParamDecoder::decode).collect(Collectors.toList());
    }

    /**
     * Keeps the order and length of keys; a key missing from source yields null at its position.
     */
    public static List<String> mapValues(List<String> keys, Map<String, String> source) {
        List<String> resolved = new ArrayList<>(keys.size());
        for (String oid : keys) {
            resolved.add(source.get(oid));
        }
        return resolved;
    }
}
