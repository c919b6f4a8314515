/*
 * Imports one site's maps from a backup into the target site. The backup is a MapDTO holding map
 * records and their image files as Base64 text keyed by file id. The reader overload only
 * deserializes the DTO and passes it to the main overload. Each saved map gets the target site and
 * a fresh id, and each old-to-new id pair goes into the shared idMap under the MAP restore key.
 * Non-default maps whose image is missing, can't be stored, or would pass the GridFS size limit
 * are removed from the DTO's list and not saved.
 */
package com.jaltatia.omada.service.site.map.backup.siteimport;

import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.MapDO;
import com.jaltatia.omada.domain.repository.omada.common.FileRepository;
import com.jaltatia.omada.domain.repository.omada.site.MapRepository;
import com.jaltatia.omada.manager.repository.common.GridFsLimitPolicy;
import com.jaltatia.omada.service.site.map.backup.dto.MapDTO;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class MapSiteImportUnit implements SiteImportUnit {
    private static final Logger LOG = LoggerFactory.getLogger(MapSiteImportUnit.class);

    @Autowired
    private MapRepository mapRepository;

    @Autowired
    private FileRepository fileRepository;

    /**
     * Not autowired; it is set only through setGridFsLimitPolicy. The import reads it for every
     * non-default map whose image was stored.
     */
    private GridFsLimitPolicy gridFsLimitPolicy;

    @Override
    public void importSite(BackupReader reader, String[] id, String siteId, Map<String, Map<String, String>> idMap)
            throws IOException {
        MapDTO mapDTO = reader.read(MapDTO.class);

        importSite(mapDTO, siteId, idMap);
    }

    @Override
    public OperationResponse importSite(Object mapDTO, String siteId, Map<String, Map<String, String>> idMap)
            throws BackupException {
        MapDTO backupData = (MapDTO) mapDTO;
        List<MapDO> maps = backupData.getMaps();
        Map<String, String> mapIdBase64FileMap = backupData.getFiles();

        // Once set, each later non-default map is skipped before any file is written. Example: for
        // maps [default D, A, B, C] where storing B's image reaches the limit, D and A are saved,
        // B's image is deleted and B is dropped, and C is dropped unchecked. The idMap then holds
        // only D and A.
        boolean fullGridFsBack = false;
        // Created on first use, so callers sharing this idMap can look up the new id of any saved
        // map by its old id.
        Map<String, String> mapIdMap = idMap.computeIfAbsent(RestoreKey.MAP.getKey(), key -> new HashMap<>());
        Iterator<MapDO> iterator = maps.iterator();
        while (iterator.hasNext()) {
            MapDO mapDO = iterator.next();
            // Default maps are saved with no file lookup and no size check, even after the limit
            // has been hit.
            if (mapDO.defaultMap()) {
                String oldId = mapDO.getId();
                mapDO.setId(null);
                mapDO.setSite(siteId);
                String newId = mapRepository.save(mapDO).getId();
                mapIdMap.put(oldId, newId);
            } else {
                if (fullGridFsBack) {
                    LOG.warn("Total file size has reached maximum, ignore map {}", mapDO.getName());
                    // Removing through the iterator also drops the map from the DTO's own list, so
                    // afterwards that list holds only the maps that were saved.
                    iterator.remove();
                    continue;
                }

                String base64FileData = mapIdBase64FileMap.get(mapDO.getFileId());
                if (base64FileData == null) {
                    LOG.error("fileData could not be found for map {} with {}", mapDO.getName(), mapDO.getFileId());
                    iterator.remove();
                    continue;
                }

                String mapFileId = fileRepository.saveFileFromBase64(mapDO.getName(), base64FileData);
                if (mapFileId == null) {
                    LOG.error("Fail to safe picture for map {}, ignore it", mapDO.getName());
                    // 直接忽略图片
                    iterator.remove();
                    continue;
                }

                // 判断gridFS的文件大小是不是到达上限了
                if (gridFsLimitPolicy.exceedsSizeLimit(0)) {
                    LOG.warn("Total file size has reached maximum, ignore map {}", mapDO.getName());
                    fileRepository.deleteFile(mapFileId);
                    iterator.remove();
                    fullGridFsBack = true;
                    continue;
                }

                // 保存原来的mapId
                String oldId = mapDO.getId();
                mapDO.setFileId(mapFileId);
                // The id that save returns is read back as the new id and paired with the old one
                // in mapIdMap.
                mapDO.setId(null);
                mapDO.setSite(siteId);
                String newId = mapRepository.save(mapDO).getId();
                mapIdMap.put(oldId, newId);
            }
        }
        return OperationResponse.SUCCESS;
    }

    public void setGridFsLimitPolicy(GridFsLimitPolicy gridFsLimitPolicy) {
        this.gridFsLimitPolicy = gridFsLimitPolicy;
    }
}
