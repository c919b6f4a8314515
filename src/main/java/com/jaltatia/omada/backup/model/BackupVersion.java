/*
 * Maps three backup version constants to version strings, read through getVersion.
 */
package com.jaltatia.omada.backup.model;

public enum  BackupVersion {
    V0("4.0.0"),

    V1("4.2.0"),

    V2("4.3.0");

    private String version;

    public String getVersion() {
        return version;
    }

    /**
     * Changes the string on the shared enum constant, so every caller sees the new value.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    BackupVersion(String version) {
        this.version = version;
    }
}
