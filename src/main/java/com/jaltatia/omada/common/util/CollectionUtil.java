/*
 * Converts between collection shapes: joining a set with commas, copying an iterable or immutable
 * map into mutable collections, and mapping keys to values. It also turns the dot-separated keys
 * of a flat multi-value map into nested maps, whose leaves are decoded strings or lists of them.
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

public class CollectionUtil {
    public static String joinWithComma(Set<String> list) {
        String separator = ",";
        // Null gives null and an empty set gives an empty string; the joined order follows the
        // set's iteration order.
        if (list == null)
            return null;
        if (list.size() == 0)
            return "";
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (String s : list) {
            if (index > 0)
                sb.append(separator);
            sb.append(s);
            index++;
        }
        return sb.toString();

    }

    public static <T> List<T> toList(Iterable<T> iterable) {
        if (iterable == null) {
            return null;
        }

        List<T> list = new ArrayList<>();
        for (T item : iterable) {
            list.add(item);
        }
        return list;
    }

    public static <K, V> Map<K, V> toHashMap(ImmutableMap<K, V> immutableMap) {
        // Never returns null: a null input yields an empty, mutable HashMap.
        Map<K, V> map = new HashMap<>(16);
        if (immutableMap == null) {
            return map;
        }
        for (Map.Entry<K, V> entry : immutableMap.entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;

    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> toNestedMap(Map<String, List<String>> flatData) {
        // LinkedHashMap keeps keys in the order in which the flat map yields them.
        Map<String, Object> nestedMap = new LinkedHashMap<>();

        for (Map.Entry<String, List<String>> entry : flatData.entrySet()) {
            String compositeKey = entry.getKey();
            List<String> value = entry.getValue();
            // The key is split on literal dots, so a.b.c with value [x] becomes {a={b={c=x}}};
            // other keys starting with a reuse the same inner map.
            String[] keys = compositeKey.split("\\.");

            if (keys.length > 1) {
                Map<String, Object> currentMap = (Map<String, Object>) nestedMap.get(keys[0]);
                if (currentMap == null) {
                    currentMap = new LinkedHashMap<>();
                    nestedMap.put(keys[0], currentMap);
                }

                int i = 0;
                // Walks keys[1] to the last key: middle segments get or create a nested map and
                // the last one stores the value, so for a.b.c the loop creates b at i=0 and stores
                // c at i=1.
                while (i <= keys.length - 2) {
                    String key = keys[i + 1];
                    if (i + 1 == keys.length - 1) {
                        currentMap.put(key, resolveValues(value));
                    } else {
                        currentMap = (Map<String, Object>) currentMap.computeIfAbsent(key, k -> new LinkedHashMap<String, Object>());
                    }
                    i++;
                }
            } else {
                nestedMap.put(keys[0], resolveValues(value));
            }
        }

        return nestedMap;
    }

    private static Object resolveValues(List<String> keys) {
        // Each value is URL-decoded. An empty list gives an empty list.
        if (keys.size() == 1) {
            // One value is stored as a plain string and several as a list, so a leaf's type
            // depends on how many values its key had.
            return ParamDecoder.decode(keys.get(0));
        }
        return keys.stream()
                .map(ParamDecoder::decode)
                .collect(Collectors.toList());
    }

    public static List<String> mapValues(List<String> keys, Map<String, String> mapping) {
        List<String> values = new ArrayList<>(keys.size());
        for (String key : keys) {
            // Keys missing from the mapping give null at their position, so the result keeps the
            // size and order of keys.
            values.add(mapping.get(key));
        }
        return values;
    }
}
