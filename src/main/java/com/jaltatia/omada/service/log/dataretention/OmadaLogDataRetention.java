/*
 * Retention unit that deletes stored log entries older than a cutoff. It then resets the log
 * service's cached alert counters so they are recounted from the remaining data.
 */
package com.jaltatia.omada.service.log.dataretention;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.dataretention.RetentionUnitAdapter;
import com.jaltatia.omada.domain.repository.data.OmadaLogRepository;
import com.jaltatia.omada.service.log.impl.OmadaLogServiceImpl;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class OmadaLogDataRetention extends RetentionUnitAdapter {

    @Autowired
    private OmadaLogRepository omadaLogRepository;

    @Override
    public void purgeExpired(long startTimeSec, boolean clientsDataEnable) {
        // startTimeSec is in seconds and stored times are in milliseconds, so 1000 s becomes
        // 1000000 ms. Entries at exactly that time are also deleted.
        omadaLogRepository.deleteOmadaLogDOByTimeLessThanEqual(startTimeSec * 1000);
        // reset counters
        OmadaLogServiceImpl.resetCounters();
    }
}
