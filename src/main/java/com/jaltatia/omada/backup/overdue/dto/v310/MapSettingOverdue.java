/*
 * Describes one map of a site: its name, its file references (file, path and id), a ppm scale, a
 * dimension string, a selection flag and an integer type. Only fileId has a setter, and the other
 * fields are read through getters.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

public class MapSettingOverdue {
    private String id;

    private String name;

    private String file;

    private String filePath;

    private String fileId;

    /**
     * The scale is a primitive double and type is a primitive int, so when unset they read 0.0 and
     * 0, not null.
     */
    private double ppm;

    private String dimension;

    private boolean isSelected;

    private String site;

    private int type;

    @Override
    public String toString() {
        // The output includes every field except site.
        return "Map [id=" + id + ", name=" + name + ", file=" + file + ", filePath=" + filePath + ", fileId=" + fileId + ", ppm=" + ppm + ", dimension=" + dimension
                + ", isSelected=" + isSelected + ", type=" + type + "]";
    }

    public String getFileId() {
        return this.fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFile() {
        return file;
    }

    public String getFilePath() {
        return filePath;
    }

    public double getPpm() {
        return ppm;
    }

    public String getDimension() {
        return dimension;
    }

    /**
     * The getter is named isSelected after the field, not getIsSelected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public String getSite() {
        return site;
    }

    public int getType() {
        return type;
    }

}
