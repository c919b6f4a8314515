/*
 * Maps the request "type" string to the kind of handler that serves it.
 */
package com.jaltatia.omada.cloud.platform.pf;

public enum PfType
{
    EC_SCM("ec_scm"),
    UNKNOWN("");

    private String value;

    PfType(String value){
        this.value = value;
    }

    public String getValue(){
        return value;
    }

    /**
     * Linear scan over the constants; a string that matches none, including null, yields UNKNOWN.
     */
    public static PfType fromValue(String value)
    {
        for (PfType type : values())
        {
            if (type.getValue().equals(value))
            {
                return type;
            }
        }
        return UNKNOWN;
    }
}
