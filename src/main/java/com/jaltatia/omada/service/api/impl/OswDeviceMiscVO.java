/*
 * Holds a switch's port count for display, and toString prints it even when it is null.
 */
package com.jaltatia.omada.service.api.impl;

/**
 * Miscellaneous switch details shown with the switch: the number of ports.
 */
public class OswDeviceMiscVO {

    /**
     * Boxed, so an unset count is null rather than 0.
     */
    private Integer portNum;

    public Integer getPortNum() {
        return portNum;
    }

    public void setPortNum(Integer portNum) {
        this.portNum = portNum;
    }

    @Override
    public String toString() {
        return "OswDeviceMiscVO(portNum=" + getPortNum() + ")";
    }
}
