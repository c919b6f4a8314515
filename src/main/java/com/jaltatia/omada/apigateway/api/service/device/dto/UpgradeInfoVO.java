package com.jaltatia.omada.apigateway.api.service.device.dto;

/**
 * One device's upgrade result, used as an entry of UpgradeProcessVO.deviceResult.
 */
public class UpgradeInfoVO {
    private String mac;
    private String name;
    private Integer status;

    /**
     * Declaring the three-argument constructor removes Java's default one. This no-argument
     * constructor is kept for code that builds the bean empty and then calls the setters.
     */
    public UpgradeInfoVO(){}

    public UpgradeInfoVO(String mac, String name, Integer status) {
        this.mac = mac;
        this.name = name;
        this.status = status;
    }

    @Override
    public String toString() {
        return "UpgradeInfoVO(mac=" + this.getMac() + ", name=" + this.getName() + ", status=" + this.getStatus() + ")";
    }

    /**
     * @param mac the mac to set
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * @return the mac
     */
    public String getMac() {
        return mac;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the status
     */
    public Integer getStatus() {
        return status;
    }
}
