package com.jaltatia.omada.common.access;

/**
 * No private constructor, so unlike several sibling key classes this one can be instantiated.
 */
public class TagKeys {

    // Request param keys
    public static final String tagId = "tagId";

}
