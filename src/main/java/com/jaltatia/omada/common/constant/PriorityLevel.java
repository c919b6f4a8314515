package com.jaltatia.omada.common.constant;

/**
 * Enum representing priority levels with associated numeric values.
 * Provides methods to get and set the level for each priority.
 */
public enum PriorityLevel {
    /** Low priority level. */
    LOW(0),

    /** Medium priority level. */
    MEDIUM(1),

    /** High priority level. */
    HIGH(2),

    /** Custom priority level. */
    CUSTOM(3);

    private int level;

    /**
     * Gets the numeric level value for this priority.
     *
     * @return the numeric level value
     */
    public int getLevel() {
        return level;
    }

    /**
     * Sets the numeric level value for this priority.
     *
     * @param level the numeric level value to set
     */
    public void setLevel(int level) {
        // Each enum constant is a single JVM-wide instance, so this changes the level seen by
        // every holder of that constant.
        this.level = level;
    }

    PriorityLevel(int level) {
        this.level = level;
    }
}
