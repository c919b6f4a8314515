/*
 * Serves the site map API: it lists a site's maps as view objects, streams a stored map image,
 * checks and stores uploaded images, renames and deletes maps, and lists topology devices and the
 * non-Omada clients of one device. Map records come from MapRepository and image bytes from
 * FileRepoService. Reads and writes of a site's map records run under the per-site lock from
 * SiteLockManager, and that lock is released before any file is streamed. Downloading or uploading
 * a map first calls clearLastVisit under that lock to unset the site's current last-visit map. The
 * repository is autowired and the other collaborators arrive through the setters at the end.
 */
package com.jaltatia.omada.service.api.site.map;

import com.jaltatia.omada.apigateway.api.service.monitor.map.MapApiService;
import com.jaltatia.omada.apigateway.api.service.monitor.map.MapVO;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.common.util.check.StaticFileCheckUtils;
import com.jaltatia.omada.common.util.file.ImageUtils;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.monitor.topology.TopologyService;
import com.jaltatia.omada.device.monitor.topology.dto.TopoClientDTO;
import com.jaltatia.omada.domain.entity.omada.site.MapDO;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.site.MapRepository;
import com.jaltatia.omada.manager.repository.common.FileRepoService;
import com.jaltatia.omada.manager.repository.common.GridFsLimitPolicy;
import com.jaltatia.omada.service.device.DeviceService;
import com.jaltatia.omada.service.site.map.MapService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.multipart.MultipartFile;

public class MapApiServiceImpl implements MapApiService {

    private static final Logger log = LoggerFactory.getLogger(MapApiServiceImpl.class);

    private static final String DEFAULT_MAP_IMAGE_PATH = "./theme/img/map-demo.png";

    /**
     * Octal escapes bound the characters: 041 to 0176 is printable ASCII without space, and 040
     * adds space. A name is either one non-space character, or 2 to 32 characters whose first and
     * last are non-space, so "A" and "My map" match but "a  " does not.
     */
    private static Pattern MAP_NAME_PATTERN = Pattern.compile("^[\\041-\\0176]$|^[\\041-\\0176][\\040-\\0176]{0,30}[\\041-\\0176]$");

    /**
     * Checked against the untrimmed name in updateMap before the pattern runs, so a name padded
     * past 32 characters fails with MAP_NAME_EXCEED even if its trimmed form would match.
     */
    private static final int MAX_MAP_NAME_LENGTH = 32;

    @Autowired
    private MapRepository mapRepository;

    private FileRepoService fileRepoService;

    private MapService mapService;

    private DeviceService deviceService;

    private TopologyService topologyService;

    private GridFsLimitPolicy gridFsLimitPolicy;

    @Override
    public OperationResponse listMaps(String siteKey) {
        // An empty or null result still returns OK with an empty list rather than an error.
        List<MapDO> maps = mapRepository.findBySite(siteKey);
        if (CollectionUtils.isEmpty(maps)) {
            log.debug("Failed to find any map for {}", siteKey);
            return new OperationResponse(ErrorCode.OK, Collections.EMPTY_LIST);
        }

        List<MapVO> results = new ArrayList<>(maps.size());
        for (MapDO map : maps) {
            results.add(toMapVO(map));
        }
        return new OperationResponse(ErrorCode.OK, results);
    }

