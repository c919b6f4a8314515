package com.jaltatia.omada.device.net.dispatch;

import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.event.DeviceEventMessage;
import com.jaltatia.omada.device.event.listener.DeviceEventListener;
import com.jaltatia.omada.device.net.context.upgrade.DeviceUpgradeContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpgradeDestroyEventListener extends DeviceEventListener {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDestroyEventListener.class);

    @Override
    protected void handle(DeviceEventMessage deviceEvent) {
        String mac = deviceEvent.getMac();
        logger.debug("NetUpgradeDestroyEventListener {}", mac);
        // A blank mac destroys every device's upgrade context, not none. Only a non-blank mac
        // limits the call to that one device.
        if (StringUtil.isBlank(mac)) {
            DeviceUpgradeContext.destroyAll();
        } else {
            DeviceUpgradeContext.destroy(mac);
        }
    }
}
