/*
 * Deletes stored neighbor-AP records by AP MAC. clearAll calls clear for each MAC in order, and
 * clear delegates to a private helper that deletes through the repository and logs how many
 * records were removed.
 */
package com.jaltatia.omada.service.site.insight.neighborap;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.data.NeighborApRepository;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class NeighborApClearServiceImpl implements NeighborApClearService {

    private static final Logger log = LoggerFactory.getLogger(NeighborApClearServiceImpl.class);

    @Autowired
    private NeighborApRepository neighborApRepository;

    @Override
    public void clearAll(List<String> macs) {
        // A null or empty list does nothing.
        if(CollectionUtils.isEmpty(macs)) {
            return;
        }
        for(String mac : macs) {
            clear(mac);
        }
    }

    @Override
    public void clear(String apMac) {
        deleteByApMac(apMac);
    }

    private void deleteByApMac(String apMac) {
        // The returned count is only logged, so callers get no feedback on how many records were
        // removed.
        long clearNum = neighborApRepository.deleteByApMac(apMac);
        log.debug("clear neighbors for ap_mac {}, clear num is {}", apMac, clearNum);
    }
}
