/*
 * Looks up the DataRetentionTask bean from the Spring context and starts its daily schedule; if
 * the lookup returns null, it only logs an error and nothing is scheduled.
 */
package com.jaltatia.omada.dataretention;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.dataretention.task.DataRetentionTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataRetentionStarter {
    private DataRetentionStarter() {
    }

    private static final Logger log = LoggerFactory.getLogger(DataRetentionStarter.class);

    public static void start() {
        DataRetentionTask dataRetentionTask = (DataRetentionTask) SpringContextHolder.getBean(DataRetentionTask.class);
        if (dataRetentionTask != null) {
            dataRetentionTask.schedule();
        } else {
            log.error("Failed to Start dataRetentionTask.");
        }
    }
}
