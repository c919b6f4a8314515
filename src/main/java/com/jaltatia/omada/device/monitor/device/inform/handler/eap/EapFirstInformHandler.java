/*
 * Dispatcher for EAP informs whose first-inform hook brings the stored AP record in line with the
 * first inform after adoption. The hook promotes any pending adopt info and controller id, then
 * copies uptime, IP, wireless-link state and last-seen time into the cache or the record and saves
 * the record. It then publishes a device-list update over STOMP and writes a device-connected
 * event log. It returns false, without saving, when the inform has no device info or the
 * repository has no record for the MAC.
 */
package com.jaltatia.omada.device.monitor.device.inform.handler.eap;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.stomp.StompMessageTypeEnum;
import com.jaltatia.omada.common.stomp.message.StompMessageBuilder;
import com.jaltatia.omada.device.message.body.eap.EapInformBody;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.device.inform.handler.InformHandlerDispatcher;
import com.jaltatia.omada.device.monitor.wo.ApWO;
import com.jaltatia.omada.device.monitor.wo.DeviceWoFactory;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

/**
 * ap首次inform处理器
 */
@Slf4j
@KeepClassNameAndSetter
public class EapFirstInformHandler extends InformHandlerDispatcher<EapInformBody> {

    @Lazy
    @Autowired
    private ApRepository apRepository;

    @Override
    protected boolean onFirstInform(String devMac, EapInformBody informBody, RealTimeDevice realTimeDevice) {

        if (informBody.getDeviceInfo() == null) {
            log.warn("Invalid inform of eap {}, missing device info", devMac);
            return false;
        }

        ApDO apDo = apRepository.findByMac(devMac);

        if (apDo == null) {
            log.warn("ap {} not adopted", devMac);
            return false;
        }

        // Pending values are moved into place and then cleared, so a later first inform does not
        // apply them again.
        if (apDo.getPendingAdoptInfo() != null) {
            log.debug("refresh adopt info for ap {}", devMac);
            apDo.setAdoptInfo(apDo.getPendingAdoptInfo());
            apDo.setPendingAdoptInfo(null);
        }

        if (apDo.getPendingCtrlId() != null) {
            apDo.setControllerId(apDo.getPendingCtrlId());
            apDo.setPendingCtrlId(null);
        }

        realTimeDevice.setUptime(informBody.getDeviceInfo().getUpTime());

        // 更新ip地址
        apDo.setIp(informBody.getDeviceInfo().getIp());
        // The cache takes the IP from the record just updated, so the two always match.
        realTimeDevice.setIp(apDo.getIp());

        // Wireless-link state changes only when the inform carries a mesh status; for example,
        // wirelessLinked false with mesh status 2 gives true. Without a mesh status, the stored
        // flag is left unchanged.
        if (informBody.getMeshInfo() != null && informBody.getMeshInfo().getStatus() != null) {
            // wireless_linked为true或mesh状态非0时视为无线连接
            boolean nowWirelessLinked = informBody.getDeviceInfo().getWirelessLinked()
                    || informBody.getMeshInfo().getStatus() != 0;
            ((RealTimeAp) realTimeDevice).setWirelessLinked(nowWirelessLinked);
            realTimeDevice.setConnectedAndIdleStatus();
            log.debug("nowWirelessLinked {} {}", nowWirelessLinked, devMac);
            apDo.setWirelessLinked(nowWirelessLinked);
        }

        // This last-seen time was stamped by dispatch just before the hook was called.
        apDo.setLastSeen(realTimeDevice.getLastSeen());
        apRepository.save(apDo);

        // 发送websocket
        ApWO apWo = DeviceWoFactory.buildApWO(devMac, null, (RealTimeAp) realTimeDevice);
        apWo.setOperation(OperationType.UPDATE.getValue());
        // The message is queued under the AP's MAC and carries a single-element device list for
        // the record's site.
        DeviceWoStompPublisher.addStompMessage(apWo.getMac(), StompMessageBuilder.build(StompMessageTypeEnum.DEVICE_LIST, apDo.getSite(), Lists.newArrayList(apWo)));

        // 发送eventlog
        OmadaLogger.log(apDo.getSite(), LogEnum.DEV_CONN, new String[]{realTimeDevice.getType().getType(), apDo.getMac()});
        return true;
    }
}
