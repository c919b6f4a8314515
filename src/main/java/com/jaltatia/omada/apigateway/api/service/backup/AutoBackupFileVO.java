/*
 * Describes one automatic backup file for JSON output: its name, a size string and a backup time.
 * fileSize holds the numeric size and is left out of serialization by @JsonIgnore. Only the string
 * size reaches the client, while the number stays available to server code.
 */
package com.jaltatia.omada.apigateway.api.service.backup;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class AutoBackupFileVO {

    private String fileName;

    private String size;

    private Long backupTime;

    @JsonIgnore
    private Long fileSize;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setBackupTime(Long backupTime) {
        this.backupTime = backupTime;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSize() {
        return size;
    }

    public Long getBackupTime() {
        return backupTime;
    }

    public Long getFileSize() {
        return fileSize;
    }

    @Override
    public String toString() {
        // Includes fileSize even though JSON output omits it.
        return "AutoBackupFileVO(fileName=" + this.getFileName() + ", size=" + this.getSize() + ", backupTime=" + this.getBackupTime() + ", fileSize=" + this.getFileSize() + ")";
    }
}
