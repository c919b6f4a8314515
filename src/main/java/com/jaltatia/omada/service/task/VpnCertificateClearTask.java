/*
 * Runs a recurring job that asks the VPN certificate service to remove expired certificates.
 * startScheduler registers this task with the shared thread pool, and each cycle then calls
 * cleanExpiredCertificates. The service must be set through its setter before the first cycle
 * fires.
 */
package com.jaltatia.omada.service.task;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.service.site.vpn.service.VpnCertificateService;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class VpnCertificateClearTask extends ScheduledTask {

    private static final Logger logger = LoggerFactory.getLogger(VpnCertificateClearTask.class);


    /**
     * 清理过期Vpn证书首次执行延迟
     * */
    private long initialDelay = 5;
    /**
     * 清理过期Vpn证书定时间隔:30分钟
     * */
    private long period = 30;
    /**
     * 定时时间单位:分钟
     * */
    private TimeUnit timeUnit = TimeUnit.MINUTES;



    /**
     * Assigned only by setVpnCertificateService; it must be set before the first cycle, which with
     * the defaults fires 5 minutes after startScheduler.
     */
    private VpnCertificateService vpnCertificateService;

    public void startScheduler() {
        logger.debug("Starting vpn certificate clear scheduler...");
        // With the default fields, the first run comes 5 minutes after this call and then one
        // every 30 minutes; timeUnit applies to both numbers, so changing it rescales both.
        ThreadPools.scheduleAtFixedRate(this,  initialDelay, period, timeUnit);
        logger.debug("Started vpn certificate clear scheduler...");
    }

    /**
     * Returns true after every completed clean; an exception from cleanExpiredCertificates is not
     * caught here and propagates out of the cycle.
     */
    protected boolean processCycle() {

        logger.debug("Start clear expired vpn certificate.");
        vpnCertificateService.cleanExpiredCertificates();
        logger.debug("Finished clearing expired vpn certificate.");

        return true;
    }

    public void setVpnCertificateService(VpnCertificateService vpnCertificateService) {
        this.vpnCertificateService = vpnCertificateService;
    }
}
