/*
 * Maps one site map document in the "map" collection; the no-argument constructor serves mapping,
 * while the five-argument one builds a new map, and defaultMap() reads the nullable flag as a
 * plain boolean.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * @type DO
 * @collection map
 * @description 站点 map 表
 **/
@Document(collection = "map")
@Getter
@Setter
@NoArgsConstructor
@ToString
public class MapDO {

    /**
     * 主键
     */
    @Id
    private String id;

    /**
     * 网点id
     */
    @Indexed
    private String site;

    /**
     * 名称
     */
    private String name;

    /**
     * 图片 id
     */
    @Field("file_id")
    private String fileId;

    /**
     * 是否为默认地图
     */
    @Field("is_default")
    private Boolean defaultMap;

    /**
     * 是否最后访问
     */
    @Field("is_last_visit")
    private Boolean lastVisit;

    /**
     * 创建未分配 id 的地图
     */
    public MapDO(String name, String fileId, Boolean lastVisit, String site, Boolean defaultMap) {
        // The id is left null, so Spring Data MongoDB assigns one when the map is first saved.
        this.name = name;
        this.fileId = fileId;
        this.lastVisit = lastVisit;
        this.site = site;
        this.defaultMap = defaultMap;
    }

    /**
     * 是否为默认地图
     *
     * @return 是否为默认地图
     */
    public boolean defaultMap() {
        // Boolean.TRUE.equals gives false for both null and FALSE, so a document without
        // is_default counts as not default, and no unboxing NullPointerException can occur.
        return Boolean.TRUE.equals(this.getDefaultMap());
    }

}
