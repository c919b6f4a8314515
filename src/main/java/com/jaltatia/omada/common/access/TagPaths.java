/*
 * Holds site tag paths: the tag list and a single tag addressed by {tagId}.
 */
package com.jaltatia.omada.common.access;

public class TagPaths {

    private TagPaths() {
    }

    public static final String TAGS_PATH = "/api/v2/sites/{siteKey}/tags";

    public static final String TAG_PATH = "/api/v2/sites/{siteKey}/tags/{tagId}";

}
