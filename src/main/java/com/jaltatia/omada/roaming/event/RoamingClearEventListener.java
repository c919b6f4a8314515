/*
 * Clears roaming neighbour data for the APs named in a device notice. It acts only when the notice
 * is for the AP device type, lists at least one mac, and has one of four actions. All macs go in
 * one call, with the site id and false.
 */
package com.jaltatia.omada.roaming.event;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.device.DeviceEventAction;
import com.jaltatia.omada.manager.event.device.DeviceNotice;
import com.jaltatia.omada.roaming.RoamingMtrService;

import io.jsonwebtoken.lang.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * eap 监听器
 * 用来清除AP和AP关联关系历史数据
 */
@KeepClassNameAndSetter
public class RoamingClearEventListener implements EventListener<DeviceNotice> {

    private static final Logger LOGGER = LoggerFactory.getLogger(RoamingClearEventListener.class);

    private RoamingMtrService roamingMtrService;


    @Override
    @Subscribe
    public void onEvent(DeviceNotice clearEvent) {
        // Checks run before any clearing. A non-AP type, an empty mac list or any other action
        // returns at once, so clearNeighborLists is never called for such notices.
        if (!DeviceTypeEnum.AP.equals(clearEvent.getDeviceType()) || Collections.isEmpty(clearEvent.getMacs()) || !isClearEvent(clearEvent)) {
            return;
        }

        LOGGER.debug("All Roaming cache clear {}.", clearEvent.getMacs());
        // The last argument here is a fixed false. The scan listener instead passes its event's
        // own regetNeighbor value.
        roamingMtrService.clearNeighborLists(clearEvent.getMacs(), clearEvent.getSiteId(), false);

    }

    private RoamingClearEventListener() {

    }

    /**
     * Only forget, delete, move-site and reset qualify. Any other action, including a null one,
     * gives false.
     */
    private Boolean isClearEvent(DeviceNotice clearEvent) {
        return DeviceEventAction.FORGET.equals(clearEvent.getAction()) || DeviceEventAction.DELETE.equals(clearEvent.getAction())
                || DeviceEventAction.MOVE_SITE.equals(clearEvent.getAction()) || DeviceEventAction.RESET.equals(clearEvent.getAction());
    }

    public void setRoamingMtrService(RoamingMtrService roamingMtrService) {
        this.roamingMtrService = roamingMtrService;
    }


}
