/*
 * Holds a migration URL and id, stored under the migrate_url and migrate_id keys.
 */
package com.jaltatia.omada.domain.entity.omada.device.embed;

import org.springframework.data.mongodb.core.mapping.Field;

public class MigrateDO {

    @Field("migrate_url")
    private String migrateUrl;

    @Field("migrate_id")
    private String migrateId;

    /**
     * The only constructor, so every instance is built with both values, though either may be
     * null; there is no no-argument constructor.
     */
    public MigrateDO(String migrateUrl, String migrateId) {
        this.migrateUrl = migrateUrl;
        this.migrateId = migrateId;
    }

    public String getMigrateUrl() {
        return migrateUrl;
    }

    public String getMigrateId() {
        return migrateId;
    }

    public void setMigrateUrl(String migrateUrl) {
        this.migrateUrl = migrateUrl;
    }

    public void setMigrateId(String migrateId) {
        this.migrateId = migrateId;
    }

    @Override
    public String toString() {
        return "MigrateDO(" +
                "migrateUrl=" + getMigrateUrl() +
                ", migrateId=" + getMigrateId() +
                ")";
    }
}
