/*
 * Pairs the AH and ESP IPsec protocols with the codes 0 and 1 so they can be looked up by code.
 */
package com.jaltatia.omada.common.constant.ipsec;

import java.util.Objects;

public enum IpsecProtocol {

    AH(0, "AH"),
    ESP(1, "ESP");

    public final int code;
    public final String name;

    IpsecProtocol(int code, String name) {
        this.code = code;

        this.name = name;
    }

    /**
     * A null code, or any code other than 0 or 1, returns null.
     */
    public static String nameByCode(Integer code) {

        for(IpsecProtocol algo : IpsecProtocol.values()){
            if(Objects.equals(algo.code, code)){
                return algo.name;
            }
        }
        return null;
    }
}
