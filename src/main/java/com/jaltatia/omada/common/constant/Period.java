package com.jaltatia.omada.common.constant;

/**
 * enum type for period.
 */
public enum Period {
    /**
     * The codes run from 0 to 4 in declaration order. They are set explicitly, so reordering the
     * constants does not change them.
     */
    Hourly(0),
    Daily(1),
    Weekly(2),
    Monthly(3),
    Yearly(4);

    private Integer code;

    /**
     * get code.
     *
     * @return the code
     */
    public Integer getCode() {
        // This returns a boxed Integer.
        return code;
    }

    Period(Integer code) {
        this.code = code;
    }

}
