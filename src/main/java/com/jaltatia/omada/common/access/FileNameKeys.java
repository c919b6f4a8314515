/*
 * One file-name key; the private constructor blocks instantiation from outside.
 */
package com.jaltatia.omada.common.access;

public final class FileNameKeys {

    private FileNameKeys() {
    }

    public static final String fileName = "fileName";
}
