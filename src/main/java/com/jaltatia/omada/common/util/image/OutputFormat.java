/*
 * Each constant carries the name passed to ImageIO.write. resize also picks an RGB target for JPEG
 * and an ARGB target for PNG.
 */
package com.jaltatia.omada.common.util.image;

/**
 * The image formats ImageProcessor writes, by their ImageIO format names.
 */
public enum OutputFormat {
    PNG("png"),
    JPEG("jpg");

    private final String formatName;

    OutputFormat(String formatName) {
        this.formatName = formatName;
    }

    public String getFormatName() {
        return formatName;
    }
}
