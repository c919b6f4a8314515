/*
 * Holds the id, operation code, enable flag and name that each VPN entry class here inherits, and
 * binds each one to its JSON key through @JsonProperty. Cloning support comes from
 * CommonCloneable.
 */
package com.jaltatia.omada.device.message.manage.config.osg.vpn;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

public abstract class BaseVpn extends CommonCloneable {

    @JsonProperty("id")
    private Integer id;

    /**
     * Boxed Integer and Boolean types let each value stay null when unset, rather than defaulting
     * to 0 or false.
     */
    @JsonProperty("operation")
    private Integer operation;

    @JsonProperty("enable")
    private Boolean enable;

    @JsonProperty("name")
    private String name;

    public Integer getId() {
        return id;
    }

    public Integer getOperation() {
        return operation;
    }

    public Boolean getEnable() {
        return enable;
    }

    public String getName() {
        return name;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOperation(Integer operation) {
        this.operation = operation;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setName(String name) {
        this.name = name;
    }

}
