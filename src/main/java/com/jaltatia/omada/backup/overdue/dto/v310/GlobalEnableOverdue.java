/*
 * Holds one site's global switches (MAC filtering, scheduler, association mode, LED) with a record
 * id, a site and a key fixed from BackupKey.KEY_GLOBAL_ENABLE. There are no setters, so the
 * defaults set here stand unless something outside the class writes the fields.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import com.jaltatia.omada.backup.overdue.key.BackupKey;

/**
 * @Description: global enable
 */
public class GlobalEnableOverdue {

    private String id;

    /**
     * These defaults apply to any instance whose fields are never written: both switches start
     * false, the association mode starts as "AP" and the LED starts off.
     */
    private Boolean macFilteringEnable = false;

    private Boolean schedulerEnable = false;

    private String associationMode = "AP";

    private Boolean ledOn = false;

    private String site;

    private String key;

    {
        // The instance initializer runs on every construction, before any constructor body, so
        // each new object starts with this key.
        key = BackupKey.KEY_GLOBAL_ENABLE.getValue();
    }

    @Override
    public String toString() {
        return "GlobalEnable[" +
                "id='" + id + '\'' +
                ", macFilteringEnable=" + macFilteringEnable +
                ", schedulerEnable=" + schedulerEnable +
                ", associationMode='" + associationMode + '\'' +
                ", ledOn=" + ledOn +
                ", site='" + site + '\'' +
                ", key='" + key + '\'' +
                ']';
    }

    public String getId() {
        return id;
    }

    public Boolean getMacFilteringEnable() {
        return macFilteringEnable;
    }

    public Boolean getSchedulerEnable() {
        return schedulerEnable;
    }

    public String getAssociationMode() {
        return associationMode;
    }

    public Boolean getLedOn() {
        return ledOn;
    }

    public String getSite() {
        return site;
    }

    public String getKey() {
        return key;
    }
}
