/*
 * Processes a switch's first inform. It loads the stored switch record by MAC and moves any
 * pending adoption info and pending controller ID into the live fields. It then records the IP and
 * last-seen time, saves the record, pushes an ADD device-list message over STOMP and writes a
 * device-connected log. It returns false when no record exists, meaning the switch is not adopted,
 * and true otherwise. switchRepository is autowired, while oswRepoService arrives only through its
 * setter, and both must be set before onFirstInform runs.
 */
package com.jaltatia.omada.device.monitor.device.inform.handler.osw;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.stomp.StompMessageTypeEnum;
import com.jaltatia.omada.common.stomp.message.StompMessageBuilder;
import com.jaltatia.omada.device.message.body.osw.OswInformBody;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.device.monitor.device.inform.handler.InformHandlerDispatcher;
import com.jaltatia.omada.device.monitor.wo.DeviceWoFactory;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;
import com.jaltatia.omada.device.monitor.wo.SwitchWO;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.repository.omada.device.SwitchRepository;
import com.jaltatia.omada.manager.repository.device.OswRepoService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class OswFirstInformHandler extends InformHandlerDispatcher<OswInformBody> {

    private static final Logger log = LoggerFactory.getLogger(OswFirstInformHandler.class);

    @Autowired
    private SwitchRepository switchRepository;

    /**
     * Not autowired: set only through setOswRepoService.
     */
    private OswRepoService oswRepoService;

    @Override
    protected boolean onFirstInform(String mac, OswInformBody body, RealTimeDevice rtd) {
        SwitchDO device = oswRepoService.getSwitchByMac(mac);
        if (device == null) {
            // device not adopted
            log.warn("switch {} not adopted", mac);
            return false;
        }

        // Pending values are copied to the live fields and then cleared, so each is applied once.
        if (device.getPendingAdoptInfo() != null) {
            // use the pending adoption info
            log.debug("refresh adopt info for switch {}", mac);
            device.setAdoptInfo(device.getPendingAdoptInfo());
            device.setPendingAdoptInfo(null);
        }

        if (device.getPendingCtrlId() != null) {
            device.setControllerId(device.getPendingCtrlId());
            device.setPendingCtrlId(null);
        }

        // update uptime every time
        rtd.setUptime(body.getDeviceInfo().getUpTime());
        // The body must carry device info, because it is read here without a null check.
        device.setIp(body.getDeviceInfo().getIp());
        // The real-time entry takes the IP from the record, which is the value just set from the
        // body.
        rtd.setIp(device.getIp());

        // Last-seen comes from the real-time entry before saving, so the stored record matches the
        // cache.
        device.setLastSeen(rtd.getLastSeen());
        switchRepository.save(device);

        // The cast expects rtd to be a RealTimeSwitch. The message is keyed by the MAC and sent to
        // the record's site as a one-element ADD list.
        SwitchWO wo = DeviceWoFactory.buildSwitchWO(mac, null, (RealTimeSwitch)rtd);
        wo.setOperation(OperationType.ADD.getValue());
        DeviceWoStompPublisher.addStompMessage(wo.getMac(),
                StompMessageBuilder.build(StompMessageTypeEnum.DEVICE_LIST,
                        device.getSite(), Lists.newArrayList(wo)));

        // The log arguments are the device type string followed by the MAC.
        OmadaLogger.log(device.getSite(), LogEnum.DEV_CONN, new String[]{rtd.getType().getType(),
                device.getMac()});

        return true;
    }

    public void setOswRepoService(OswRepoService oswRepoService) {
        this.oswRepoService = oswRepoService;
    }
}
