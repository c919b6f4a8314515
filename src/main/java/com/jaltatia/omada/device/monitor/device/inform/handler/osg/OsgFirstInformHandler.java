/*
 * On a gateway's first inform, loads its stored record, promotes any pending adopt info and
 * controller ID, copies uptime and IP from the inform, and saves the record. It then pushes a
 * device-list update for the gateway over STOMP and writes a device-connected log entry. The
 * method returns false only when no stored record exists for the MAC, and in that case nothing is
 * saved, published or logged.
 */
package com.jaltatia.omada.device.monitor.device.inform.handler.osg;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.stomp.StompMessageTypeEnum;
import com.jaltatia.omada.common.stomp.message.StompMessageBuilder;
import com.jaltatia.omada.device.message.body.osg.OsgInformBody;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeGateway;
import com.jaltatia.omada.device.monitor.device.inform.handler.InformHandlerDispatcher;
import com.jaltatia.omada.device.monitor.wo.DeviceWoFactory;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;
import com.jaltatia.omada.device.monitor.wo.GatewayWO;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.manager.repository.device.OsgRepoService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 首次上线
 */
@KeepClassNameAndSetter
public class OsgFirstInformHandler extends InformHandlerDispatcher<OsgInformBody> {

    private static final Logger log = LoggerFactory.getLogger(OsgFirstInformHandler.class);

    @Autowired
    private GatewayRepository gatewayRepository;
    /**
     * Injected through the setter below, not autowired; onFirstInform calls it first, so it must
     * be set before any inform is handled.
     */
    private OsgRepoService osgRepoService;


    @Override
    protected boolean onFirstInform(String mac, OsgInformBody informBody, RealTimeDevice device) {

        GatewayDO gateway = osgRepoService.getGatewayByMac(mac);

        // No stored record means the gateway is treated as not adopted and the first inform is
        // rejected.
        if (gateway == null) {
            log.warn("gateway {} not adopted", mac);
            return false;
        }

        // 刷新adopt信息
        // 刷新 controllerId
        if (gateway.getPendingAdoptInfo() != null) {
            // Moving the pending value into the active field and clearing it means the save below
            // applies it once and leaves no pending value behind.
            log.debug("refresh adopt info for gateway {}", mac);
            gateway.setAdoptInfo(gateway.getPendingAdoptInfo());
            gateway.setPendingAdoptInfo(null);
        }

        // Same promotion for the controller ID: the pending ID becomes active and is cleared.
        if (gateway.getPendingCtrlId() != null) {
            gateway.setControllerId(gateway.getPendingCtrlId());
            gateway.setPendingCtrlId(null);
        }


        // Assumes the inform carries device info; a null getDeviceInfo would throw
        // NullPointerException here.
        device.setUptime(informBody.getDeviceInfo().getUpTime());
        gateway.setIp(informBody.getDeviceInfo().getIp());

        // The gateway IP was just set from the inform, so the cached device and the stored record
        // end up with the same IP.
        device.setIp(gateway.getIp());
        // Last-seen time flows from the cached device into the record before the save.
        gateway.setLastSeen(device.getLastSeen());
        gatewayRepository.save(gateway);


        // Builds the view object from the cached device, which must be a RealTimeGateway for the
        // cast to succeed, and marks it as an update.
        GatewayWO wo = DeviceWoFactory.buildGatewayWO(mac, null, (RealTimeGateway) device);
        wo.setOperation(OperationType.UPDATE.getValue());

        // The message is queued under the gateway MAC and addressed to the site from the stored
        // record.
        DeviceWoStompPublisher.addStompMessage(wo.getMac(),
                StompMessageBuilder
                        .build(StompMessageTypeEnum.DEVICE_LIST, gateway.getSite(), Lists.newArrayList(wo))
        );

        // 日志
        OmadaLogger.log(gateway.getSite(), LogEnum.DEV_CONN, device.getType().getType(), gateway.getMac());

        return true;


    }

    public void setOsgRepoService(OsgRepoService osgRepoService) {
        this.osgRepoService = osgRepoService;
    }

}
