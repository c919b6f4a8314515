/*
 * Pairs a map file id with that file's data held as a string. Both are read-only, and toString
 * prints the whole data string.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

public class MapPictureOverdue {

    private String fileId;

    private String fileData;

    public String getFileId() {
        return this.fileId;
    }

    public String getFileData() {
        return this.fileData;
    }

    @Override
    public String toString() {
        return "MapPictureOverdue(fileId=" + this.getFileId() + ", fileData=" + this.getFileData() + ")";
    }

}
