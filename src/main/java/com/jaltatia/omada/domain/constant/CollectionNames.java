/*
 * Holds collection name constants for the global and site settings and for the GridFS chunk store.
 */
package com.jaltatia.omada.domain.constant;

public class CollectionNames {

    public static final String GLOBAL_SETTING_COLLECTION = "globalsetting";
    public static final String SITE_SETTING_COLLECTION = "sitesetting";

    public static final String GRIDFS_CHUNKS_COLLECTION = "fs.chunks";

}
