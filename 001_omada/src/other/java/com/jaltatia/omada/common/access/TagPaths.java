/*
 * Holds the site tag list path and the per-tag path, which adds {tagId}.
 */
package com.jaltatia.omada.common.access;

public class TagPaths {
    public TagPaths() {
    }

    public static final String tags = "/api/v2/sites/{siteKey}/tags";

    public static final String tag = "/api/v2/sites/{siteKey}/tags/{tagId}";
}
