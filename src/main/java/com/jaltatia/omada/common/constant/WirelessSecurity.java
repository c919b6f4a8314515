package com.jaltatia.omada.common.constant;

import java.util.HashMap;
import java.util.Map;

import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Codes run 0 to 4, and UNKNOWN is 15. Lookups by an absent code fall back to UNKNOWN.
 */
public enum WirelessSecurity {
    NONE(0, "None"),
    WEP(1, "WEP"),
    WPA_Enterprise(2, "WPA-Enterprise"),
    WPA_Personal(3, "WPAPersonal"),
    WPA3SAE(4, "WPA3-SAE"),
    UNKNOWN(15, "Unknown");

    private final static Logger LOGGER = LoggerFactory.getLogger(WirelessSecurity.class);

    /**
     * The Code.
     */
    private Integer code;

    /**
     * The Label.
     */
    private String label;

    private static Map<Integer,WirelessSecurity> codeToSecurity;

    static {
        WirelessSecurity[] wirelessSecurityArray = WirelessSecurity.values();
        // Capacity 8 at load factor 0.75 holds the six entries without resizing.
        codeToSecurity = new HashMap<>(8);
        for(WirelessSecurity wirelessSecurity:wirelessSecurityArray) {
            codeToSecurity.put(wirelessSecurity.getCode(),wirelessSecurity);
        }
    }
    /**
     * From code wireless security.
     *
     * @param code the code
     * @return the wireless security
     */
    @NotNull
    public static WirelessSecurity fromCode(Integer code) {
        // A null code and an unmatched code both log the same warning and return UNKNOWN. This
        // method never returns null, and callers cannot tell code 15 apart from an invalid code.
        if(code == null || codeToSecurity.get(code) == null){
            LOGGER.warn("Invalid param [value], it is empty");
            return UNKNOWN;
        }
        return codeToSecurity.get(code);
    }

    /**
     * Gets label by code.
     *
     * @param code the code
     * @return the label by code
     */
    public static String getLabelByCode(Integer code) {
        // Never returns null. For example, code 3 gives "WPAPersonal" and code 99 gives "Unknown".
        return fromCode(code).getLabel();
    }

    /**
     * Gets code.
     *
     * @return the code
     */
    public Integer getCode() {
        return code;
    }

    /**
     * Gets label.
     *
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Instantiates a new Wireless security.
     *
     * @param code  the code
     * @param label the label
     */
    WirelessSecurity(Integer code, String label) {
        this.code = code;
        this.label = label;
    }
}
