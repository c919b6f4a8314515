/*
 * Static map from each DataType to at most one RetentionUnit; registering a key again replaces the
 * earlier unit, and get returns null for a key never registered or removed by clear.
 */
package com.jaltatia.omada.dataretention.registry;

import com.jaltatia.omada.dataretention.RetentionUnit;
import com.jaltatia.omada.dataretention.types.DataType;

import java.util.HashMap;
import java.util.Map;

public final class UnitRegistry {

    private static Map<DataType, RetentionUnit> units = new HashMap<>();

    public static void register(DataType key, RetentionUnit value) {
        units.put(key, value);
    }
    public static RetentionUnit get(DataType key) {
        return units.get(key);
    }
    public static void clear() {
        units.clear();
    }

    private UnitRegistry() {
    }
}
