/*
 * Deletes one map or all maps of a site and creates a site's default map, working through
 * MapRepository, DeviceService and FileRepoService. deleteMap runs under a site lock and works in
 * a fixed order: it unbinds devices, removes the picture file, deletes the record, then hands the
 * last-visited flag to the first remaining map. deleteSiteMaps takes no lock and refuses to delete
 * anything while any map still has bound devices. fileRepoService and deviceService arrive through
 * setters, so they must be set before these methods run.
 */
package com.jaltatia.omada.service.site.map;

import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.MapDO;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.site.MapRepository;
import com.jaltatia.omada.manager.repository.common.FileRepoService;
import com.jaltatia.omada.service.device.DeviceService;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.Lock;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@Slf4j
public class MapServiceImpl implements MapService {
    @Autowired
    private MapRepository mapRepository;

    /**
     * Set only through setFileRepoService; it is null until wired.
     */
    private FileRepoService fileRepoService;

    private DeviceService deviceService;

    @Override
    public OperationResponse deleteMap(String site, String mapId) {
        // A null lock means the site could not be locked, so the method returns SITE_BUSY and
        // changes nothing.
        Lock lock = SiteLockManager.tryLock(site);
        if (lock == null) {
            log.warn("Failed to lock site {}", site);
            return OperationResponse.SITE_BUSY;
        }

        // The finally block releases the lock on every return inside the try, including the early
        // ones.
        try {
            MapDO mapDO = mapRepository.findById(mapId).orElse(null);
            // An unknown id returns SUCCESS, so deleting the same map twice gives SUCCESS both
            // times.
            if (mapDO == null) {
                log.debug("map {} not exist", mapId);
                return OperationResponse.SUCCESS;
            }

            // A map id that belongs to another site is rejected with INVALID_MAP_ID.
            if (!Objects.equals(site, mapDO.getSite())) {
                log.warn("map {} not in site {}", mapDO.getName(), site);
                return new OperationResponse(ErrorCode.INVALID_MAP_ID);
            }

            // The count includes this map, so a site with 2 maps passes (2 > 1) and keeps 1, while
            // a site with 1 map is refused.
            if (mapRepository.countBySite(site) <= 1) {
                log.warn("Can't delete the last map of site {}", site);
                return new OperationResponse(ErrorCode.FORBID_DELETE_LAST_MAP);
            }
            // Devices are unbound before the record is removed, so no device is left bound to a
            // deleted map.
            deviceService.unbindMapDevices(site, mapId);

            if (mapDO.getFileId() != null) {
                fileRepoService.deleteFile(mapDO.getFileId());
            }

            mapRepository.deleteById(mapId);
            // Boolean.TRUE.equals treats a null lastVisit as false, so only a map explicitly
            // marked last visited needs a successor.
            if (!Boolean.TRUE.equals(mapDO.getLastVisit())) {
                return OperationResponse.SUCCESS;
            }

            // The count check above leaves at least one map, so normally a map is found here.
            MapDO firstMap = mapRepository.findFirstBySite(site);

            if (firstMap != null) {
                firstMap.setLastVisit(true);

                mapRepository.save(firstMap);
            } else {
                log.info("No map found in site {}", site);
            }
        } finally {
            lock.unlock();
        }

        return OperationResponse.SUCCESS;
    }

    @Override
    public boolean deleteSiteMaps(String site) {
        // The operation is all-or-nothing: every map is checked for bound devices before any map
        // is deleted.
        List<MapDO> maps = mapRepository.findBySite(site);
        if (CollectionUtils.isEmpty(maps)) {
            // A site with no maps counts as successfully cleared.
            log.debug("No map exist in site {}", site);
            return true;
        }

        for (MapDO map : maps) {
            if (deviceService.hasMapDevices(site, map.getId())) {
                log.warn("Still exist device bind with map {}, cannot delete maps in site {}", map.getName(), site);
                return false;
            }
        }

        mapRepository.deleteMapDOBySite(site);
        return true;
    }

    @Override
    public void createDefaultMap(String site) {
        // The default map has no picture file; the backup and restore units skip maps whose
        // defaultMap() is true when they handle files.
        MapDO mapDO = new MapDO();
        mapDO.setName("Default");
        mapDO.setFileId(null);
        mapDO.setLastVisit(true);
        mapDO.setSite(site);
        mapDO.setDefaultMap(true);
        mapRepository.save(mapDO);
    }

    public void setFileRepoService(FileRepoService fileRepoService) {
        this.fileRepoService = fileRepoService;
    }

    public void setDeviceService(DeviceService deviceService) {
        this.deviceService = deviceService;
    }
}
