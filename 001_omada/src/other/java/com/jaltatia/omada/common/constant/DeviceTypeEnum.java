/*
 * Lists the three managed device kinds, each with a type string and a shorter alias, and maps a
 * type string back to its constant. A static map keyed by type is filled once at class load, and
 * fromType and fromTypeOrDefault read it. toString yields the type string, such as "gateway",
 * rather than the constant name.
 */
package com.jaltatia.omada.common.constant;

import com.jaltatia.omada.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

/**
 * Types of devices that can be managed by the controller.
 */
@KeepClassNameAndSetter
public enum DeviceTypeEnum {
    AP("ap", "ap"),
    GATEWAY("gateway", "osg"),
    SWITCH("switch", "osw");

    /**
     * Device type name.
     */
    private String type;

    /**
     * Shortened device type.
     */
    private String alias;

    /**
     * Static map of type => DeviceType.
     */
    private static final Map<String, DeviceTypeEnum> typeMap;
    static {
        typeMap = new HashMap<>(4);
        for (DeviceTypeEnum dte : DeviceTypeEnum.values()) {
            // Only the type is a key, so an alias such as "osg" does not resolve, and an unknown
            // type gives null.
            typeMap.put(dte.getType(), dte);
        }
    }

    DeviceTypeEnum(String type, String alias) {
        this.type = type;
        this.alias = alias;
    }

    public static DeviceTypeEnum fromType(String type) {
        return typeMap.get(type);
    }

    public static DeviceTypeEnum fromTypeOrDefault(String type) {
        if (StringUtil.isEmpty(type)) {
            // An empty type defaults to AP, but a non-empty unknown type still returns null from
            // fromType.
            return AP;
        }
        return fromType(type);
    }

    public boolean matchesType(String type) {
        return Objects.equals(this.type, type);
    }

    @Override
    public String toString() {
        return this.type;
    }

    public String getType() {
        return type;
    }

    public String getAlias() {
        return alias;
    }
}
