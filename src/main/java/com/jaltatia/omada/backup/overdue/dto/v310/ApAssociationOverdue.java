/*
 * Read-only pairing of an AP MAC with a profile name and a scheduler action flag, printed by a
 * fixed-format toString.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

public class ApAssociationOverdue {
    private String apMac;
    private String profileName;
    /**
     * Boxed, so it may be null and then prints as null.
     */
    private Boolean schedulerAction;

    public String getApMac() {
        return apMac;
    }

    public String getProfileName() {
        return profileName;
    }

    public Boolean getSchedulerAction() {
        return schedulerAction;
    }

    @Override
    public String toString() {
        return "ApAssociationOverdue(apMac=" + this.getApMac() + ", profileName=" + this.getProfileName() + ", schedulerAction=" + this.getSchedulerAction() + ")";
    }
}
