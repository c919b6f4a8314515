/*
 * Holds key names for an uploaded file and its id.
 */
package com.jaltatia.omada.common.access;

public class FileUploadParams {
    private FileUploadParams() {}

    public static final String fileIdKey = "fileId";
    public static final String fileKey = "file";
}
