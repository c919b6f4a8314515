/*
 * Pairs one log entry with the delay, in seconds, before a site's buffered logs are mailed. The
 * listener replaces a null or 0 interval with its default before the entry is buffered.
 */
package com.jaltatia.omada.manager.log.mail;

import com.jaltatia.omada.common.log.omadalog.OmadaLogDTO;

/**
 * External mail log transferred to mail log listener.
 * 
 */
public class MailLogDTO {

    private OmadaLogDTO logDTO;

    private Integer interval;

    public MailLogDTO( OmadaLogDTO logDTO, Integer interval ) {
        this.logDTO = logDTO;
        this.interval = interval;
    }

    public OmadaLogDTO getLogDTO() {
        return logDTO;
    }

    public Integer getInterval() {
        return interval;
    }

    public void setLogDTO( OmadaLogDTO logDTO ) {
        this.logDTO = logDTO;
    }

    public void setInterval( Integer interval ) {
        this.interval = interval;
    }
}
