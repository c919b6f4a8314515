/*
 * Holds the automatic backup task settings and serves as the @VO argument of saveAutoBackup. Some
 * fields carry Bean Validation constraints. Only enable is required, and maxNumberOfFile, when
 * present, must lie between 1 and 50; the other fields are not checked.
 */
package com.jaltatia.omada.apigateway.api.service.backup;

import com.jaltatia.omada.apigateway.api.service.configure.site.servicesetting.vo.embed.BaseScheduleTimeVO;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Range;

public class AutoBackupDTO {

    /**
     * A request without enable fails validation, while false is accepted.
     */
    @NotNull
    @Valid
    private Boolean enable;

    private BaseScheduleTimeVO occurrence;

    @Range(min = 1, max = 50)
    private Integer maxNumberOfFile;

    private Integer retention;

    private String type;

    private Integer nowStatus;

    private String savingPath;

    private List<String> availablePaths;

    public Boolean getEnable() {
        return enable;
    }

    public BaseScheduleTimeVO getOccurrence() {
        return occurrence;
    }

    public Integer getMaxNumberOfFile() {
        return maxNumberOfFile;
    }

    public Integer getRetention() {
        return retention;
    }

    public String getType() {
        return type;
    }

    public Integer getNowStatus() {
        return nowStatus;
    }

    public String getSavingPath() {
        return savingPath;
    }

    public List<String> getAvailablePaths() {
        return availablePaths;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setOccurrence(BaseScheduleTimeVO occurrence) {
        this.occurrence = occurrence;
    }

    public void setMaxNumberOfFile(Integer maxNumberOfFile) {
        this.maxNumberOfFile = maxNumberOfFile;
    }

    public void setRetention(Integer retention) {
        this.retention = retention;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNowStatus(Integer nowStatus) {
        this.nowStatus = nowStatus;
    }

    public void setSavingPath(String savingPath) {
        this.savingPath = savingPath;
    }

    public void setAvailablePaths(List<String> availablePaths) {
        this.availablePaths = availablePaths;
    }

    @Override
    public String toString() {
        // Prints all eight fields through their getters; nested values use their own toString.
        return "AutoBackupDTO(enable=" + this.getEnable() + ", occurrence=" + this.getOccurrence() + ", maxNumberOfFile=" + this.getMaxNumberOfFile() + ", retention=" + this.getRetention() + ", type=" + this.getType() + ", nowStatus=" + this.getNowStatus() + ", savingPath=" + this.getSavingPath() + ", availablePaths=" + this.getAvailablePaths() + ")";
    }
}
