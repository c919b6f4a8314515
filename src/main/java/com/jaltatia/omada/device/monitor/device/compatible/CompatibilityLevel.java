/*
 * Outcome codes of the model and version checks, with helpers that map a numeric code back to a
 * level and tell whether a level still lets the device be used or is an exact match.
 */
package com.jaltatia.omada.device.monitor.device.compatible;

import java.util.Objects;

public enum CompatibilityLevel {
    COMPATIBLE(0),
    HIGH_MAJOR_VER(1),
    LOW_MAJOR_VER(2),
    HIGH_MINOR_VER(3),
    LOW_MINOR_VER(4),
    HIGH_COMPONENT_VER(7),
    DEVICE_NOT_COMPATIBLE(10);

    private int code;

    CompatibilityLevel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * A linear scan; a code with no level, such as 5, or a null code returns null.
     */
    public static CompatibilityLevel fromCode(Integer code) {
        for (CompatibilityLevel level : CompatibilityLevel.values()) {
            if (Objects.equals(level.getCode(), code)) {
                return level;
            }
        }
        return null;
    }

    public static boolean isUsable(CompatibilityLevel level) {
        // A null level counts as usable. Only the major-version mismatches and model refusal block
        // use; minor mismatches and HIGH_COMPONENT_VER do not.
        if (level == null) return true;
        switch (level) {
            case DEVICE_NOT_COMPATIBLE:
            case HIGH_MAJOR_VER:
            case LOW_MAJOR_VER:
                return false;
            default:
                return true;
        }
    }

    public static boolean isFullyCompatible(CompatibilityLevel level) {
        if (level == null) return true;
        switch (level) {
            case COMPATIBLE:
                return true;
            default:
                return false;
        }
    }
}
