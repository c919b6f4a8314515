/*
 * Holds one OSG port's number, name, type and mode as nullable boxed values with plain accessors,
 * and reports the port as WAN when its mode matches the PortMode WAN constant.
 */
package com.jaltatia.omada.domain.entity.omada.device.osg;

import com.jaltatia.omada.common.constant.PortMode;

public class OsgPortInfoDO {
    private Integer port;
    private String name;
    private Integer type;
    /**
     * The only field isWan reads; port, name and type are never checked by this class.
     */
    private Integer mode;

    /**
     * Calls equals on the constant rather than on mode, so a port with a null mode gives false
     * instead of throwing.
     */
    public boolean isWan() {
        return PortMode.MODE_WAN.equals(mode);
    }

    public Integer getPort() {
        return port;
    }

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }

    public Integer getMode() {
        return mode;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        // String concatenation prints any null field as the text null rather than failing.
        return "OsgPortInfoDO(port=" + this.getPort() + ", name=" + this.getName() + ", type=" + this.getType() + ", mode=" + this.getMode() + ")";
    }
}
