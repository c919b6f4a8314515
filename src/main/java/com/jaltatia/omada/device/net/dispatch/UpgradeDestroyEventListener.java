/*
 * Tears down upgrade contexts in UpgradeChannelRegistry. A blank device id destroys all of them,
 * and any other id destroys only that device's context.
 */
package com.jaltatia.omada.device.net.dispatch;

import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.net.context.upgrade.UpgradeChannelRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpgradeDestroyEventListener extends AbstractEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDestroyEventListener.class);

    @Override
    protected void doProcess(DeviceEvent deviceEvent) {
        String mac = deviceEvent.getDeviceId();
        logger.debug("NetUpgradeDestroyEventListener {}", mac);
        // A blank id acts as a wildcard, so such an event clears every upgrade context rather than
        // none.
        if (StringUtil.isBlank(mac)) {
            UpgradeChannelRegistry.destroyAllUpgradeContexts();
        } else {
            UpgradeChannelRegistry.destroyUpgradeContext(mac);
        }
    }
}
