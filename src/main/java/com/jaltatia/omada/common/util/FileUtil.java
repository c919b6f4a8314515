/*
 * Turns path text into File objects and reads whole files as UTF-8 text, reporting read failures
 * through the log instead of to the caller.
 */
package com.jaltatia.omada.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(FileUtil.class);

    private FileUtil() {
    }

    /**
     * Returns null for a null or empty path; the file need not exist.
     */
    public static File getFile(String path) {
        // Only null and "" are rejected, so a path of blanks still yields a File.
        if (StringUtil.isEmpty(path)) {
            return null;
        }
        return new File(path);
    }

    /**
     * The whole file as UTF-8 text. A file that cannot be read is logged and gives an empty string.
     */
    public static String readFile(File file) {
        try {
            return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.warn("Failed to read file {}.", file, e);
            // An unreadable file and an empty one give the same result to the caller.
            return "";
        }
    }
}
