package com.jaltatia.omada.common.constant;

/**
 * Enum representing different types of recurring events or patterns.
 * Defines how often something should occur or repeat.
 */
public enum RecurrenceType {
    /**
     * Represents an event that occurs every hour
     */
    Hourly(0),

    /**
     * Represents an event that occurs once per day
     */
    Daily(1),

    /**
     * Represents an event that occurs once per week
     */
    Weekly(2),

    /**
     * Represents an event that occurs once per month
     */
    Monthly(3),

    /**
     * Represents an event that occurs once per year
     */
    Yearly(4);

    /**
     * Codes currently equal ordinal(). Persist and compare getCode(), because reordering the
     * constants would change ordinal() but not the code.
     */
    private Integer code;

    public Integer getCode() {
        return code;
    }

    RecurrenceType(Integer code) {
        this.code = code;
    }
}
