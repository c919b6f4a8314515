/*
 * Holds an access point's radio parameters for the API. The static converter fills it from a
 * monitoring-cache object using Spring property copying rather than field-by-field code.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap;

import com.jaltatia.omada.device.monitor.cache.inform.eap.WirelessParamBO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.BeanUtils;

@Getter
@Setter
@ToString
public class ApWirelessParamVO {

    private String  actualChannel;

    private Integer maxTxRate;

    private Integer txPower;

    private Integer region;

    /**
     * 频带带宽
     */
    private String  bandWidth;

    /**
     * 工作模式
     */
    private String  rdMode;

    /**
     * 发射率
     */
    private Integer txUtil;

    /**
     * 接收率
     */
    private Integer rxUtil;

    /**
     * 干扰率
     */
    private Integer interUtil;

    /**
     * 信道繁忙率
     */
    private Integer busyUtil;

    public static ApWirelessParamVO transBOToVO(WirelessParamBO wirelessParamBO) {
        // Null input gives null, so a caller can pass an absent cache entry straight through.
        if (wirelessParamBO == null) {
            return null;
        }
        ApWirelessParamVO apWirelessParamVO = new ApWirelessParamVO();
        // copyProperties copies only properties whose names match and whose types are assignable,
        // so any field the source lacks or types differently stays null here.
        BeanUtils.copyProperties(wirelessParamBO, apWirelessParamVO);
        return apWirelessParamVO;
    }
}
