/*
 * Periodically deletes invalid vouchers through VoucherRepository, first 30 seconds after start
 * and then with a six-hour delay between runs.
 */
package com.jaltatia.omada.service.site.portal.task;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.VoucherRepository;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class HotspotClearTask extends ScheduledTask {
    private static final Logger logger = LoggerFactory.getLogger(HotspotClearTask.class);
    private static final long INITIAL_DELAY = 30L;
    /**
     * 6 * 60 * 60 = 21600, which is six hours in TIME_UNIT seconds.
     */
    private static final long DELAY = 6 * 60 * 60L;
    private static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;

    /**
     * The repository is injected into the field rather than through a setter, so this task has
     * nothing to configure before start.
     */
    @Autowired
    private VoucherRepository voucherRepository;

    public void start() {
        ThreadPools.scheduleWithFixedDelay(this, INITIAL_DELAY, DELAY, TIME_UNIT);
    }

    protected boolean processCycle() {
        logger.debug("Starting to clear invalid Vouchers.");
        voucherRepository.clearInvalidVouchers();
        logger.debug("Finish to clear invalid Vouchers.");
        return true;
    }
}
