/*
 * Reduces the component versions a device reports to those the controller knows for its type,
 * using the tables built by ApComponent, SwitchComponent and GatewayComponent. Each public filter
 * fetches its table, returns null if the table is empty, and passes both maps to filterComponents.
 * The get methods return those same read-only tables.
 */
package com.jaltatia.omada.device.monitor.device.compatible;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class ComponentCompatibilityUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(ComponentCompatibilityUtil.class);

    private ComponentCompatibilityUtil() {

    }

    public static Map<String, Integer> getApComponentVersions() {
        return ApComponent.getVersions();
    }

    public static Map<String, Integer> filterApComponents(Map<String, Integer> componentVersions) {
        Map<String, Integer> controllerComponents = getApComponentVersions();
        if (CollectionUtils.isEmpty(controllerComponents)) {
            LOGGER.error("no controller components found for ap");
            return null;
        }

        return filterComponents(componentVersions, controllerComponents);
    }

    public static Map<String, Integer> getSwitchComponentVersions() {
        return SwitchComponent.getVersions();
    }

    public static Map<String, Integer> filterSwitchComponents(Map<String, Integer> componentVersions) {
        Map<String, Integer> controllerComponents = getSwitchComponentVersions();
        if (CollectionUtils.isEmpty(controllerComponents)) {
            LOGGER.error("no controller components found for switch");
            return null;
        }

        return filterComponents(componentVersions, controllerComponents);
    }

    public static Map<String, Integer> getGatewayComponentVersions() {
        return GatewayComponent.getVersions();
    }

    public static Map<String, Integer> filterGatewayComponents(Map<String, Integer> componentVersions) {
        Map<String, Integer> controllerComponents = getGatewayComponentVersions();
        if (CollectionUtils.isEmpty(controllerComponents)) {
            LOGGER.error("no controller components found for gateway");
            return null;
        }

        return filterComponents(componentVersions, controllerComponents);
    }

    // Keeps the components the controller knows; returns null if any of them is newer than the controller's.
    private static Map<String, Integer> filterComponents(Map<String, Integer> componentVersions,
                                                         Map<String, Integer> controllerComponents) {
        // A null or empty report also yields null, so a caller cannot tell it from a rejected
        // report by the return value alone.
        if (CollectionUtils.isEmpty(componentVersions)) {
            LOGGER.warn("no components found in ap response");
            return null;
        }

        // A new map is built, so the caller's map is left as it was, and names the controller does
        // not know are left out of the result.
        Map<String, Integer> filteredComponentVersions = new HashMap<>(16);
        for (Map.Entry<String, Integer> entry : componentVersions.entrySet()) {
            String componentName = entry.getKey();
            if (!controllerComponents.containsKey(componentName)) {
                continue;
            }

            Integer controllerComponentVer = controllerComponents.get(componentName);
            // Returning here discards entries already copied. Example against the AP table:
            // {ssid=2, lan=1, foo=5} gives {ssid=2, lan=1} because foo is unknown, while {ssid=3}
            // gives null because the AP table allows ssid only up to 2. Lower versions, such as
            // lan at 0, are kept.
            if (entry.getValue() > controllerComponentVer) {
                return null;
            }

            filteredComponentVersions.put(componentName, entry.getValue());
        }
        return filteredComponentVersions;
    }

}
