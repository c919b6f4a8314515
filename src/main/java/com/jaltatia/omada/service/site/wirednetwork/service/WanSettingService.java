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

    /**
     * Unlike the other removals, this takes only the configuration id and no site.
     */
    OperationResponse removeWanSetting(String id);

    OperationResponse queryWanSetting(String site, String gatewayMac);

    /**
     * 校验 WAN 配置
     *
     * @param id         配置ID
     * @param gatewayMac 网关MAC
     * @param request    请求参数
     * @return 校验结果
     */
    OperationResponse checkWanSetting(String id, String gatewayMac, String request);

    /***
     * 校验wan口配置逻辑合法性
     * @param site 站点
     * @param wanNum wan口数量
     * @param gatewayMac 网关mac地址
     * @param isUpdate 是否是更新配置操作
     * @return 是否合法
     */
    boolean validateWanSetting(String site, int wanNum, String gatewayMac, boolean isUpdate);

    /**
     * Takes the same arguments as validateWanSetting but answers only whether the WAN count
     * conflicts.
     */
    boolean isWanConflict(String site, int wanNum, String gatewayMac, boolean isUpdate);
}
