/*
 * Pairs a MAC string with two lists of port numbers, dot1xPorts and mabPorts, held behind plain
 * accessors. The setters store the caller's list references directly, so later changes to those
 * lists show through the getters and in toString.
 */
package com.jaltatia.omada.service.dto;

import java.util.List;

public class Dot1xSwitchSettingDTO {
    private String mac;
    private List<Integer> dot1xPorts;
    private List<Integer> mabPorts;

    public String getMac() {
        return this.mac;
    }

    public List<Integer> getDot1xPorts() {
        return this.dot1xPorts;
    }

    public List<Integer> getMabPorts() {
        return this.mabPorts;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setDot1xPorts(List<Integer> dot1xPorts) {
        this.dot1xPorts = dot1xPorts;
    }

    public void setMabPorts(List<Integer> mabPorts) {
        this.mabPorts = mabPorts;
    }

    @Override
    public String toString() {
        // The lists are rendered with their own toString, and a null list prints as "null".
        return "Dot1xSwitchSettingDTO(mac=" + this.getMac() + ", dot1xPorts=" + this.getDot1xPorts() + ", mabPorts=" + this.getMabPorts() + ")";
    }

}
