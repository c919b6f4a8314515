/*
 * Decides, for each outgoing event, whether it may be sent, based on the stored UI interface
 * settings. It reads the settings record with id "uiInterface" on every call. A missing record
 * lets the event through, and a disabled WebSocket flag blocks every event. Pending-device events
 * pass only when showing pending devices is turned on.
 */
package com.jaltatia.omada.web.stomp.filter;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.stomp.StompMessageTypeEnum;
import com.jaltatia.omada.common.stomp.event.EventFilter;
import com.jaltatia.omada.common.stomp.event.SupplierMessage;
import com.jaltatia.omada.domain.entity.omada.global.setting.UIInterfaceDO;
import com.jaltatia.omada.domain.repository.omada.site.setting.UIInterfaceRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class UiInterfaceSettingFilter implements EventFilter {

    public final static Logger logger = LoggerFactory.getLogger(UiInterfaceSettingFilter.class);
    @Autowired
    private UIInterfaceRepository uiInterfaceRepository;

    @Override
    public boolean accept(SupplierMessage<?> wsMessagePrototype) {

        // Reading the record on each call means a settings change affects the next event without
        // any reload.
        UIInterfaceDO uiInterfaceSetting = uiInterfaceRepository.findById("uiInterface").orElse(null);
        if (uiInterfaceSetting == null) {
            logger.warn("Failed to get UI interface settings.");
            return true;
        }
        // Boolean.TRUE.equals treats a null flag as off, so a record whose websocketEnable is null
        // blocks all events.
        if (!Boolean.TRUE.equals(uiInterfaceSetting.getWebsocketEnable())) {
            return false;
        }
        if (wsMessagePrototype.getMessageType() == StompMessageTypeEnum.PENDING_DEVICE) {
            // A null showPDevices flag also counts as off, so pending-device events are dropped.
            return Boolean.TRUE.equals(uiInterfaceSetting.getShowPDevices());
        }
        return true;
    }
}
