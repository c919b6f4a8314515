/*
 * Resolves log paths from a system property read on every call, so a change to it takes effect at
 * once; findLogFile builds on getLogDir.
 */
package com.jaltatia.omada.common.util;

import com.jaltatia.omada.common.omadac.config.PathConfigKeys;

import java.io.File;

/**
 * Where the controller writes its logs: the logs directory under eap.home (the working directory
 * when the property is not set).
 */
public class LogFileUtil {

    private static final String LOGS_DIR = "logs";
    private static final String SERVER_LOG = "server.log";

    private LogFileUtil() {
    }

    public static File getLogDir() {
        return new File(System.getProperty(PathConfigKeys.EAP_HOME_KEY, "."), LOGS_DIR);
    }

    /**
     * The current server log, or null when it does not exist.
     */
    public static File findLogFile() {
        File logFile = new File(getLogDir(), SERVER_LOG);
        // isFile rules out a directory of that name as well as a missing file.
        return logFile.isFile() ? logFile : null;
    }
}
