package com.jaltatia.omada.manager.log.mail;

import java.util.List;

/**
 * Event carrying a batch of mail logs.
 * 
 */
public class MailLogEvent {

    /**
     * May mix global and site logs; the handler ignores a null or empty list.
     */
    private final List<MailLogDTO> logs;

    public MailLogEvent( List<MailLogDTO> logs ) {
        this.logs = logs;
    }

    public List<MailLogDTO> getLogs() {
        return logs;
    }
}
