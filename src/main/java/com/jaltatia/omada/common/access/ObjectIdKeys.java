/*
 * Single id key held as a static constant in an abstract class.
 */
package com.jaltatia.omada.common.access;

public abstract class ObjectIdKeys {

    public final static String id = "id";
}
