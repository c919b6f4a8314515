/*
 * Keeps one current setting-version counter per device in the settingversion collection, with the
 * unique mac index allowing a single record per MAC.
 */
package com.jaltatia.omada.domain.entity.omada.device;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.Version;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 *
 * SettingVersion 实体类
 *
 */
@Document(collection = "settingversion")
@Getter
@Setter
@ToString
public class SettingVersionDO {

    public SettingVersionDO() {

    }

    public SettingVersionDO(String deviceMac, Integer current) {
        this.mac = deviceMac;
        this.current = current;
    }

    @Id
    private String id;
    @Indexed(unique = true)
    private String mac;
    private Integer current;

    /**
     * Spring Data raises this on each save and rejects a save whose version no longer matches the
     * stored one, so concurrent updates to current cannot silently overwrite each other.
     */
    @Version // 触发乐观锁
    Long version;

}
