/*
 * Tells devices to forget their configuration. forgetDevices clears each MAC's listeners, then
 * sends a FORGET_RESET command only to devices that the real-time cache reports as connected or
 * heartbeat-missed. It waits on a batch listener with a 12000 ms timeout, and afterwards raises
 * MONITOR_CLEAR_DEVICE for every MAC given. The batch listener holds a counter sized to the online
 * devices and is registered in ForgetListenerCache under a fresh batch id, then removed after the
 * wait. forgetDeviceSettings instead sends FORGET_NO_RESET to one connected device and does not
 * wait.
 */
package com.jaltatia.omada.device.monitor.manage.message.impl;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.message.ForgetType;
import com.jaltatia.omada.device.monitor.base.EventKnocker;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.manage.message.ForgetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.listener.ForgetReqListener;
import com.jaltatia.omada.device.monitor.manage.message.listenercache.ForgetListenerCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class ForgetMsgServiceImpl implements ForgetMsgService {

    private static final Logger logger = LoggerFactory.getLogger(ForgetMsgServiceImpl.class);

    /**
     * Timeout, in milliseconds, passed to the batch listener's awaitResponse.
     */
    private static final int forgetTimeoutMs = 12000;

    private ClearSettingCacheStrategy clearSettingCacheStrategy;

    /**
     * The single-device forms wrap the MAC in a one-element list. forgetDevice passes a null
     * sequence number, which becomes the second forget parameter.
     */
    @Override
    public boolean forgetDevice(String mac, DeviceTypeEnum type) {
        return forgetDevices(Lists.newArrayList(mac), type, null);
    }

    @Override
    public boolean forgetDeviceBySeq(String mac, DeviceTypeEnum type, Integer configSeqNum) {
        return forgetDevices(Lists.newArrayList(mac), type, configSeqNum);
    }

    @Override
    public boolean forgetDevices(List<String> mac, DeviceTypeEnum type, Integer configSeqNum) {
        // Null or empty input returns false with nothing sent. Every other path returns true, even
        // when no device was online.
        if (CollectionUtils.isEmpty(mac)) {
            return false;
        }

        // 清理掉所有已下发但未处理的setting
        for (String curMac : mac) {
            clearSettingCacheStrategy.clearSettingCache(curMac);
        }
        // 检查设备是否连接
        List<String> connectedMacList = new ArrayList<>();
        for (String curMac : mac) {
            RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(curMac);
            // Offline devices are only logged here. They still had their listeners cleared above
            // and still get the clear event below.
            if (realTimeDevice == null || !realTimeDevice.isConnectedOrHeartbeatMissed()) {
                logger.warn("realTimeDevice {} not exist or is not connected while sending forget command to it.", curMac);
            } else {
                connectedMacList.add(curMac);
            }
        }
        // 在线的设备才下发forget命令
        if (!CollectionUtils.isEmpty(connectedMacList)) {
            this.sendBatchForgetCmd(connectedMacList, configSeqNum);
        }
        // 遗忘后下发断开事件
        for (String curMac : mac) {
            // Runs only after sendBatchForgetCmd has returned, so for online devices the clear
            // event follows the forget wait.
            EventKnocker.knockDevice(EventType.MONITOR_CLEAR_DEVICE, null, null, curMac);
        }
        logger.debug("sendbatchForgetCmd end");
        return true;
    }

    private void sendBatchForgetCmd(List<String> mac, Integer configSeqNum) {
        // The same two-element list, [FORGET_RESET, configSeqNum], is shared by every event raised
        // in this batch, and configSeqNum may be null.
        List<Object> paramList = new ArrayList<>(2);
        paramList.add(ForgetType.FORGET_RESET);
        paramList.add(configSeqNum);
        String sbatchId = StringUtil.generateId();
        ForgetReqListener<?> reqListener = new ForgetReqListener<>();
        // The counter starts at the number of online MACs, for example 3 for three connected
        // devices. It is set on the listener before the listener is registered with the batch id
        // and MACs, so it is in place before any command goes out.
        AtomicInteger atomicInteger = new AtomicInteger(mac.size());
        reqListener.setAtoValue(atomicInteger);
        ForgetListenerCache.register(sbatchId, reqListener, mac);
        logger.debug("sendbatchForgetCmd start {}", mac);
        for (String curMac : mac) {
            EventKnocker.knockDevice(EventType.MONITOR_FORGET, null, paramList, curMac);
        }
        // Blocks only after every command has been raised. The cache entry is invalidated once the
        // wait returns, so later lookups by this batch id no longer find the listener.
        reqListener.awaitResponse(forgetTimeoutMs);
        ForgetListenerCache.invalidate(sbatchId);
    }

    @Override
    public boolean forgetDeviceSettings(String mac, DeviceTypeEnum type) {
        return sendForgetNoReset(mac, type);
    }

    private boolean sendForgetNoReset(String mac, DeviceTypeEnum type) {
        clearSettingCacheStrategy.clearSettingCache(mac);
        RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(mac);
        // Stricter than forgetDevices: only isConnected counts, so a heartbeat-missed device gets
        // false even though its listeners were already cleared.
        if (realTimeDevice == null || !realTimeDevice.isConnected()) {
            logger.warn("realTimeDevice {} not exist or is not connected while sending forget command to it.", mac);
            return false;
        }

        // Only the forget type is added, so the list holds one element. No batch listener or wait
        // is used on this path.
        List<Object> paramList = new ArrayList<>(2);
        paramList.add(ForgetType.FORGET_NO_RESET);
        EventKnocker.knockDevice(EventType.MONITOR_FORGET, null, paramList, mac);
        return true;
    }

    public void setClearSettingCacheStrategy(ClearSettingCacheStrategy clearSettingCacheStrategy) {
        this.clearSettingCacheStrategy = clearSettingCacheStrategy;
    }
}
