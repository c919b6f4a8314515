/*
 * Holds the single generic id key. The class cannot be instantiated.
 */
package com.jaltatia.omada.common.access;

public abstract class IdParams {
    private IdParams() {}

    public static final String idKey = "id";
}
