/*
 * Maps device type strings to three device kinds, each of which also carries a short alias. A
 * static map keyed by type name is filled once at class load, and it serves the lookups.
 */
package com.jaltatia.omada.common.constant;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@KeepClassNameAndSetter
public enum DeviceTypeEnum {

    AP("ap", "ap"),

    GATEWAY("gateway", "osg"),

    SWITCH("switch", "osw");

    private String typeName;
    private String aliasName;

    DeviceTypeEnum(String typeName, String aliasName) {
        this.typeName = typeName;
        this.aliasName = aliasName;
    }

    /**
     * Keyed by typeName only, so a lookup by alias such as "osg" returns null.
     */
    private static final Map<String, DeviceTypeEnum> typeMap = new HashMap<String, DeviceTypeEnum>(4);

    static {
        for (DeviceTypeEnum tmp : DeviceTypeEnum.values()) {
            typeMap.put(tmp.getType(), tmp);
        }
    }

    public static DeviceTypeEnum findByType(String type) {
        return typeMap.get(type);
    }

    /**
     * Null or empty input yields AP, but any other unknown string still yields null, e.g. "router"
     * gives null.
     */
    public static DeviceTypeEnum findByTypeOrDefault(String type) {
        if (StringUtils.isEmpty(type)) {
            return AP;
        }
        return findByType(type);
    }

    public boolean matchesType(String type) {
        return Objects.equals(typeName, type);
    }

    @Override
    public String toString() {
        return typeName;
    }

    public String getType() {
        return typeName;
    }

    public String getAlias() {
        return aliasName;
    }
}
