/*
 * One-shot flush of a single site's buffered mail logs, created by
 * MailLogEventListener.scheduleFlush. It takes the site's MailLogBuffer out of the listener's
 * pendingQueues and checks the site's alert setting. It then drains the queue under the buffer's
 * lock and hands the batch to sendLogMails after unlocking.
 */
package com.jaltatia.omada.manager.log.mail;

import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.domain.entity.omada.site.setting.AlertSettingDO;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import org.springframework.util.CollectionUtils;

/**
 * Task that sends mail logs.
 * 
 */
class MailLogSendTask extends ScheduledTask {

    private String siteId;

    final MailLogEventListener listener;

    MailLogSendTask( MailLogEventListener listener, String siteId ) {
        this.listener = listener;
        this.siteId = siteId;
    }

    @Override
    protected boolean processCycle() {

        // Removing the buffer first means logs that arrive from now on create a new buffer and
        // schedule their own flush.
        MailLogBuffer logBuffer = listener.pendingQueues.remove( siteId );
        if ( logBuffer == null ) {
            return true;
        }

        AlertSettingDO asdo = listener.siteSettingRepoService.getAlertSetting( siteId );

        // When alerts are off or the setting is missing, the buffer has already been removed, so
        // its queued logs are discarded without any mail.
        if ( asdo == null || !Boolean.TRUE.equals( asdo.getEnable() ) ) {
            return true;
        }

        List<MailLogDTO> toSend = new ArrayList<>();
        logBuffer.getLock().lock();
        try {
            Queue<MailLogDTO> logs = logBuffer.getQueue();
            if ( CollectionUtils.isEmpty( logs ) ) {
                return true;
            }

            // Draining under the lock keeps enqueueLog from adding a log partway through the
            // drain.
            while ( !logs.isEmpty() ) {
                toSend.add( logs.poll() );
            }
        } finally {
            logBuffer.getLock().unlock();
        }

        // Mails are sent after unlocking, so SMTP time is not spent holding the buffer's lock.
        listener.sendLogMails( siteId, toSend );
        return true;
    }
}
