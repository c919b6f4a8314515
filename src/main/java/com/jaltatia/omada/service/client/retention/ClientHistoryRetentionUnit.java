/*
 * Purges stored client history for data retention: purgeExpired deletes records by a last-seen
 * cutoff, or everything when retention is disabled, and clearAll removes all history.
 */
package com.jaltatia.omada.service.client.retention;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.dataretention.RetentionUnitAdapter;
import com.jaltatia.omada.domain.repository.data.ClientHistoryRepository;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class ClientHistoryRetentionUnit extends RetentionUnitAdapter {
    @Autowired
    private ClientHistoryRepository historyRepository;

    /**
     * retention is in seconds and is converted before use, so 86400 becomes 86400000 ms. When
     * retention is disabled, all history is deleted.
     */
    @Override
    public void purgeExpired(long retention, boolean enable) {
        if (enable) {
            long historyMillis = TimeUnit.SECONDS.toMillis(retention);
            this.historyRepository.deleteByLastSeenLessThan(historyMillis);
        } else {
            this.historyRepository.deleteAll();
        }
    }

    @Override
    public void clearAll() {
        // Same deleteAll as the disabled branch of purgeExpired, so both paths end with an empty
        // history store.
        this.historyRepository.deleteAll();
    }
}
