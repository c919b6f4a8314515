/*
 * Plain mutable holder of two strings with getters and setters. Both start null, and nothing
 * checks their values.
 */
package com.jaltatia.omada.common.bo;

/**
 * One country of the country code file: its display name and the value stored for it.
 */
public class CountryBO {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
