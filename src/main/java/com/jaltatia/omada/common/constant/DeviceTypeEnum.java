package com.jaltatia.omada.common.constant;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * device type enum.
 */
@KeepClassNameAndSetter
public enum DeviceTypeEnum {

    /**
     * Device type ap.
     */
    AP("ap", "ap"),
    /**
     * Device type gateway.
     */
    GATEWAY("gateway", "osg"),
    /**
     * Device type switch.
     */
    SWITCH("switch", "osw");

    /**
     * Keyed by type only, never by alias. The map is filled once in the static block and only read
     * afterwards.
     */
    private static final Map<String, DeviceTypeEnum> TYPE_MAP;

    static {
        // Capacity 4 at the default load factor of 0.75 holds the three entries without resizing.
        TYPE_MAP = new HashMap<>(4);
        for (DeviceTypeEnum dte : DeviceTypeEnum.values()) {
            TYPE_MAP.put(dte.getType(), dte);
        }
    }

    private String type;
    private String alias;

    private DeviceTypeEnum(String type, String alias) {
        this.type = type;
        this.alias = alias;
    }

    /**
     * Matching is case-sensitive and on type, not alias. "gateway" gives GATEWAY, while "osg"
     * gives null.
     */
    public static DeviceTypeEnum fromType(String type) {
        return TYPE_MAP.get(type);
    }

    /**
     * Only input that StringUtil.isEmpty treats as empty falls back to AP. A non-empty unknown
     * type still returns null.
     */
    public static DeviceTypeEnum fromTypeOrDefault(String type) {
        if (StringUtil.isEmpty(type)) {
            return DeviceTypeEnum.AP;
        }
        return fromType(type);
    }

    /**
     * checks whether the given string equals the type of this device type.
     *
     * @param type String
     * @return boolean
     */
    public boolean matchesType(String type) {
        return Objects.equals(this.type, type);
    }

    @Override
    public String toString() {
        return this.type;
    }

    public String getType() {
        return this.type;
    }

    /**
     * The same text as getType, the value stored in a device's type field.
     */
    public String getValue() {
        return this.type;
    }

    /**
     * return alias of this DeviceType, it may be different with type.
     *
     * @return String
     */
    public String getAlias() {
        return this.alias;
    }
}
