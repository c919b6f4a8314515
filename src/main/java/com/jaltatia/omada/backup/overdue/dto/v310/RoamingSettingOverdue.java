/*
 * Holds a site's roaming options as integer codes and tags every instance with the roaming backup
 * key.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import com.jaltatia.omada.backup.overdue.key.BackupKey;

public class RoamingSettingOverdue {
    private String id;
    private String site;
    private Integer fastRoaming;
    private Integer dualBand11kReport;
    private Integer forceDisassociation;

    @Override
    public String toString() {
        // Builds the text through the getters, including the key set by the initializer.
        return "RoamingSettingOverdue(id=" + this.getId() + ", site=" + this.getSite() + ", fastRoaming=" + this.getFastRoaming() + ", dualBand11kReport=" + this.getDualBand11kReport() + ", forceDisassociation=" + this.getForceDisassociation() + ", key=" + this.getKey() + ")";
    }

    public String getId() {
        return this.id;
    }

    public String getSite() {
        return this.site;
    }

    public Integer getFastRoaming() {
        return this.fastRoaming;
    }

    public Integer getDualBand11kReport() {
        return this.dualBand11kReport;
    }

    public Integer getForceDisassociation() {
        return this.forceDisassociation;
    }

    private String key;

    {
        // Runs on every construction before any constructor body, so each instance carries the
        // roaming key. No setter changes it.
        this.key = BackupKey.KEY_ROAMING.getValue();

    }

    public String getKey() {
        return this.key;
    }
}
