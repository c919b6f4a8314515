/*
 * Plain bean holding an enable flag, an owner string and an integer status, with a Lombok
 * toString; there is no logic, and every field is null until set.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto;

import lombok.ToString;

@ToString
public class CloudAccessVO {
    private Boolean enable;
    private String owner;
    private Integer status;

    public Boolean getEnable() {
        return this.enable;
    }

    public String getOwner() {
        return this.owner;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
