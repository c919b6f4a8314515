/*
 * Records whether the controller has been set up by whether a marker file,
 * controller_is_configured, exists in a data directory under the path from a system property.
 * isUnconfigured checks for the file and markConfigured creates it; the file's contents are never
 * read. The path is built once, when the class loads.
 */
package com.jaltatia.omada.common.util.setup;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetupFlag {

    private static final Logger logger = LoggerFactory.getLogger(SetupFlag.class);

    private static final String flagPath = System.getProperty("") + File.separatorChar + "data" + File.separatorChar + "controller_is_configured";

    public static boolean isUnconfigured() {
        File flagFile = new File(flagPath);
        if (flagFile.exists()) {
            return false;
        }
        return true;
    }

    public static void markConfigured() {
        File flagFile = new File(flagPath);
        if (!flagFile.exists()) {
            try {
                // If the data directory is missing or cannot be written, the IOException is logged
                // at info level and the file stays absent, so isUnconfigured keeps returning true.
                // The boolean that createNewFile returns is ignored.
                flagFile.createNewFile();
            } catch (IOException e) {
                logger.info("Failed to create file({}).", flagPath);
            }
        }
    }
}
