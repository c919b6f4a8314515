/*
 * Gives the detail view of a gateway, joining its stored settings with live figures from the
 * real-time device cache. The static trans method is the builder here: it copies matching
 * properties from the stored entity, then from the cached entry keyed by MAC, so live values win
 * where both carry a property.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.osg;

import com.jaltatia.omada.apigateway.api.service.device.dto.DeviceDetailVO;
import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeGateway;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.BeanUtils;

/**
 * @description: OmadaSmartGateway device detail
 *
 */
@Getter
@Setter
@ToString(callSuper = true)
public class OsgDetailVO extends DeviceDetailVO {
    /**
     * These and the later fields are filled by property copying only where a source has a property
     * of the same name and a compatible type.
     */
    private Integer portNum;
    private Integer ledSetting;
    private OsgSnmpVO snmpSeting;
    private OsgIptvVO iptvSetting;
    private Boolean hwOffloadEnable;
    private Boolean lldpEnable;
    private String echoServer;

    private String ip;
    private String uptime;
    private Long uptimeLong;
    private Integer cpuUtil;
    private Integer memUtil;
    private Long lastSeen;
    private List<OsgPortStatVO> portStats;
    private List<OsgLanStatVO> lanClientStats;

    private String controllerId;
    private Boolean needUpgrade;

    private Long download;
    private Long upload;
    private Integer networkComptent;

    /**
     * Copies the stored gateway, then overlays its real-time state from the cache;
     * without a cached entry the default status is used.
     */
    public static OsgDetailVO trans(GatewayDO gatewayDO) {
        if (gatewayDO == null) {
            return null;
        }

        OsgDetailVO vo = new OsgDetailVO();
        BeanUtils.copyProperties(gatewayDO, vo);

        // The cached entry must be a RealTimeGateway, or the cast throws ClassCastException.
        RealTimeGateway realTimeGateway = (RealTimeGateway) RealTimeDeviceCache.getDevice(gatewayDO.getMac());
        if (realTimeGateway != null) {
            BeanUtils.copyProperties(realTimeGateway, vo);
            // Status and its category are taken from the cached status object as its value and its
            // category code.
            vo.setStatus(realTimeGateway.getStatus().getValue());
            vo.setStatusCategory(realTimeGateway.getStatus().getCategory().getCode());
        } else {
            vo.setStatus(DeviceStatusEnum.DISCONNECTED.getValue());
            vo.setStatusCategory(DeviceStatusEnum.DISCONNECTED.getCategory().getCode());
        }
        return vo;
    }

}
