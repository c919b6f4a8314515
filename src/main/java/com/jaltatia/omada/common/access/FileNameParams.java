/*
 * Holds the single key name for a file name. The class is final.
 */
package com.jaltatia.omada.common.access;

public final class FileNameParams {
    private FileNameParams() {}

    public static final String fileNameKey = "fileName";
}
