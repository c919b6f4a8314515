/*
 * Two controller categories, software and hardware, each with a label and a numeric code;
 * OmadacTypeEnum holds one per type and its isSoftware and isHardware compare against them.
 */
package com.jaltatia.omada.common.omadac;

public enum ControllerCategory {

    SOFTWARE("softwareController", 0),
    HARDWARE("hardwareController", 1),

    ;

    private String label;
    private int code;

    private ControllerCategory(String label, int code) {
        this.label = label;
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public int getCode() {
        return code;
    }
}
