/*
 * Runs data retention once a day: each cycle reads the retention settings from the repository,
 * falling back to defaults, then asks the DataRetentionService to purge history data and, except
 * on cloud-based controllers, to delete expired files. loadRetentionSettings writes the settings
 * and the cycle timestamp to fields that processCycle then reads, so loading has to come first.
 */
package com.jaltatia.omada.dataretention.task;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.dataretention.dataretention.DataRetentionService;
import com.jaltatia.omada.domain.entity.omada.global.setting.HistoryRetentionDO;
import com.jaltatia.omada.manager.repository.global.setting.HistoryRetentionRepoService;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class DataRetentionTask extends ScheduledTask {
    private static final Logger log = LoggerFactory.getLogger(DataRetentionTask.class);

    @Autowired
    private HistoryRetentionRepoService historyRepo;
    /**
     * Set through setDataRetentionService rather than autowired; it has to be set before the first
     * cycle runs.
     */
    private DataRetentionService retentionService;
    private TimeUnit unit = TimeUnit.SECONDS;
    private int retentionDays;
    private boolean clientsDataEnable;
    private long currentTime;

    public void schedule() {
        // The first cycle runs one day after scheduling, and later cycles every 86,400 seconds.
        ThreadPools.scheduleAtFixedRate(this, 60 * 60 * 24, 60 * 60 * 24, unit);
    }

    @Override
    protected boolean processCycle() throws InterruptedException {
        log.debug("Start HistoryDataRetention Task.");

        // 1. update retentionDays,
        loadRetentionSettings();

        // 2. delete expired history data
        retentionService.purgeHistory(retentionDays, clientsDataEnable);
        if (OmadacType.isCloudBase()) {
            return true;
        }
        // 3. delete expired files
        retentionService.deleteExpiredFiles(currentTime, retentionDays);
        return true;
    }

    private OperationResponse loadRetentionSettings() {
        HistoryRetentionDO hrdo = historyRepo.getHistoryRetention();
        // With no stored setting, retention is 180 days and clients data is enabled only when
        // OmadacType.isSoftware() is true.
        if (hrdo == null) {
            retentionDays = 180;
            clientsDataEnable = OmadacType.isSoftware();
        } else {
            retentionDays = hrdo.getRetention();
            clientsDataEnable = hrdo.getClientsDataEnable();
        }
        currentTime = System.currentTimeMillis();

        // The cast to long before multiplying avoids int overflow; the result is in milliseconds
        // and is only logged.
        long intervalMill = (long) retentionDays *24L * 60L * 60L * 1000L;
        long expire = (currentTime - intervalMill);
        log.debug("HistoryRetentionTask start to work with retentionDays: {} ,expireTime(s): {}", retentionDays, expire);

        return new OperationResponse(com.jaltatia.omada.common.error.ErrorCode.OK);
    }

    public void setDataRetentionService(DataRetentionService dataRetentionService) {
        this.retentionService = dataRetentionService;
    }
}
