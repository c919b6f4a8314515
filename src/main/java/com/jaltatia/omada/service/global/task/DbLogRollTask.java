/*
 * Holds the logger and the file-name pattern that DbLogSizeTask uses. schedule starts that task
 * only for a local controller: first after 600 seconds, then every 1800 seconds.
 */
package com.jaltatia.omada.service.global.task;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class DbLogRollTask {
    static final Logger logger = LoggerFactory.getLogger(DbLogRollTask.class);

    private static final int initialDelay = 600;
    private static final long BYTES_PER_MB = 1024 * 1024;
    /**
     * The whole name must match: "mongod.log." followed by a timestamp with a year of at least
     * four digits and two-digit month, day, hour, minute and second, joined by hyphens and a "T".
     */
    private static final String LOG_FILE_REGEX = "mongod\\.log\\.\\d{4,}-\\d{2}-\\d{2}T\\d{2}-\\d{2}-\\d{2}";

    static final Pattern LOG_FILE_PATTERN = Pattern.compile(LOG_FILE_REGEX);

    /**
     * 定时检查数据库日志文件并进行日志轮转.
     */
    public static void schedule() {
        if (!OmadacType.isLocal()) {
            return;
        }

        ThreadPools.scheduleAtFixedRate(new DbLogSizeTask(), initialDelay, 1800, TimeUnit.SECONDS);
    }
}
