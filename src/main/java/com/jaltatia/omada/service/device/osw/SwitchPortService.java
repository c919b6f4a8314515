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
    OperationResponse applyPortSettings(String siteId, String switchMac, int port, String sourceTerminalId,
            OswPortDO osgSwitchPortPO, OswLagDO influenceLagDO);

    /**
     * 应用Lan配置文件
     */
    void applyLanProfile(LanProfileDO lanProfile);

    /**
     * 通知设备更新配置
     */
    void applyLanProfileConfig(LanProfileDO lanProfileDO, List<OswPortDO> influenceOsgPorts,
            List<OswLagDO> influenceLagDOS);

    /**
     * lag端口设置
     */
    OperationResponse applyLagSettings(String siteId, String switchMac, int lagNo, String sourceTerminalId,
            OswLagDO influenceLagDO);

    /**
     * 获取端口状态
     */
    OperationResponse getPortStatus(String siteId, String deviceMac, int portNo);

    /**
     * 批量设置多端口
     */
    OperationResponse applyPortSettingsToPorts(String connectedSiteId, String deviceMac, List<Integer> influencePorts,
            String sourceTerminatorId, OswPortDO osgSwitchPortPO);

    /**
     * 清理端口配置
     */
    OperationResponse clearPortSettings(String siteId, String deviceMac, int switchPortIdx);

    /**
     * Clears the counters of one or more ports
     */
    OperationResponse clearPortCounters(String siteId, String switchMac, Set<Integer> ports);
}
