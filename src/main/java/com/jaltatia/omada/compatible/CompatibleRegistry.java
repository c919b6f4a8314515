/*
 * Collects compatible unit classes for each CompatibleType in a static map. The class itself is
 * never instantiated.
 */
package com.jaltatia.omada.compatible;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompatibleRegistry {

    /**
     * Registration order within one type is the order the units run in.
     */
    private static Map<CompatibleType, List<Class<? extends CompatibleBase>>> unitsByType = new HashMap<>(32);

    public static void register(CompatibleType compatibleType, Class<? extends CompatibleBase> unitClass) {
        // The list for a type is created on its first registration. A class registered twice is
        // listed twice.
        unitsByType.computeIfAbsent(compatibleType, k -> new ArrayList<>(2)).add(unitClass);
    }

    public static void registerCompatibleUnit(CompatibleType compatibleType, Class<? extends CompatibleBase> unitClass) {
        register(compatibleType, unitClass);
    }

    private CompatibleRegistry(){}
}
