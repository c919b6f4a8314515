/*
 * Mutable holder for one portal picture file in a backup. It is built either empty and then filled
 * through setters, or in one step with both values.
 */
package com.jaltatia.omada.service.site.authentication.backup.dto;

/**
 * <p>
 * Portal picture file in a backup: its file name and its content as base64.
 * </p>
 */
public class PortalPicBackupDTO {

    private String fileName;

    private String fileContent;

    public PortalPicBackupDTO() {
    }

    public PortalPicBackupDTO(String fileName, String fileContent) {
        this.fileName = fileName;
        this.fileContent = fileContent;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileContent() {
        return fileContent;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    @Override
    public String toString() {
        // Leaves the base64 content out of the text, so logging the object stays short even for
        // large pictures.
        return "PortalPicBackupDTO(fileName=" + this.getFileName() + ")";
    }
}
