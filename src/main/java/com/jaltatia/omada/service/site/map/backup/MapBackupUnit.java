/*
 * Builds the backup data for a site's maps: the map records plus each picture file as a base64
 * string keyed by its file id. Default maps stay in the list without file data. A non-default map
 * is dropped when it has no file id or its file cannot be read. A BackupException is thrown if the
 * site has no maps, either before or after that filtering. resolveData returns the same DTO.
 */
package com.jaltatia.omada.service.site.map.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.MapDO;
import com.jaltatia.omada.domain.repository.omada.common.FileRepository;
import com.jaltatia.omada.domain.repository.omada.site.MapRepository;
import com.jaltatia.omada.service.site.map.backup.dto.MapDTO;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 *
 * maps backup unit
 *
 */
@KeepClassNameAndSetter
@Slf4j
public class MapBackupUnit extends BackupUnit<MapDTO> {


    @Autowired
    private MapRepository mapRepository;

    @Autowired
    private FileRepository fileRepository;

    @Override
    protected MapDTO createDto(String site) throws IOException, BackupException {
        // A null or empty result fails the backup at once.
        List<MapDO> mapDOs = mapRepository.findBySite(site);
        if (CollectionUtils.isEmpty(mapDOs)) {
            log.error("no maps exist in this site {}.", site);
            throw new BackupException("no maps exist in this site " + site);
        }

        // Keys are stored file ids and values are base64 picture contents; MapRestoreUnitV40000
        // looks them up by the same ids.
        Map<String, String> mapFileIdToFileData = new HashMap<>(16);
        // An explicit iterator lets remove() drop maps from the list while walking it; the list
        // from findBySite must therefore support removal.
        Iterator<MapDO> iterator = mapDOs.iterator();
        while (iterator.hasNext()) {
            MapDO map = iterator.next();
            // Default maps have no picture, so they are kept with no file entry.
            if (map.defaultMap()) {
                continue;
            }

            if (map.getFileId() == null) {
                log.error("Failed find picture for map {} in site {}, ignore it",
                        map.getName(), site);
                iterator.remove();
                continue;
            }

            // A null result means the stored picture could not be read.
            String fileData = fileRepository.getBase64FromFile(map.getFileId());
            if (fileData == null) {
                log.error("Failed find picture {} for map {} in site {}, ignore it",
                        map.getFileId(), map.getName(), site);
                iterator.remove();
                continue;
            }

            mapFileIdToFileData.put(map.getFileId(), fileData);
        }

        // Filtering can empty the list: for example, a site with two non-default maps and no files
        // ends up with an empty list and fails here, but any default map keeps the list non-empty.
        if (CollectionUtils.isEmpty(mapDOs)) {
            log.error("no maps exist in this site {}.", site);
            throw new BackupException("no maps exist in this site " + site);
        }
        return new MapDTO(mapDOs, mapFileIdToFileData);
    }

    @Override
    protected Object resolveData(String site) throws IOException, BackupException {
        return createDto(site);
    }
}
