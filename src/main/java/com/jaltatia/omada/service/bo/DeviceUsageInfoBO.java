/*
 * Holds one device's name, MAC, type, CPU and memory utilization and model data, with identity
 * based on the MAC alone. Both equals and hashCode look only at mac, so hash-based collections
 * treat two entries with the same MAC as one even when their usage numbers differ.
 */
package com.jaltatia.omada.service.bo;

public class DeviceUsageInfoBO {

    private String name;

    private String mac;

    private String type;

    private Integer cpuUtil;

    private Integer memUtil;

    private String model;

    private String modelVersion;

    /**
     * Takes the utilization values as int and boxes them into the Integer fields, so a caller
     * passing a null Integer fails on unboxing before this body runs.
     */
    public DeviceUsageInfoBO(String name, String mac, String type, int cpuUtil, int memUtil, String model, String modelVersion) {
        this.name = name;
        this.mac = mac;
        this.type = type;
        this.cpuUtil = cpuUtil;
        this.memUtil = memUtil;
        this.model = model;
        this.modelVersion = modelVersion;
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        // instanceof also admits subclasses, and only the MAC strings are compared.
        if (obj instanceof DeviceUsageInfoBO) {
            DeviceUsageInfoBO infoBO = (DeviceUsageInfoBO) obj;
            return mac.equals(infoBO.getMac());
        }
        return false;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Mixes only the MAC hash into the seed: 31 * 1 + mac.hashCode(), and a null MAC gives 31.
        result = prime * result + ((mac == null) ? 0 : mac.hashCode());
        return result;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public String getType() {
        return type;
    }

    public Integer getCpuUtil() {
        return cpuUtil;
    }

    public Integer getMemUtil() {
        return memUtil;
    }

    public String getModel() {
        return model;
    }

    public String getModelVersion() {
        return modelVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCpuUtil(Integer cpuUtil) {
        this.cpuUtil = cpuUtil;
    }

    public void setMemUtil(Integer memUtil) {
        this.memUtil = memUtil;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setModelVersion(String modelVersion) {
        this.modelVersion = modelVersion;
    }

    @Override
    public String toString() {
        return "DeviceUsageInfoBO(name=" + getName() + ", mac=" + getMac() + ", type=" + getType() + ", cpuUtil=" + getCpuUtil() + ", memUtil=" + getMemUtil() + ", model=" + getModel() + ", modelVersion=" + getModelVersion() + ")";
    }
}
