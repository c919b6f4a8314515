/*
 * Pairs one controller log entry with the host and port of the syslog server it is sent to; all
 * three fields are final.
 */
package com.jaltatia.omada.manager.log.syslog;

import com.jaltatia.omada.common.log.omadalog.OmadaLogDTO;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@Getter
@AllArgsConstructor
@ToString
public class SyslogDTO {

    private final OmadaLogDTO log;
    /**
     * 日志server host
     */
    private final String host;
    /**
     * 日志server端口
     */
    private final int port;
}
