/*
 * Wipes stored device data for a restore. resetDeviceData deletes everything from the device, AP
 * channel, tag, version, switch port, LAG, static routing and switch network repositories, then
 * empties the real-time device cache and the roaming AP and client caches. clear does nothing
 * here.
 */
package com.jaltatia.omada.service.device.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.domain.repository.omada.device.ApChannelRepository;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswLagRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswPortRepository;
import com.jaltatia.omada.domain.repository.omada.device.VersionRepository;
import com.jaltatia.omada.domain.repository.omada.site.OswStaticRoutingRepository;
import com.jaltatia.omada.domain.repository.omada.site.TagRepository;
import com.jaltatia.omada.roaming.cache.RoamingClientCache;
import com.jaltatia.omada.roaming.cache.RoamingApCache;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class BriefDeviceRestoreAssistUnit extends RestoreAssistUnit {

    @Autowired
    private DeviceRepository deviceRepository;
    @Autowired
    private ApChannelRepository apChannelRepository;
    @Autowired
    private TagRepository tagRepository;
    @Autowired
    private VersionRepository versionRepository;
    @Autowired
    private OswPortRepository oswPortRepository;
    @Autowired
    private OswLagRepository oswLagRepository;
    @Autowired
    private OswStaticRoutingRepository oswStaticRoutingRepository;
    @Autowired
    private OswNetworkRepository oswNetworkRepository;

    @Override
    public void clear() {
    }

    public void resetDeviceData(Map<RestoreKey, Object> cacheMap) {
        deleteAllData();
    }

    /**
     * Each deleteAll removes records of every site, not just one. If this ran after a restore unit
     * had saved records, those records would be deleted too. The in-memory caches are cleared
     * after the tables, so they keep no entries for devices that are no longer stored.
     */
    private void deleteAllData() {
        deviceRepository.deleteAll();
        apChannelRepository.deleteAll();
        tagRepository.deleteAll();
        versionRepository.deleteAll();
        oswPortRepository.deleteAll();
        oswLagRepository.deleteAll();
        oswStaticRoutingRepository.deleteAll();
        oswNetworkRepository.deleteAll();
        RealTimeDeviceCache.clear();
        RoamingApCache.clearAll();
        RoamingClientCache.clearClients();
    }
}
