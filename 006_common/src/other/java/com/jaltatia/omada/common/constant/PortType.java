/*
 * Port kinds, each carrying a fixed public integer code from 0 to 3.
 */
package com.jaltatia.omada.common.constant;

public enum PortType {

    LAG(0),
    COPPER(1),
    COMBO(2),
    SFP(3);

    public final int code;
    PortType(int code){
        this.code = code;
    }
}
