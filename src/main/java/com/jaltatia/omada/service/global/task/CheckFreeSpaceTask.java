/*
 * Checks once a day whether the disk holding the auto-backup directory is running low on space.
 * start schedules this task on the shared thread pool, and only for a local controller type. Each
 * cycle measures the free space on the partition that holds the directory. Below the threshold it
 * writes a warning to the class logger and an RO_O_SS entry to the Omada log.
 */
package com.jaltatia.omada.service.global.task;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class CheckFreeSpaceTask extends ScheduledTask {

    private static final Logger logger = LoggerFactory.getLogger(CheckFreeSpaceTask.class);
    private static final int initialDelay = 1;
    private static final int period = 24;
    private static final TimeUnit timeUnit = TimeUnit.HOURS;

    public void start() {
        if (!OmadacType.isLocal()) {
            return;
        }

        // The first check runs one hour after start, then every 24 hours.
        ThreadPools.scheduleAtFixedRate(this, initialDelay, period, timeUnit);
    }

    @Override
    protected boolean processCycle() {
        try {
            File backupFile = new File(System.getProperty("eap.home") + "/data/autobackup");

            // A missing directory means there is nothing to check, so the cycle still counts as a
            // success.
            if (!backupFile.exists()) {
                return true;
            }

            // getFreeSpace returns the free bytes of the partition that holds the directory, not
            // the directory's own size. It returns 0 when the path does not name a partition.
            long freeSpace = backupFile.getFreeSpace();

            // The threshold is 500 MB, which is 524,288,000 bytes. This int product stays below
            // Integer.MAX_VALUE, so it does not overflow before it is compared with the long.
            if (freeSpace < 500 * 1024 * 1024) {
                logger.warn("running out of storage space, freeSpace {}.", freeSpace);

                OmadaLogger.log(LogEnum.RO_O_SS);
            }
            return true;
        } catch (Exception e) {
            logger.warn("Failed to run CheckFreeSpace: " + e.getMessage(), e);
            // Any exception is logged and reported to ScheduledTask as a failed cycle.
            return false;
        }
    }
}
