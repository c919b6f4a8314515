/*
 * View object for one switch route row, filled from a switch route DTO by fromDTO and then given a
 * device name by the service. mac, distance, destinationIp and nextHop come over through matching
 * getter and setter names. name has no counterpart in the DTO and stays null until setName is
 * called.
 */
package com.jaltatia.omada.routing.monitor.vo;

import com.jaltatia.omada.routing.monitor.osw.dto.OswRoutingDTO;

import org.springframework.beans.BeanUtils;

public class OswRoutingVO {

    private String mac;
    /**
     * Display name of the reporting switch, which the service sets to an empty string when no
     * device is found.
     */
    private String name;
    private Integer distance;
    /**
     * 目标ip
     */
    protected String destinationIp;
    /**
     * 下一跳的ip
     */
    protected String nextHop;

    public static OswRoutingVO fromDTO(OswRoutingDTO oswRoutingDTO) {
        OswRoutingVO oswRoutingVO = new OswRoutingVO();

        // A null DTO gives an instance with every field null rather than returning null.
        if (oswRoutingDTO != null) {
            BeanUtils.copyProperties(oswRoutingDTO, oswRoutingVO);
        }
        return oswRoutingVO;
    }

    public String getMac() {
        return this.mac;
    }

    public String getName() {
        return this.name;
    }

    public Integer getDistance() {
        return this.distance;
    }

    public String getDestinationIp() {
        return this.destinationIp;
    }

    public String getNextHop() {
        return this.nextHop;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public void setDestinationIp(String destinationIp) {
        this.destinationIp = destinationIp;
    }

    public void setNextHop(String nextHop) {
        this.nextHop = nextHop;
    }

    @Override
    public String toString() {
        return "OswRoutingVO(mac=" + this.getMac() + ", name=" + this.getName() + ", distance=" + this.getDistance() + ", destinationIp=" + this.getDestinationIp() + ", nextHop=" + this.getNextHop() + ")";
    }
}
