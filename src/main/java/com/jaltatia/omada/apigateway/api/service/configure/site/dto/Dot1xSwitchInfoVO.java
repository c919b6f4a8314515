/*
 * Builds a read view of one switch and the dot1x and MAB settings on its ports, joining stored
 * configuration with live state. fromDO first takes name, MAC, model and version from the stored
 * switch. It then looks the MAC up in RealTimeDeviceCache: a hit overlays the live properties and
 * status, and a miss reports the disconnected status. Finally it maps each stored port into a
 * Dot1xPortInfoVO in iteration order; the other members are accessors and toString.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * 设备部分信息及端口上dot1x和mab的配置
 *
 */
public class Dot1xSwitchInfoVO {

    private String name;
    private String mac;
    private String model;
    private String version;
    /**
     * Numeric value of the device status, taken from the live cache entry or, when the switch is
     * absent there, from DeviceStatusEnum.DISCONNECTED.
     */
    private Integer status;
    /**
     * Category code of that same status, set together with status from one status object in
     * fromDO.
     */
    private Integer statusCategory;
    private List<Dot1xPortInfoVO> ports;

    /**
     * SwitchDO to Dot1xSwitchInfoVO
     * @param switchDO the switch
     * @return Dot1xSwitchInfoVO, or null if switchDO is null
     */
    public static Dot1xSwitchInfoVO fromDO(SwitchDO switchDO){
        if (switchDO== null){
            return null;
        }
        Dot1xSwitchInfoVO vo = new Dot1xSwitchInfoVO();
        vo.setMac(switchDO.getMac());
        vo.setName(switchDO.getName());
        vo.setModel(switchDO.getModel());
        vo.setVersion(switchDO.getVersion());
        // The cache entry is cast to RealTimeSwitch, so any device stored under this MAC must be a
        // switch; another type fails with ClassCastException.
        RealTimeSwitch realTimeSwitch = (RealTimeSwitch) RealTimeDeviceCache.getDevice(switchDO.getMac());
        if (realTimeSwitch!=null){
            // copyProperties copies each readable property of the cache entry that has a
            // same-named, type-compatible setter here, so any matching live value replaces the
            // name, MAC, model or version set above; status is set explicitly next because the
            // cache holds it as an object with a value and category, not an Integer.
            BeanUtils.copyProperties(realTimeSwitch, vo);
            vo.setStatus(realTimeSwitch.getStatus().getValue());
            vo.setStatusCategory(realTimeSwitch.getStatus().getCategory().getCode());
        }else {
            // A switch missing from the cache is reported with both the value and the category of
            // the DISCONNECTED constant.
            vo.setStatus(DeviceStatusEnum.DISCONNECTED.getValue());
            vo.setStatusCategory(DeviceStatusEnum.DISCONNECTED.getCategory().getCode());

        }

        // A switch with no stored ports yields an empty list rather than null; the loop reads
        // getOswPorts() directly, so that list must be non-null.
        List<Dot1xPortInfoVO> portVOs = new ArrayList<>();
        for (OswPortDO opdo : switchDO.getOswPorts()) {
            Dot1xPortInfoVO portVO = new Dot1xPortInfoVO();
            portVO.setPort(opdo.getPort());
            portVO.setDot1xEnable(opdo.getDot1xEnable());
            portVO.setMabEnable(opdo.getMabEnable());
            portVO.setOperation(opdo.getOperation());
            portVOs.add(portVO);
        }
        vo.setPorts(portVOs);
        return vo;
    }



    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public String getVersion() {
        return version;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getStatusCategory() {
        return statusCategory;
    }

    public List<Dot1xPortInfoVO> getPorts() {
        return ports;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStatusCategory(Integer statusCategory) {
        this.statusCategory = statusCategory;
    }

    public void setPorts(List<Dot1xPortInfoVO> ports) {
        this.ports = ports;
    }

    public String toString() {
        return "Dot1xSwitchInfoVO(name=" + this.getName() + ", mac=" + this.getMac() + ", model=" + this.getModel() + ", version=" + this.getVersion() + ", status=" + this.getStatus() + ", statusCategory=" + this.getStatusCategory() + ", ports=" + this.getPorts() + ")";
    }
}
