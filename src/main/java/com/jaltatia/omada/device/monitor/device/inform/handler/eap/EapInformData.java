/*
 * Mutable holder that the EAP inform decoders fill from one EapInformBody, each decoder writing
 * only its own fields; a field stays null when its decoder skipped it or found no data.
 */
package com.jaltatia.omada.device.monitor.device.inform.handler.eap;

import com.jaltatia.omada.device.monitor.cache.device.bo.eap.ClientConnectionStatBO;
import com.jaltatia.omada.device.monitor.cache.device.bo.eap.SsidTrafficBO;
import com.jaltatia.omada.device.monitor.cache.inform.eap.ApLanInfoBO;
import com.jaltatia.omada.device.monitor.cache.inform.eap.ApLanTrafficBO;
import com.jaltatia.omada.device.monitor.cache.inform.eap.WirelessParamBO;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class EapInformData {
    private String ip;
    private String uptime;
    private Integer cpuUtil; //CPU使用率
    private Integer memUtil; // 内存使用率
    private WirelessParamBO wp2g; //2.4G无线参数
    private WirelessParamBO wp5g; //5G无线参数
    private ApLanTrafficBO lanTraffic; // 有线端口LAN口流量统计信息
    private ApLanInfoBO lanInfo; // 有线端口LAN口信息
    /**
     * BSSIDs from the 2.4G stats and then the 5G stats, in report order with duplicates kept; null
     * rather than empty when none were reported.
     */
    private List<String> bssids;
    private Double lanRate;
    private Integer txRate;
    private Integer rxRate;
    private SsidTrafficBO ssidTraffic; //SSID流量统计
    private ClientConnectionStatBO clientConnection; //连接统计
}
