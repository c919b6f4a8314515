/*
 * Flush job scheduled by the listener: under the table's lock it copies the row keys and then each
 * row, and for every site and host it reads and zeroes both counts. It writes one controller log
 * per non-zero count, carrying the host and the count. Counters are never removed here, so every
 * pair stays in the table and is visited again on later flushes.
 */
package com.jaltatia.omada.manager.log.syslog;

import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.schedule.task.ScheduledTask;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 发送syslog后，生成OmadaLog记录到控制器日志中
 */
class SyslogFlushTask extends ScheduledTask {

    final SyslogEventListener listener;

    SyslogFlushTask(SyslogEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean processCycle() {
        // Cache row keys, for avoiding possible
        // ConcurrentModificationException
        Set<String> rowKeys;
        synchronized (listener.counters) {
            rowKeys = new HashSet<String>(listener.counters.rowKeySet());
        }
        for (String row : rowKeys) {
            Map<String, SyslogCounter> rowData;
            synchronized (listener.counters) {
                rowData = new HashMap<String, SyslogCounter>(listener.counters.row(row));
            }
            // Cache column keys, for avoiding possible
            // ConcurrentModificationException
            Set<String> columnKeys = new HashSet<String>(rowData.keySet());
            for (String column : columnKeys) {
                SyslogCounter counter = rowData.get(column);

                // getAndSet(0) reads and resets in one step, so a send counted meanwhile is kept
                // for the next flush.
                int successCount = counter.successCount.getAndSet(0);
                int failedCount = counter.failureCount.getAndSet(0);

                // E.g. 3 successes and 0 failures give only a LOG_SRV_OK entry with count "3".
                if (successCount != 0) {
                    OmadaLogger.log(row, LogEnum.LOG_SRV_OK, new String[]{column, String.valueOf(successCount)});
                }

                if (failedCount != 0) {
                    OmadaLogger.log(row, LogEnum.LOG_SRV_FL, new String[]{column, String.valueOf(failedCount)});
                }
            }
        }

        return true;
    }
}
