package com.jaltatia.omada.service.device.osw;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswLagDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;
import com.jaltatia.omada.domain.entity.omada.site.LanProfileDO;

import java.util.List;
import java.util.Set;

/**
 * <p>
 *     交换机端口服务
 * </p>
 *
 */
public interface SwitchPortService {

    /**
     * 端口设置
     */
    OperationResponse applyPortSettings(String siteId, String macAddr, int port, String lanProfileId,
            OswPortDO portSetting, OswLagDO lagSetting);

    /**
     * 应用Lan配置文件
     */
    void applyLanProfile(LanProfileDO lanProfileDO);

    /**
     * 通知设备更新配置
     */
    void applyLanProfileConfig(LanProfileDO lanProfileDO, List<OswPortDO> oswPorts,
            List<OswLagDO> oswLags);

    /**
     * lag端口设置
     */
    OperationResponse applyLagSettings(String siteId, String macAddr, int lagId, String lanProfileId,
            OswLagDO lagSetting);

    /**
     * 获取端口状态
     */
    OperationResponse getPortStatus(String siteId, String switchMac, int lagId);

    /**
     * 批量设置多端口
     */
    OperationResponse applyPortSettingsToPorts(String siteId, String deviceMac, List<Integer> ports,
            String lanProfile, OswPortDO portSetting);

    /**
     * 清理端口配置
     */
    OperationResponse clearPortSettings(String siteId, String macAddr, int port);

    /**
     * Clears the counters of one or more ports
     */
    OperationResponse clearPortCounters(String siteId, String macAddr, Set<Integer> portNums);
}
