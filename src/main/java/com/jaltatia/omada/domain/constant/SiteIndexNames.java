/*
 * Holds one index name in MongoDB's default format: site ascending, last descending.
 */
package com.jaltatia.omada.domain.constant;

public abstract class SiteIndexNames {
    public static final String SITE_LAST_INDEX = "site_1_last_-1";

    private SiteIndexNames() {
    }
}
