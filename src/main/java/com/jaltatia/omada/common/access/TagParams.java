package com.jaltatia.omada.common.access;

/**
 * Holds the single key name for a tag id.
 */
public class TagParams {
    private TagParams() {}

    public static final String tagIdKey = "tagId";
}
