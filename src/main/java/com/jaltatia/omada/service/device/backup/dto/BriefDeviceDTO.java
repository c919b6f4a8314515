/*
 * Holds the MAC, last-seen time and type of one device for the brief device list. lastSeen is a
 * boxed Long, so it can hold null for a device without one.
 */
package com.jaltatia.omada.service.device.backup.dto;

public class BriefDeviceDTO {
    private String mac;
    private Long lastSeen;
    private String type;


    public String getMac() {
        return mac;
    }
    
    public Long getLastSeen() {
        return lastSeen;
    }
    
    public String getType() {
        return type;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
    
    public void setLastSeen(Long lastSeen) {
        this.lastSeen = lastSeen;
    }
    
    public void setType(String type) {
        this.type = type;
    }
}
