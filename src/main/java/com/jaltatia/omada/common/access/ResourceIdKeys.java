/*
 * Single generic id key, same text as ObjectIdKeys.id.
 */
package com.jaltatia.omada.common.access;

public abstract class ResourceIdKeys {

    public static final String id = "id";
}
