/*
 * Pairs each of the two backup targets with a lowercase label, read through getLabel.
 */
package com.jaltatia.omada.backup.model;

public enum BackupTarget {
    CONTROLLER("controller"),
    SITE("site");

    private String label;

    BackupTarget(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
