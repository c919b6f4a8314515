/*
 * Event carrying a batch of syslog sends; the list reference is stored as given and handed out
 * without copying.
 */
package com.jaltatia.omada.manager.log.syslog;

import java.util.List;

import lombok.ToString;

/**
 * Syslog（控制器日志中）事件
 */
@ToString
public class SyslogEvent {

    private final List<SyslogDTO> syslogs;

    public SyslogEvent(List<SyslogDTO> syslogs) {
        this.syslogs = syslogs;
    }

    public List<SyslogDTO> getSyslogs() {
        return syslogs;
    }
}
