package com.jaltatia.omada.device.monitor.upgrade;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.UpgradeState;
import com.jaltatia.omada.common.error.OperationResponse;

import java.util.Collection;
import java.util.List;

/**
 * 升级服务接口，包含监控模块所需的所有接口
 */
public interface DeviceUpgradeMtrService {

    /** 提交升级任务 **/
    OperationResponse submitUpgradeFile(List<String> deviceMacs, String operator, byte[] file, String site,
                                        DeviceTypeEnum deviceType, boolean single, boolean force);

    /** 重置升级任务 **/
    void resetUpgradeTask(String mac);

    /** 更新升级任务设备状态 **/
    void updateDeviceStatus(String mac, String site, String deviceName, UpgradeState status, String upgradeId);

    /** 发布设备升级事件 **/
    void publishUpgradeEvent(String mac, String site, String deviceModel, String newVersion, String upgradeId);

    /** 发布升级完成事件 **/
    void publishUpgradeFinishedEvent(String mac, UpgradeState upgradeStatus, String siteKey);

    /** 设备是否在升级中 **/
    boolean isUpgrading(String upgradeId);

    /** 记录旧设备版本号 **/
    void recordDeviceFirmware(String mac, String site, String deviceModel, String firmwareVersion);

    /** 启动设备升级 **/
    void startDeviceUpgrade(String upgradeId, Collection<String> onlineMacs, int fileSize, DeviceTypeEnum deviceTypeEnum);

    /** 提交发送升级请求的任务 **/
    void executeSendRequest(Runnable runnable);
}
