/*
 * Carries restore state to callers: the numeric status and percent built by
 * RestoreManager.getRestoreResult, plus optional flags and a compatibility report that other code
 * fills in through setters. When RestoreResultCache holds an instance and no restore stage is
 * running, that instance is returned instead of a fresh status and percent pair. The static
 * factory produces the failed-compatibility shape, with a nested RestoreCompatibleResult comparing
 * file and controller device scales. Boxed types let unset fields stay null, and sdnRestore is
 * kept out of JSON by JsonIgnore.
 */
package com.jaltatia.omada.common.omadac.restore;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.jaltatia.omada.common.constant.CloudConstants;
import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.common.omadac.restore.dto.RestoreCompatibleResult;
import com.jaltatia.omada.common.omadac.restore.dto.Version;

/**
 * The type Restore result.
 */
@KeepClass
public class RestoreResult {

    /**
     * restore status；
     * 0 idle
     * 1 preparing
     * 2 restoring
     * 3 failed.
     */
    private Integer status;

    /**
     * restore progress：0-100.
     */
    private Integer percent;

    /**
     * is auto backup reset.
     */
    private Boolean autoBackupReset;

    /**
     * is sdn restore; not serialized.
     */
    @JsonIgnore
    private Boolean sdnRestore;

    private Integer needReboot;

    private String jumpIp;

    /**
     * file compatibility test failed.
     */
    private Boolean compatibleFailed;

    /**
     * controller version information.
     */
    private Version version;

    /**
     * detailed test results.
     */
    private RestoreCompatibleResult restoreCompatibleResult;

    private Boolean mvlanOutOfRange;

    /**
     * Builds a failed compatibility result that asks for expansion to fit the device scale of the backup file.
     *
     * @param fileScale   the device scale of the backup file
     * @return the restore result
     */
    public static RestoreResult buildDeviceNumInCompatibleResult(int fileScale) {
        // The no-arg constructor is used, so this result reports status 0 (idle) and percent 100
        // alongside compatibleFailed true.
        RestoreResult restoreResult = new RestoreResult();
        restoreResult.setCompatibleFailed(true);
        RestoreCompatibleResult restoreCompatibleResult = new RestoreCompatibleResult();
        // Controller scale comes from CloudConstants.DEVICE_AMOUNT_LIMIT and file scale from the
        // argument; needExpand is set true without comparing the two, so the caller decides when
        // this shape applies.
        restoreCompatibleResult.setControllerScale(CloudConstants.DEVICE_AMOUNT_LIMIT);
        restoreCompatibleResult.setFileScale(fileScale);
        restoreCompatibleResult.setNeedExpand(true);
        restoreResult.setRestoreCompatibleResult(restoreCompatibleResult);
        return restoreResult;
    }

    /**
     * Used by RestoreManager.getRestoreResult; the ints are boxed here, so status and percent are
     * never null on this path.
     */
    public RestoreResult(int status, int percent) {
        this.status = status;
        this.percent = percent;
    }

    /**
     * Defaults to idle at 100 percent, the shape of a completed result; every other field stays
     * null.
     */
    public RestoreResult() {
        this.status = RestoreManager.STATUS_IDLE;
        this.percent = 100;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setPercent(Integer percent) {
        this.percent = percent;
    }

    public void setAutoBackupReset(Boolean autoBackupReset) {
        this.autoBackupReset = autoBackupReset;
    }

    public void setSdnRestore(Boolean sdnRestore) {
        this.sdnRestore = sdnRestore;
    }

    public void setNeedReboot(Integer needReboot) {
        this.needReboot = needReboot;
    }

    public void setJumpIp(String jumpIp) {
        this.jumpIp = jumpIp;
    }

    public void setCompatibleFailed(Boolean compatibleFailed) {
        this.compatibleFailed = compatibleFailed;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public void setRestoreCompatibleResult(RestoreCompatibleResult restoreCompatibleResult) {
        this.restoreCompatibleResult = restoreCompatibleResult;
    }

    public void setMvlanOutOfRange(Boolean mvlanOutOfRange) {
        this.mvlanOutOfRange = mvlanOutOfRange;
    }

    public Integer getStatus() {
        return this.status;
    }

    public Integer getPercent() {
        return this.percent;
    }

    public Boolean getAutoBackupReset() {
        return this.autoBackupReset;
    }

    public Boolean getSdnRestore() {
        return this.sdnRestore;
    }

    public Integer getNeedReboot() {
        return this.needReboot;
    }

    public String getJumpIp() {
        return this.jumpIp;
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

    public Boolean getMvlanOutOfRange() {
        return this.mvlanOutOfRange;
    }

    @Override
    public String toString() {
        // Prints every field through its getter, so unset fields appear as "null" and nested
        // Version and RestoreCompatibleResult use their own toString.
        return "RestoreResult(status=" + this.getStatus() + ", percent=" + this.getPercent() + ", autoBackupReset=" + this.getAutoBackupReset() + ", sdnRestore=" + this.getSdnRestore() + ", needReboot=" + this.getNeedReboot() + ", jumpIp=" + this.getJumpIp() + ", compatibleFailed=" + this.getCompatibleFailed() + ", version=" + this.getVersion() + ", restoreCompatibleResult=" + this.getRestoreCompatibleResult() + ", mvlanOutOfRange=" + this.getMvlanOutOfRange() + ")";
    }
}
