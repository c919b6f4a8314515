/*
 * Carries the map records and a map from file id to base64 picture data between MapBackupUnit and
 * MapRestoreUnitV40000; the no-arg constructor and setters allow it to be built empty and then
 * filled field by field.
 */
package com.jaltatia.omada.service.site.map.backup.dto;

import com.jaltatia.omada.domain.entity.omada.site.MapDO;

import java.util.List;
import java.util.Map;

public class MapDTO {
    private List<MapDO> maps;

    private Map<String, String> files;

    public MapDTO() {
    }

    public MapDTO(List<MapDO> maps, Map<String, String> files) {
        this.maps = maps;
        this.files = files;
    }

    public List<MapDO> getMaps() {
        return maps;
    }

    public Map<String, String> getFiles() {
        return files;
    }

    public void setMaps(List<MapDO> maps) {
        this.maps = maps;
    }

    public void setFiles(Map<String, String> files) {
        this.files = files;
    }

    @Override
    public String toString() {
        return "MapDTO(maps=" + this.getMaps() + ", files=" + this.getFiles() + ")";
    }
}
