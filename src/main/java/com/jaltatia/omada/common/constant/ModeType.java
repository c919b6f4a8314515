/*
 * Each constant carries the lowercase string the UI uses; getValue returns it, while name() gives
 * the uppercase identifier.
 */
package com.jaltatia.omada.common.constant;

/**
 * Controller modes as the UI names them.
 */
public enum ModeType {
    LOCAL("local"),
    CLOUD("cloud");

    private final String value;

    ModeType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
