/*
 * Restores backed-up maps: it reads a MapDTO, writes each non-default map's base64 picture back
 * into file storage, and points the map at the new file id. Maps without a file id, without file
 * data, or whose write fails are dropped. Once the storage size limit or the map-count quota is
 * reached, that map and every later non-default map are dropped. The remaining list, default maps
 * included, is saved in one call. A RestoreException is thrown when the DTO holds no maps, before
 * or after filtering.
 */
package com.jaltatia.omada.service.site.map.backup.restore;

import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.domain.entity.omada.site.MapDO;
import com.jaltatia.omada.domain.repository.omada.common.FileRepository;
import com.jaltatia.omada.domain.repository.omada.site.MapRepository;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.manager.repository.common.GridFsLimitPolicy;
import com.jaltatia.omada.service.site.map.backup.dto.MapDTO;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 *
 * v4.00.00 maps restore unit
 *
 */
@KeepClassNameAndSetter
@Slf4j
public class MapRestoreUnitV40000 extends RestoreUnit {

    @Autowired
    private MapRepository mapRepository;

    @Autowired
    private SiteRepository siteRepository;

    @Autowired
    private FileRepository fileRepository;

    /**
     * Wired only through setGridFsLimitPolicy.
     */
    private GridFsLimitPolicy gridFsLimitPolicy;

    @Override
    public void restore(BackupReader backupReader, String[] sites, Map<RestoreKey, Object> resourceRef)
            throws IOException, RestoreException {
        MapDTO mapDTO = backupReader.read(MapDTO.class);
        if (mapDTO == null || CollectionUtils.isEmpty(mapDTO.getMaps())) {
            log.error("Failed to find any map while restore maps {}", mapDTO);
            throw new RestoreException("Failed to find any map while restore maps");
        }

        // Once set, every later non-default map is dropped without its file being written.
        boolean fileLimitReached = false;
        // Counts all stored maps, not only this site's, and rises by one for each map accepted
        // below.
        long mapCount = mapRepository.count();

        Iterator<MapDO> iterator = mapDTO.getMaps().iterator();
        while (iterator.hasNext()) {
            MapDO map = iterator.next();

            if (map.defaultMap()) {
                continue;
            }

            if (fileLimitReached) {
                log.warn("Total file size has reached maximum, ignore map {}", map.getName());
                iterator.remove();
                continue;
            }

            if (map.getFileId() == null) {
                log.error("Failed find picture for map {} while restore maps, ignore it",
                        map.getName());
                iterator.remove();
                continue;
            }

            // The lookup uses the file id recorded at backup time, which is the key MapBackupUnit
            // used.
            String fileData = mapDTO.getFiles().get(map.getFileId());
            if (fileData == null) {
                log.error("fileData could not be found according to this fileId {}", map.getFileId());
                iterator.remove();
                continue;
            }

            // The picture is written before the limit check, so the check sees storage with this
            // picture already added.
            String fileId = fileRepository.saveFileFromBase64(map.getName(), fileData);

            if (fileId == null) {
                log.error("Fail to safe picture for map {}, ignore it", map.getName());
                iterator.remove();
                continue;
            }

            // stop once the file storage limit or the map count limit is reached
            if (gridFsLimitPolicy.exceedsSizeLimit(0L) || mapCount >= ClientQuota.getMaxMapCount()) {
                log.warn("Total file size has reached maximum, ignore map {}", map.getName());
                fileRepository.deleteFile(fileId);
                iterator.remove();
                fileLimitReached = true;
                continue;
            }

            // The backup's file id is replaced with the id of the file just written.
            map.setFileId(fileId);
            mapCount++;
        }

        // If every non-default map was dropped and there is no default map, nothing is saved and
        // the restore fails here.
        if (CollectionUtils.isEmpty(mapDTO.getMaps())) {
            log.error("Failed to find any map while restore maps {}", mapDTO);
            throw new RestoreException("Failed to find any map while restore maps");
        }

        mapRepository.saveAll(mapDTO.getMaps());
    }

    public void setGridFsLimitPolicy(GridFsLimitPolicy gridFsLimitPolicy) {
        this.gridFsLimitPolicy = gridFsLimitPolicy;
    }
}
