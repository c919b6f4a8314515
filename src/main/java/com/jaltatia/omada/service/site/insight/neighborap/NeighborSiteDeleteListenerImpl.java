/*
 * On a site-deleted callback, deletes all neighbor-AP records stored for that site id and logs how
 * many were removed.
 */
package com.jaltatia.omada.service.site.insight.neighborap;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.data.NeighborApRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class NeighborSiteDeleteListenerImpl implements NeighborSiteDeleteListener {

    private static final Logger log = LoggerFactory.getLogger(NeighborSiteDeleteListenerImpl.class);

    @Autowired
    private NeighborApRepository neighborApRepository;

    @Override
    public void onSiteDeleted(String siteId) {
        // The count returned by the repository is only logged and is not returned to the caller.
        long deleteNum = neighborApRepository.deleteBySite(siteId);
        log.debug("delete rogueAps for site deleted, delete num {}", deleteNum);
    }
}
