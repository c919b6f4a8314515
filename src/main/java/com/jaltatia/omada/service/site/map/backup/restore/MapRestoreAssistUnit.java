/*
 * Wipes all map data: clear loads every map record, deletes the stored picture file of each map
 * that has one, then removes all map records.
 */
package com.jaltatia.omada.service.site.map.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.CollectionConverter;
import com.jaltatia.omada.domain.entity.omada.site.MapDO;
import com.jaltatia.omada.domain.repository.omada.common.FileRepository;
import com.jaltatia.omada.domain.repository.omada.site.MapRepository;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * map's restore assistant unit
 *
 * <p> the major purpose of assist unit is clear
 *
 */
@KeepClassNameAndSetter
@Slf4j
public class MapRestoreAssistUnit extends RestoreAssistUnit {
    @Autowired
    private MapRepository mapRepository;

    @Autowired
    private FileRepository fileRepository;

    @Override
    public void clear() {
        // findAll is not limited to one site, so maps of every site are cleared.
        List<MapDO> maps = CollectionConverter.toList(mapRepository.findAll());
        if (CollectionUtils.isEmpty(maps)) {
            log.warn("no maps were found, no need to execute clear");
            return;
        }

        for (MapDO map : maps) {
            // Maps without a file id, such as the default map, have no picture to delete.
            if (map.getFileId() != null) {
                fileRepository.deleteFile(map.getFileId());
            }
        }

        // Records go last because their file ids are needed to find the pictures above.
        mapRepository.deleteAll();
    }
}
