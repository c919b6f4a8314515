/*
 * Maps integer security codes to wireless security modes and their labels. A static map is filled
 * from values() at class load.
 */
package com.jaltatia.omada.common.constant;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum WirelessSecurity {
    NONE(0, "None"),
    WEP(1, "WEP"),
    WPA_Enterprise(2, "WPA-Enterprise"),
    WPA_Personal(3, "WPAPersonal"),
    WPA3SAE(4, "WPA3-SAE");

    private final static Logger LOGGER = LoggerFactory.getLogger(WirelessSecurity.class);
    private Integer code;
    private String label;

    private static Map<Integer, WirelessSecurity> BY_CODE = new HashMap<>(8);

    static {
        for (WirelessSecurity security : values()) {
            BY_CODE.put(security.getCode(), security);
        }
    }


    /**
     * Null logs a warning and gives empty. An unknown code such as 7 gives empty without logging,
     * and 3 gives WPA_Personal.
     */
    public static Optional<WirelessSecurity> fromCode(Integer code) {
        if (code == null) {
            LOGGER.warn("Invalid param [value], it is empty");
            return Optional.empty();
        }
        return Optional.ofNullable(BY_CODE.get(code));
    }

    /**
     * Chains through fromCode, so 4 yields "WPA3-SAE", and null or an unknown code yields empty.
     */
    public static Optional<String> labelOf(Integer code) {
        return fromCode(code).map(WirelessSecurity::getLabel);
    }

    public Integer getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    WirelessSecurity(Integer code, String label) {
        this.code = code;
        this.label = label;
    }
}
