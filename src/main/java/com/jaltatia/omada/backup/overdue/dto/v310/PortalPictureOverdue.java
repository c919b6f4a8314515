/*
 * Pairs a portal file id with its data string, and both are read-only.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

public class PortalPictureOverdue {

    private String fileId;

    private String fileData;

    public String getFileId() {
        return fileId;
    }

    public String getFileData() {
        return fileData;
    }

}
