/*
 * Pairs a migration link with its ID, both set by the two-argument constructor; the no-arg one
 * leaves them null.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.apemberd;

/**
 * 迁移链接
 */
public class MigrateOverdue {
    /**
     * 迁移的链接
     */
    private String migrateUrl;
    /**
     * 迁移id
     */
    private String migrateId;

    public MigrateOverdue() {
    }

    public MigrateOverdue(String migrateUrl, String migrateId) {
        this.migrateUrl = migrateUrl;
        this.migrateId = migrateId;
    }


    public String getMigrateUrl() {
        return migrateUrl;
    }


    public String getMigrateId() {
        return migrateId;
    }


}
