/*
 * Controller version information carried in a RestoreResult or CompatibleResult: a numeric level
 * and a supported-version string, both null until set.
 */
package com.jaltatia.omada.common.omadac.restore.dto;

import com.jaltatia.omada.common.obfuscate.KeepClass;

@KeepClass
public class Version {
    private Integer level;
    private String supportVersion;

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setSupportVersion(String supportVersion) {
        this.supportVersion = supportVersion;
    }

    public Integer getLevel() {
        return this.level;
    }

    public String getSupportVersion() {
        return this.supportVersion;
    }

    @Override
    public String toString() {
        // Prints both fields, showing "null" for any that are unset.
        return "Version(level=" + this.getLevel() + ", supportVersion=" + this.getSupportVersion() + ")";
    }
}
