/*
 * Records neighbor (rogue) access points reported by a managed AP, keeping one stored record per
 * BSSID within the reporting AP's site. updateNeighborAps looks up the reporting AP by MAC to get
 * its site and name. For each reported entry it either saves a new record built by
 * buildNeighborAp, or deletes duplicates and then overwrites the remaining record when the update
 * rule allows. After each non-empty batch from a known AP, trimNeighborAps checks the repository
 * size against ClientQuota. The repository is field-injected by Spring, while apRepoService is set
 * through its setter.
 */
package com.jaltatia.omada.device.monitor.device.impl;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.device.monitor.cache.inform.eap.NeighborApBO;
import com.jaltatia.omada.device.monitor.device.NeighborApMtrService;
import com.jaltatia.omada.domain.entity.data.NeighborApDO;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.repository.data.NeighborApRepository;
import com.jaltatia.omada.manager.repository.device.ApRepoService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class NeighborApMtrServiceImpl implements NeighborApMtrService {
    private static final Logger LOG = LoggerFactory.getLogger(NeighborApMtrServiceImpl.class);

    /**
     * Thirty minutes in milliseconds (30 * 60 * 1000 = 1,800,000). A stored record owned by
     * another AP is replaced by a weaker report only if the new lastSeen is more than this much
     * later.
     */
    private static final long LAST_SEEN_WINDOW_MS = 30 * 60 * 1000;

    @Autowired
    private NeighborApRepository neighborApRepository;

    private ApRepoService apRepoService;

    @Override
    public void updateNeighborAps(String apMac, List<NeighborApBO> rogueAps) {
        // Returns before the AP lookup, so an empty or null batch neither touches storage nor
        // triggers trimming.
        if (CollectionUtils.isEmpty(rogueAps)) {
            LOG.debug("empty rogueAps, not need to handle.");
            return;
        }
        ApDO reportingAp = apRepoService.getApByMac(apMac);
        if (reportingAp == null) {
            LOG.debug("ap is null, invalid rogueAp information.ap mac is {}", apMac);
            return;
        }
        String site = reportingAp.getSite();
        for (NeighborApBO bo : rogueAps) {
            String bssid = bo.getBssid();
            List<NeighborApDO> items = neighborApRepository.findByBssidAndSite(bssid, site);
            if (CollectionUtils.isEmpty(items)) {
                LOG.debug("new neighborAp");
                NeighborApDO toSave = buildNeighborAp(reportingAp, bo);
                // The BSSID is queried again just before saving, and the save is skipped if a
                // record has appeared since the first lookup.
                List<NeighborApDO> found = neighborApRepository.findByBssidAndSite(bssid, site);
                if (CollectionUtils.isEmpty(found)) {
                    neighborApRepository.save(toSave);
                }
                continue;
            }
            // keep only one record for one bssid.
            NeighborApDO current = items.get(0);
            if (items.size() > 1) {
                // subList(1, size) covers every record after the first. For three matches, indexes
                // 1 and 2 are deleted and index 0 is kept, so which record survives depends on the
                // order the repository returns.
                List<NeighborApDO> toRemove = items.subList(1, items.size());
                neighborApRepository.deleteAll(toRemove);
            }
            // found. consider if need to update?
            boolean fromSameAp = current.getApMac().equals(apMac);
            long timeStampInterval = (bo.getLastSeen() - current.getLastSeen());
            // update unless another AP reported it recently with a stronger signal
            if (fromSameAp || (timeStampInterval > LAST_SEEN_WINDOW_MS || bo.getSignal() >= current.getSignal())) {
                // Ownership moves to the reporting AP, so later reports from this AP pass the
                // fromSameAp test. Site and BSSID are left unchanged.
                current.setApMac(apMac);
                current.setLastSeen(bo.getLastSeen());
                current.setApName(reportingAp.getName());
                current.setBeacon(bo.getBeacon());
                current.setChannel(bo.getChannel());
                current.setMode(bo.getMode());
                current.setRadioId(bo.getRadioId());
                current.setSecurity(bo.getSecurity());
                current.setSignal(bo.getSignal());
                current.setSsid(bo.getSsid());
                neighborApRepository.save(current);
            }
        }
        // clear the old neighbor aps
        trimNeighborAps();
    }

    private void trimNeighborAps() {
        // Runs once per batch, after all saves, and compares the repository-wide count() with the
        // configured limit.
        if (neighborApRepository.count() > ClientQuota.getNeighborApLimit()) {
            neighborApRepository.clearTopByKey("last_seen", ClientQuota.getClearCount());
        }
    }

    private NeighborApDO buildNeighborAp(ApDO reportingAp, NeighborApBO bo) {
        NeighborApDO neighborAp = new NeighborApDO();
        neighborAp.setSite(reportingAp.getSite());
        neighborAp.setSsid(bo.getSsid());
        neighborAp.setBssid(bo.getBssid());
        neighborAp.setRadioId(bo.getRadioId());
        neighborAp.setSecurity(bo.getSecurity());
        neighborAp.setBeacon(bo.getBeacon());
        neighborAp.setChannel(bo.getChannel());
        neighborAp.setApName(reportingAp.getName());
        neighborAp.setApMac(reportingAp.getMac());
        neighborAp.setSignal(bo.getSignal());
        neighborAp.setLastSeen(bo.getLastSeen());
        neighborAp.setMode(bo.getMode());
        return neighborAp;
    }

    /**
     * Set apRepoService.
     *
     * @param apRepoService apRepoService
     */
    public void setApRepoService(ApRepoService apRepoService) {
        this.apRepoService = apRepoService;
    }
}