    @Override
    public OperationResponse downloadMap(String siteKey, String mapId, ResponseAdapter response) {
        String fileId = null;
        // tryLock returns null when the site lock cannot be taken, and the call then ends with
        // SITE_BUSY without touching the repository.
        Lock lock = SiteLockManager.tryLock(siteKey);
        if (lock == null) {
            log.warn("Failed to lock site {}", siteKey);
            return OperationResponse.SITE_BUSY;
        }
        try {
            MapDO mapDO = mapRepository.findByIdAndSite(mapId, siteKey);
            if (mapDO == null) {
                log.warn("Failed to download map {} , it not exist in site {}", mapId, siteKey);
                // Errors on this path are reported through the HTTP status on the response while
                // the method still returns SUCCESS.
                response.setStatus(404);
                return OperationResponse.SUCCESS;
            }
            fileId = mapDO.getFileId();
            // Default maps have no stored file of their own, so they are answered with 404 just
            // like a missing fileId.
            if (Boolean.TRUE.equals(mapDO.getDefaultMap()) || fileId == null) {
                log.warn("Failed to download map {} , it is a default map", mapId, siteKey);
                response.setStatus(404);
                return OperationResponse.SUCCESS;
            }
            // Clearing the old last-visit map before flagging this one keeps the site with one
            // last-visit map, and both saves happen while the lock is held.
            if (!Boolean.TRUE.equals(mapDO.getLastVisit())) {
                clearLastVisit(siteKey);
                mapDO.setLastVisit(true);
                mapRepository.save(mapDO);
            }
        } finally {
            lock.unlock();
        }
        // fileId was captured inside the lock, so the stream below runs unlocked and a long
        // download does not block other site operations.
        OutputStream outputStream = null;
        try {
            outputStream = response.getOutputStream();
        } catch (IOException e) {
            log.warn("Failed to getOutputStream of response, downloadMap {} failed", mapId, e);
            response.setStatus(404);
            return OperationResponse.SUCCESS;
        }
        // readFile writes straight into the response stream; a false result only changes the
        // status, because bytes may already have been sent.
        if (!fileRepoService.readFile(fileId, outputStream)) {
            log.warn("Failed to readMap {}", mapId);
            response.setStatus(404);
        }
        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse uploadMap(JSONObject requestMapObject, String siteKey, MultipartFile multipartFile) {
        // A missing "name" key yields null, which isValidMapName rejects.
        String mapName = requestMapObject.optString("name", null);
        if (!isValidMapName(mapName)) {
            log.warn("Invalid mapName {}", mapName);
            return new OperationResponse(ErrorCode.INVALID_MAP_NAME);
        }

        // 1024 * 1024 * 12 is 12582912 bytes, so a file of exactly 12 MiB is accepted and one byte
        // more is refused.
        if (multipartFile.getSize() > 1024 * 1024 * 12) {
            log.warn("Too large map with size {}", multipartFile.getSize());
            return new OperationResponse(ErrorCode.MAP_TOO_LARGE);
        }

        return saveMap(mapName, siteKey, multipartFile);
    }

    @Override
    public OperationResponse updateMap(String siteKey, String mapId, MapVO vo) {
        if (vo == null) {
            return OperationResponse.PARAM_ERROR;
        }

        // An empty name is treated as nothing to change and returns SUCCESS without loading or
        // saving the map.
        if (StringUtil.isEmpty(vo.getName())) {
           return OperationResponse.SUCCESS;
        }

        if (vo.getName().length() > MAX_MAP_NAME_LENGTH) {
            return new OperationResponse(ErrorCode.MAP_NAME_EXCEED);
        }

        // Validation runs on the trimmed name, but the name saved below is the value as sent.
        if (!isValidMapName(vo.getName())) {
            log.warn("Invalid map name {}", vo.getName());
            return new OperationResponse(ErrorCode.INVALID_MAP_NAME);
        }

        Lock lock = SiteLockManager.tryLock(siteKey);
        if (lock == null) {
            log.warn("Failed to lock site {}", siteKey);
            return OperationResponse.SITE_BUSY;
        }

        try {
            MapDO mapDO = mapRepository.findByIdAndSite(mapId, siteKey);
            if (mapDO == null) {
                log.warn("Failed to update map {} , it not exist in site {}", mapId, siteKey);
                return new OperationResponse(ErrorCode.MAP_NOT_EXIST);
            }
            mapDO.setName(vo.getName());
            mapRepository.save(mapDO);
        } finally {
            lock.unlock();
        }

        return OperationResponse.SUCCESS;
    }


    @Override
    public OperationResponse deleteMap(String siteKey, String mapId) {
        return mapService.deleteMap(siteKey, mapId);
    }

    @Override
    public OperationResponse listTopologyDevices(String siteKey) {
        // The nodes are passed through unchanged as the OK payload.
        List<?> list =  topologyService.getTopologyNodes(siteKey);
        return new OperationResponse(ErrorCode.OK, list);
    }

    @Override
    public OperationResponse listDeviceClients(String siteKey, String deviceId) {
        List<TopoClientDTO> deviceClients = deviceService.listTopoClients(siteKey, deviceId);
        if (CollectionUtils.isEmpty(deviceClients)) {
            log.debug("No client found for device {} of site {}", deviceId, siteKey);
            return new OperationResponse(ErrorCode.OK, Collections.EMPTY_LIST);
        }

        // If the topology reports no Omada MACs, the result is an empty list rather than the
        // unfiltered client list.
        Set<String> topologyMacs = topologyService.getOmadaMacs(siteKey);
        if (CollectionUtils.isEmpty(topologyMacs)) {
            log.warn("no omada devices found in topology of site {}", siteKey);
            return new OperationResponse(ErrorCode.OK, Collections.EMPTY_LIST);
        }

        // filter the omada devices
        Iterator<TopoClientDTO> iterator = deviceClients.iterator();
        // Removes in place through the iterator, so the list returned by listTopoClients must be
        // modifiable; clients whose MAC belongs to an Omada device in the topology are dropped,
        // leaving the other clients.
        while (iterator.hasNext()) {
            if (topologyMacs.contains(iterator.next().getMac())) {
                iterator.remove();
            }
        }
        return new OperationResponse(ErrorCode.OK, deviceClients);
    }


    /**
     * copyProperties fills fields with matching names, then the id is set as mapId by hand; only
     * default maps get the bundled image path.
     */
    private MapVO toMapVO(MapDO mapDO) {
        MapVO vo = new MapVO();
        BeanUtils.copyProperties(mapDO, vo);
        vo.setMapId(mapDO.getId());
        if (Boolean.TRUE.equals(vo.getDefaultMap())) {
            vo.setDefaultMapPath(DEFAULT_MAP_IMAGE_PATH);
        }
        return vo;
    }

    /**
     * synchronized makes the quota check, storage check and save run one at a time on this
     * instance, so two uploads cannot both pass the count check before either is saved.
     */
    private synchronized OperationResponse saveMap(String mapName, String siteKey, MultipartFile multipartFile) {
        // count() takes no site argument, so the quota in ClientQuota is compared with the
        // repository's total count; at the limit, for example a count equal to the maximum, the
        // upload is refused.
        long mapCount = mapRepository.count();
        if (mapCount >= ClientQuota.getMaxMapCount()) {
            log.warn("map count {} has reached maximum", mapCount);
            return new OperationResponse(ErrorCode.REACHED_MAX_MAP_NUM);
        }

        // First storage check uses the incoming size before anything is written.
        if (gridFsLimitPolicy.exceedsSizeLimit(multipartFile.getSize())) {
            log.warn("Total file size has reached maximum");
            return new OperationResponse(ErrorCode.FILE_STORAGE_FULL);
        }

        try {
            byte[] buf = multipartFile.getBytes();
            // The bytes are checked by StaticFileCheckUtils.isValid before storage; an IOException
            // while reading them maps to ADD_MAP_SAVE_FAIL.
            if (!StaticFileCheckUtils.isValid(new ByteArrayInputStream(buf))) {
                return new OperationResponse(ErrorCode.FILE_TYPE_INVALID);
            }
        } catch (IOException e) {
            log.warn("Failed to save map {} with size {}", mapName, multipartFile.getSize());
            return new OperationResponse(ErrorCode.ADD_MAP_SAVE_FAIL);
        }

        final ImageUtils.ImageDTO imageDTO = new ImageUtils.ImageDTO();

        // saveImage fills imageDTO, whose converted flag is copied into the returned view at the
        // end.
        String fileId = fileRepoService.saveImage(multipartFile, imageDTO);
        if (fileId == null) {
            log.warn("Failed to save map {} with size {}", mapName, multipartFile.getSize());
            return new OperationResponse(ErrorCode.ADD_MAP_SAVE_FAIL);
        }
        // Second check with 0 looks at the total after the write; if it is now over the limit, the
        // new file is deleted so it does not stay without a map record.
        if (gridFsLimitPolicy.exceedsSizeLimit(0)) {
            log.warn("Total file size has reached maximum, rollback");
            fileRepoService.deleteFile(fileId);
            return new OperationResponse(ErrorCode.FILE_STORAGE_FULL);
        }
        // Each failure from here on deletes the stored file before returning, so a rejected upload
        // leaves no file behind.
        boolean nameExist = mapRepository.existsByNameAndSite(mapName, siteKey);
        if (nameExist) {
            log.warn("Map {} already exists.", mapName);
            fileRepoService.deleteFile(fileId);
            return new OperationResponse(ErrorCode.MAP_EXISTED);
        }
        MapDO mapDO = new MapDO(mapName, fileId, true, siteKey, false);
        MapDO mapSaved;
        Lock lock = SiteLockManager.tryLock(siteKey);
        if (lock == null) {
            log.warn("Failed to lock site {}", siteKey);
            fileRepoService.deleteFile(fileId);
            return OperationResponse.SITE_BUSY;
        }
        try {
            // Runs under the site lock, just before the new record is saved.
            clearLastVisit(siteKey);
            mapSaved = mapRepository.save(mapDO);
        } finally {
            lock.unlock();
        }
        MapVO ret = toMapVO(mapSaved);
        ret.setConverted(imageDTO.getConverted());
        return new OperationResponse(ErrorCode.OK, ret);
    }

    /**
     * Unsets the last-visit flag on the one map findBySiteAndLastVisit returns, if any; both
     * callers hold the site lock when calling it.
     */
    private void clearLastVisit(String siteKey) {
        MapDO lastVisitMap = mapRepository.findBySiteAndLastVisit(siteKey, true);
        if (lastVisitMap == null) {
            log.debug("No last visit map found in site {}", siteKey);
            return;
        }
        lastVisitMap.setLastVisit(false);
        mapRepository.save(lastVisitMap);
    }

    private boolean isValidMapName(String mapName) {
        if (StringUtil.isEmpty(mapName)) {
            return false;
        }
        // Leading and trailing whitespace is removed before matching, so " map " passes as "map".
        final String name = mapName.trim();
        if (MAP_NAME_PATTERN.matcher(name).matches()) {
            return true;
        }
        return false;
    }
    public void setFileRepoService(FileRepoService mapRepoService) {
        this.fileRepoService = mapRepoService;
    }

    public void setMapService(MapService mapService) {
        this.mapService = mapService;
    }

    public void setTopologyService(TopologyService topologyService) {
        this.topologyService = topologyService;
    }

    public void setDeviceService(DeviceService deviceService) {
        this.deviceService = deviceService;
    }

    public void setGridFsLimitPolicy(GridFsLimitPolicy gridFsLimitPolicy) {
        this.gridFsLimitPolicy = gridFsLimitPolicy;
    }
}
