/*
 * Consumes batches of syslog sends from the event bus: each entry that has a site is sent, and its
 * success or failure is tallied per site and host in a shared table. A send also makes sure one
 * flush task is pending; that task runs once after the configured delay and turns the tallies into
 * controller log entries. The table is locked on itself, as the flush task also does, while
 * scheduling uses the listener's own monitor. interval and timeUnit must be set before the first
 * event arrives.
 */
package com.jaltatia.omada.manager.log.syslog;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;
import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.syslog.SyslogSender;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.manager.event.EventHandler;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class SyslogEventListener implements EventHandler<SyslogEvent> {

    private static final Logger LOG = LoggerFactory.getLogger(SyslogEventListener.class);

    /**
     * Rows are sites and columns are syslog hosts; the port is not part of the key, so two ports
     * on one host share a counter.
     */
    final Table<String, String, SyslogCounter> counters = HashBasedTable.create();

    private int interval;
    private TimeUnit timeUnit;

    private Future future = null;

    @Override
    @Subscribe
    public void handle(SyslogEvent event) {
        boolean success;
        for (SyslogDTO syslog : event.getSyslogs()) {
            //不转发日志服务器的LOG_SRV_OK和LOG_SRV_FL日志
            if (LogEnum.LOG_SRV_OK.key().equals(syslog.getLog().getKey())
                    || LogEnum.LOG_SRV_FL.key().equals(syslog.getLog().getKey())) {
                continue;
            }
            String site = syslog.getLog().getSite();
            String host = syslog.getHost();
            int port = syslog.getPort();
            // Entries without a site are neither sent nor counted.
            if (site == null) {
                continue;
            }

            try {
                SyslogSender.send(syslog.getLog(), host, port);
                success = true;
            } catch (Exception e) {
                LOG.warn("Failed to send syslog.", e);
                success = false;
            }

            recordResult(site, host, success);

            // Called for each entry, yet a burst of sends leads to one flush, because schedule
            // does nothing while a flush is still pending.
            schedule(new SyslogFlushTask(this));
        }
    }

    private void recordResult(String site, String host, boolean success) {
        synchronized (counters) {
            SyslogCounter counter = counters.get(site, host);
            if (counter == null) {
                counter = new SyslogCounter();
                counters.put(site, host, counter);
            }

            if (success) {
                counter.successCount.incrementAndGet();
            } else {
                counter.failureCount.incrementAndGet();
            }
        }
    }

    private synchronized void schedule(Runnable runnable) {
        if (future == null || future.isDone()) {
            future = ThreadPools.scheduleOnce(runnable, interval, timeUnit);
        }
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }
}
