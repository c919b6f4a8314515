/*
 * Carries an access point's capability and limit data to the API layer. transDOToVO fills a new
 * instance from a domain object with Spring's BeanUtils.copyProperties, which matches readable
 * source properties to writable target properties by name and assignable type. Fields with no
 * match in the source stay null. The two port lists are assigned by reference, so the result
 * shares them with the source.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap;

import com.jaltatia.omada.domain.entity.omada.device.eap.ApDeviceMiscDO;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.BeanUtils;

@Getter
@Setter
@ToString
public class ApDeviceMiscVO {
    /**是否支持5G*/
    private Boolean support5g;
    /**是否支持11ac*/
    private Boolean support11ac;
    /**是否支持聚合端口*/
    private Boolean supportLag;
    /**是否支持mesh*/
    private Integer supportMesh;
    /**支持的定制的地区*/
    private Integer customizeRegion;
    /**2G最小发射功率*/
    private Integer minPower2G;
    /**2G最大发射功率*/
    private Integer maxPower2G;
    /**5G最小发射功率*/
    private Integer minPower5G;
    /**5G最大发射功率*/
    private Integer maxPower5G;
    /**是否支持信道限制*/
    private Boolean supportChannelLimit;
    /**信道限制模式*/
    private Integer channelLimitMode;
    /**是否支持DFS*/
    private Integer supportDfs;
    /**LAN口数量*/
    private Integer lanPortsNum;
    /**VLAN接口LAN端口*/
    private List<String> lanVlanPorts;
    /**POE接口LAN端口*/
    private List<String> lanPoePorts;
    /**是否支持漫游*/
    private Integer supportRoaming;

    /**
     * Returns null for a null source instead of failing; otherwise returns a fresh instance.
     */
    public static ApDeviceMiscVO transDOToVO(ApDeviceMiscDO deviceMiscDO) {
        if (deviceMiscDO == null) {
            return null;
        }
        ApDeviceMiscVO vo = new ApDeviceMiscVO();
        BeanUtils.copyProperties(deviceMiscDO, vo);
        return vo;
    }
}
