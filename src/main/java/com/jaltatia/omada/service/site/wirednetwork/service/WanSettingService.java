package com.jaltatia.omada.service.site.wirednetwork.service;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.site.InternetDO;

/**
 * WAN 口服务层
 *
 */
public interface WanSettingService {

    OperationResponse createWanSetting(InternetDO internetDO);

    OperationResponse updateWanSetting(InternetDO internetDO);

    OperationResponse applyWanSetting(InternetDO wanSetting);

    OperationResponse getWanSettings(String siteId);

    OperationResponse getSpeedTestResult(String site, String gatewayMac);

    /**
     * 启动网关 WAN 口测速
     *
     * @param siteId      站点ID
     * @param gatewayMac  网关MAC
     * @param speedTestId 测速ID，为空时新建
     * @return 测速ID
     */
    OperationResponse startSpeedTest(String siteId, String gatewayMac, String speedTestId);

    /***
     * 校验地址是否与wan口IPv6前缀冲突（已保存的配置及网关上报的前缀）
     * @param address 地址
     * @param vlanId 前缀长度
     * @param gatewayMac 网关mac地址
     * @param isGuest 是否按前缀重叠判断
     * @return 是否冲突
     */
    boolean isWanIpv6PrefixConflict(String address, int vlanId, String gatewayMac, boolean isGuest);

    /**
     * Takes the same arguments as isWanIpv6PrefixConflict but checks only the prefixes the
     * gateway currently reports.
     */
    boolean isLiveWanIpv6PrefixConflict(String address, int vlanId, String gatewayMac, boolean isGuest);
}
