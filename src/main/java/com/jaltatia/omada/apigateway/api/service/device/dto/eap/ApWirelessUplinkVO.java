/*
 * Holds an access point's wireless uplink as the API returns it. The static converter builds it
 * from a cached uplink record by copying matching properties, then setting the peer MAC and a
 * display name.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap;

import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.monitor.cache.device.bo.eap.WirelessUplinkInfo;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.BeanUtils;

@Getter
@Setter
@ToString
public class ApWirelessUplinkVO {

    private String  uplinkMac;

    private String  name;

    private Integer channel;

    private Integer rssi;

    private Integer snr;

    private String  txRate;

    private String  rxRate;

    private Long upBytes;

    private Long downBytes;

    private Long upPackets;

    private Long downPackets;

    private Long activity;

    public static ApWirelessUplinkVO transBOToVO(WirelessUplinkInfo wirelessUplinkInfo) {
        if (wirelessUplinkInfo == null) {
            return null;
        }
        ApWirelessUplinkVO apWirelessUplinkVO = new ApWirelessUplinkVO();
        BeanUtils.copyProperties(wirelessUplinkInfo, apWirelessUplinkVO);
        // The source exposes the peer address as mac, which copyProperties cannot map onto
        // uplinkMac, so it is set explicitly.
        apWirelessUplinkVO.setUplinkMac(wirelessUplinkInfo.getMac());
        String name = DeviceQueries.getDeviceName(wirelessUplinkInfo.getMac());
        // The name comes from a device lookup by that MAC; when the lookup returns an empty name,
        // the MAC itself is used as the name.
        apWirelessUplinkVO.setName(StringUtil.isEmpty(name) ? wirelessUplinkInfo.getMac()
                : name);
        return apWirelessUplinkVO;
    }
}
