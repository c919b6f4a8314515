/*
 * Retention unit that deletes neighbor-AP records whose last-seen time is at or before a cutoff.
 */
package com.jaltatia.omada.service.site.insight.neighborap;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.dataretention.RetentionUnitAdapter;
import com.jaltatia.omada.domain.repository.data.NeighborApRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class NeighborApsDataRetention extends RetentionUnitAdapter {

    private static final Logger log = LoggerFactory.getLogger(NeighborApsDataRetention.class);

    @Autowired
    private NeighborApRepository neighborApRepository;

    /**
     * Example: a cutoff of 1,700,000,000 seconds becomes 1,700,000,000,000 ms. A record whose
     * lastSeen exactly equals the cutoff is deleted too, because the comparison is
     * less-than-or-equal.
     */
    public void purgeExpired(long lastSeen, boolean clientsDataEnable) {
        // last-seen is seconds. tran it to milliseconds.
        long delNum = neighborApRepository.deleteByLastSeenLessThanEqual(lastSeen * 1000L);
        log.debug("data retention delete neighbors number is {}", delNum);
    }
}
