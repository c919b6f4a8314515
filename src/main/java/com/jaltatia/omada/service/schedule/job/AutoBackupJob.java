/*
 * Runs a scheduled automatic controller backup. run does nothing while a site import or a restore
 * is in progress. Otherwise it takes the backup slot from BackupManager and frees it in a finally
 * block. executeScheduledBackup checks that the schedule is enabled and that this firing is within
 * five minutes of the stored next-execute time. It then waits out any early gap, runs the backup
 * under the global write lock and saves the next execute time. A firing outside that window skips
 * the backup but still moves the next execute time forward.
 */
package com.jaltatia.omada.service.schedule.job;

import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.omadac.ControllerStatus;
import com.jaltatia.omada.common.omadac.restore.BackupManager;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.domain.entity.omada.global.setting.AutoBackupScheduleDO;
import com.jaltatia.omada.domain.entity.omada.site.BaseScheduleDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.AutoBackupScheduleRepository;
import com.jaltatia.omada.domain.lock.LockManager;
import com.jaltatia.omada.manager.schedule.ScheduleTimeCalculator;
import com.jaltatia.omada.service.global.autobackup.AutoBackupService;
import com.jaltatia.omada.service.schedule.ScheduleJobBase;

import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoBackupJob extends ScheduleJobBase {
	private static final Logger logger = LoggerFactory.getLogger(AutoBackupJob.class);

	private AutoBackupService autoBackupService;
	private AutoBackupScheduleRepository autoBackupScheduleRepository;
    /**
     * Written to both the local log and the controller log whenever the global write lock cannot
     * be taken at once.
     */
    private static final String lockBusyMessage = "can't get global db lock, give up auto-backup";

	public AutoBackupJob(BaseScheduleDO bsdo) {
		super(bsdo);
	}
	/**
	 * Looks up both collaborators by bean name; run and executeScheduledBackup use these fields
	 * without null checks, so this has to be called first.
	 */
	@Override
	public void init() {
		this.autoBackupService = (AutoBackupService) SpringContextHolder.getBean("autoBackupService");
		this.autoBackupScheduleRepository = (AutoBackupScheduleRepository)SpringContextHolder.getBean("autoBackupScheduleRepository");
	}
	@Override
	public void run() {
		AutoBackupScheduleDO absdo = (AutoBackupScheduleDO) getScheduleDO();
		if (ControllerStatus.isImportingSite()) {
			logger.warn("site importing, can not backup");
			return;
		}

		if (ControllerStatus.getRestoring()) {
			logger.warn("restore running, can not backup");
			return;
		}
		// When startBackup returns false, another backup holds the slot and this run is logged as
		// failed. When it succeeds, stopBackup in the finally block is reached even if the backup
		// throws.
		if (BackupManager.startBackup(20)) {
			try {
				executeScheduledBackup(absdo);
			} finally {
				BackupManager.stopBackup(true);
			}
		} else {
			logger.warn("backup running, can not backup");
			OmadaLogger.log(LogEnum.AUTO_BK_FL, "backup running, can not execute auto-backup");
		}
	}

	/*
	 * Hand off schedule backup job to the AutoBackup system
	 */
	private void executeScheduledBackup(AutoBackupScheduleDO absdo){
		// A null schedule, or a status that is null or false, counts as disabled, and the method
		// returns without saving anything.
		if (absdo == null || !Boolean.TRUE.equals(absdo.getStatus())){
			logger.warn("can't execute autobackup because autobackup not enable");
		} else {
			long timeNextExpect = absdo.getNextExecute();
			long now = System.currentTimeMillis();
			// more than five minutes away from the planned time
			if (Math.abs(timeNextExpect - now) > 300000L) {
				logger.warn("can't execute autobackup because autobackup schedule time was expired");
				logger.info("timeNextExpect timestamp: {}, now timestamp: {}.", timeNextExpect, now);
				OmadaLogger.log(LogEnum.AUTO_BK_FL, "AutoBackup failed because autobackup schedule time was expired");
				// The next time is worked out from the occurrence and time zone even though no
				// backup ran, so the schedule moves past the missed slot. If the lock is busy, the
				// new time is set on this object only and is not saved.
				absdo.setNextExecute(ScheduleTimeCalculator.calculateNextExecute("global",absdo.getOccurrence(),absdo.getTimezoneId()));
				
				Lock schedulelock = LockManager.tryGlobalWriteLock();
				if (schedulelock == null) {
					logger.warn(lockBusyMessage);
					OmadaLogger.log(LogEnum.AUTO_BK_FL, lockBusyMessage);
					return;
				}
				try {
					autoBackupScheduleRepository.save(absdo);
				} finally {
					schedulelock.unlock();
				}
				return;
			}
			// A firing inside the window but early sleeps the rest of the gap. For example,
			// planned 10:00:00 and fired 09:58:00 gives a 120000 ms sleep. If interrupted, the
			// flag is restored and no backup runs.
			if (now < timeNextExpect) {
				try {
					Thread.sleep(timeNextExpect - now);
				} catch (InterruptedException e) {
					logger.warn("get an exception while wating for autobackup");
					Thread.currentThread().interrupt();
					return;
				}
			}
			// The lock is taken after the sleep, so it is not held while waiting.
			Lock schedulelock = LockManager.tryGlobalWriteLock();
			if (schedulelock == null) {
				logger.warn(lockBusyMessage);
				OmadaLogger.log(LogEnum.AUTO_BK_FL, lockBusyMessage);
				return;
			}
			try {
				// The next execute time is saved only after runAutoBackup returns. If the backup
				// throws, the lock is still released but the stored time is not moved forward.
				autoBackupService.runAutoBackup();
				absdo.setNextExecute(ScheduleTimeCalculator.calculateNextExecute("global",absdo.getOccurrence(),absdo.getTimezoneId()));
				autoBackupScheduleRepository.save(absdo);
			} finally {
				schedulelock.unlock();
			}
		}
	}
}
