package com.jaltatia.omada.common.util;

import java.io.File;

public class FileUtil {

    private FileUtil() {
    }

    /**
     * Returns null for a null or empty path; the file need not exist.
     */
    public static File getFile(String path) {
        if (StringUtil.isEmpty(path)) {
            return null;
        }
        return new File(path);
    }
}
