package com.jaltatia.omada.common.constant;

/**
 * enum type for priority level.
 */
public enum PriorityLevel {
    /**
     * The levels run from 0 to 3 in declaration order.
     */
    LOW(0),
    MEDIUM(1),
    HIGH(2),
    CUSTOM(3);

    private int level;

    /**
     * get level.
     *
     * @return the int
     */
    public int getLevel() {
        return level;
    }

    /**
     * set level.
     *
     * @param level the level
     */
    public void setLevel(int level) {
        // There is one instance per constant, so this change is seen by every user of that
        // constant in the JVM.
        this.level = level;
    }

    PriorityLevel(int level) {
        this.level = level;
    }
}
