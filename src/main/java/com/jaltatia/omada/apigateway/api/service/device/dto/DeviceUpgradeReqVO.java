/*
 * Models an upgrade request in which @NotNull requires a file id, a type and the target MACs,
 * while isSingle is optional and may stay null.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.ToString;

@ToString
public class DeviceUpgradeReqVO {
    @NotNull
    private String fileId;
    @NotNull
    private String type;
    private Boolean isSingle;
    /**
     * Only null is rejected; an empty list, or one holding null or malformed MACs, passes
     * validation.
     */
    @NotNull
    private List<String> macs;

    public String getFileId() {
        return this.fileId;
    }

    public String getType() {
        return this.type;
    }

    public Boolean getIsSingle() {
        return this.isSingle;
    }

    public List<String> getMacs() {
        return this.macs;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIsSingle(Boolean isSingle) {
        this.isSingle = isSingle;
    }

    public void setMacs(List<String> macs) {
        this.macs = macs;
    }
}
