/*
 * Sink that OmadaLogger hands each built log record to, found as a Spring bean.
 */
package com.jaltatia.omada.common.log.omadalog;

public interface LogWriter {
    void write(OmadaLogDTO log);
}
