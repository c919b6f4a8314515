/*
 * Holds the outcome of a backup-file compatibility check: a failed flag, the controller version
 * details and the detailed mismatch report. Its three fields match the same-named fields of
 * RestoreResult, with plain getters, setters and a toString that prints each one.
 */
package com.jaltatia.omada.common.omadac.restore.dto;

import com.jaltatia.omada.common.obfuscate.KeepClass;

@KeepClass
public class CompatibleResult {
    private Boolean compatibleFailed;
    private Version version;
    private RestoreCompatibleResult restoreCompatibleResult;

    public void setCompatibleFailed(Boolean compatibleFailed) {
        this.compatibleFailed = compatibleFailed;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public void setRestoreCompatibleResult(RestoreCompatibleResult restoreCompatibleResult) {
        this.restoreCompatibleResult = restoreCompatibleResult;
    }

    public Boolean getCompatibleFailed() {
        return this.compatibleFailed;
    }

    public Version getVersion() {
        return this.version;
    }

    public RestoreCompatibleResult getRestoreCompatibleResult() {
        return this.restoreCompatibleResult;
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString, and null fields show as "null".
        return "CompatibleResult(compatibleFailed=" + this.getCompatibleFailed() + ", version=" + this.getVersion() + ", restoreCompatibleResult=" + this.getRestoreCompatibleResult() + ")";
    }
}
