/*
 * Holds key names for an id and a format value. The class cannot be instantiated.
 */
package com.jaltatia.omada.common.access;

public abstract class FormatParams {
    private FormatParams() {}

    public static final String idKey = "id";
    public static final String formatKey = "format";
}
