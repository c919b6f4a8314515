/*
 * Reports a device's LED setting and whether its locate mode is running. The device is found by
 * MAC in the repository, and its type decides which subtype to cast to when reading the LED
 * setting. The real-time device cache then shows whether a locate session began less than 600000
 * ms ago. If so, the time left in that window is reported. Any type other than AP, switch or
 * gateway keeps the default LED value.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.apigateway.api.service.device.DeviceAppApiService;
import com.jaltatia.omada.apigateway.api.service.device.dto.app.LedInfoVO;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.LedConstants;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.TimeUtil;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.manager.repository.device.DeviceRepoService;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class DeviceAppApiServiceImpl implements DeviceAppApiService {
    private static final Logger logger = LoggerFactory.getLogger(DeviceAppApiServiceImpl.class);

    private DeviceRepoService deviceRepoService;

    @Override
    public OperationResponse getDeviceLedInfo(String mac) {
        // The MAC is passed on unchecked. An unknown device gives DEVICE_NOT_EXIST before anything
        // else is built.
        DeviceDO ddo = deviceRepoService.getDeviceByMac(mac);
        if (ddo == null) {
            return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
        }
        LedInfoVO vo = new LedInfoVO();
        // Stays at the default for any device type other than the three checked below.
        Integer ledVal = LedConstants.DEFAULT.value;  //Default Led value
        // Each cast relies on the stored type value matching the DO subclass actually returned.
        if (Objects.equals(ddo.getType(), DeviceTypeEnum.AP.getValue())) {
            ledVal = ((ApDO) ddo).getLedSetting();
        } else if (Objects.equals(ddo.getType(), DeviceTypeEnum.SWITCH.getValue())) {
            ledVal = ((SwitchDO) ddo).getLedSetting();
        } else if (Objects.equals(ddo.getType(), DeviceTypeEnum.GATEWAY.getValue())) {
            ledVal = ((GatewayDO) ddo).getLedSetting();
        }
        vo.setLedSetting(ledVal);
        // False unless the locate checks below all pass.
        vo.setLocateEnable(false);

        RealTimeDevice device = RealTimeDeviceCache.getDevice(mac);
        // Needs a cached device, locate info and an explicit TRUE flag. A null flag counts as not
        // locating.
        if (device != null && device.getLocateInfo() != null && Boolean.TRUE.equals(device.getLocateInfo().getLocateEnable())) {
            final int locateTime = 600000;  // Locating duration in milliseconds
            // Say the session started at time T and now is T+200000, inside the window. Then
            // restTime = T + 600000 - (T+200000) = 400000 ms.
            if (!TimeUtil.isTimedOut(device.getLocateInfo().getStartTime(), locateTime)) {
                vo.setLocateEnable(true);
                vo.setRestTime(device.getLocateInfo().getStartTime() + locateTime - System.currentTimeMillis());
            }
        }
        return new OperationResponse(ErrorCode.OK, vo);
    }

    /**
     * Must be set before getDeviceLedInfo is called.
     */
    public void setDeviceRepoService(DeviceRepoService deviceRepoService) {
        this.deviceRepoService = deviceRepoService;
    }
}
