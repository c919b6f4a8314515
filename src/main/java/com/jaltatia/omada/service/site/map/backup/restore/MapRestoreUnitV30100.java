/*
 * Restores maps from an older backup format held in an immutable resource map: the map entries are
 * stored under BackupKey.KEY_MAP, and a "mapFileId" entry maps each backed-up file id to a stored
 * file id. Entries of DEFAULT_TYPE are skipped. For every other entry, the unit builds a MapDO
 * with the translated file id, moves that temporary file to permanent storage and saves the
 * record. MapBackupRegistrar registers it with OverdueRegistry under BackupCategory.MAP.
 */
package com.jaltatia.omada.service.site.map.backup.restore;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.backup.error.RestoreException;
import com.jaltatia.omada.backup.overdue.OverdueRestoreUnit;
import com.jaltatia.omada.backup.overdue.dto.v310.MapSettingOverdue;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.MapDO;
import com.jaltatia.omada.domain.repository.omada.site.MapRepository;
import com.jaltatia.omada.manager.repository.common.FileRepoService;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

import com.jaltatia.omada.backup.overdue.key.BackupKey;
/**
 *
 * v3.01.00 maps restore unit
 *
 */
@KeepClassNameAndSetter
@Slf4j
public class MapRestoreUnitV30100 extends OverdueRestoreUnit {

    @Autowired
    private MapRepository mapRepository;

    /**
     * Wired only through setFileRepoService.
     */
    private FileRepoService fileRepoService;

    /**
     * Entries with this type value are skipped during restore.
     */
    private static final int DEFAULT_TYPE = 0;

    public void restore(ImmutableMap<String, Object> resource) throws RestoreException {
        ImmutableList<MapSettingOverdue> maps = (ImmutableList<MapSettingOverdue>) resource
                .get(BackupKey.KEY_MAP.getValue());
        // A missing or empty map list restores nothing and raises no error.
        if (CollectionUtils.isEmpty(maps)) {
            return;
        }

        // The lookup translates the file id recorded in the old backup into the id of the file
        // stored during this restore.
        Map<String, String> mapFileId = (Map<String, String>) resource.get("mapFileId");

        for (MapSettingOverdue map : maps) {
            if (map.getType() == DEFAULT_TYPE) {
                continue;
            }

            MapDO mapDO = new MapDO(map.getName(), mapFileId.get(map.getFileId()),
                    map.isSelected(), map.getSite(), false);
            // The file is moved before the record is saved, so if the move throws, that map's
            // record is not saved.
            fileRepoService.moveTempMapToPermanent(mapFileId.get(map.getFileId()), map.getName());
            mapRepository.save(mapDO);
        }
    }

    public void setFileRepoService(FileRepoService fileRepoService) {
        this.fileRepoService = fileRepoService;
    }
}
