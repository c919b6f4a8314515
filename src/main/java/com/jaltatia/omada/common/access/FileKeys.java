/*
 * Keys for a file id, matching the {fileId} placeholder, and the file itself.
 */
package com.jaltatia.omada.common.access;

public class FileKeys {

    public static final String fileId = "fileId";
    public static final String file = "file";
}
