/*
 * Sends a device's upgrade file over the channel stored for its MAC and leaves the result to an
 * UpgradeSendListener. One shared instance serves all callers. A null file is only logged. A
 * missing channel is reported at once as a FILE_SEND_FAIL status.
 */
package com.jaltatia.omada.device.net;

import com.jaltatia.omada.common.constant.UpgradeFileStatus;
import com.jaltatia.omada.device.event.DeviceEventType;
import com.jaltatia.omada.device.net.monitor.StatusNotifier;
import com.jaltatia.omada.device.net.session.upgrade.UpgradeContextStore;

import io.netty.channel.ChannelHandlerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpgradeFileSender {

    static final Logger logger = LoggerFactory.getLogger(UpgradeFileSender.class);

    private static final UpgradeFileSender INSTANCE = new UpgradeFileSender();

    private UpgradeFileSender() {
    }

    public static UpgradeFileSender getInstance() {
        return INSTANCE;
    }

    public void sendUpgradeFile(String mac, byte[] fileBytes) {
        // check for file
        if (fileBytes == null) {
            logger.error("Invalid null upgrade file, mac[{}]", mac);
            return;
        }

        // send file to device
        ChannelHandlerContext upgradeContext = UpgradeContextStore.get(mac);
        if (null == upgradeContext) {
            logger.warn("upgradeContext is null in mac {}", mac);
            StatusNotifier.notifyStatus(DeviceEventType.NET_UPGRADE_STATUS, null, UpgradeFileStatus.FILE_SEND_FAIL, mac);
            return;
        }

        // The write is asynchronous, so this method returns before the outcome is known; success
        // or failure is reported only when the listener's callback runs.
        upgradeContext.writeAndFlush(fileBytes).addListener(new UpgradeSendListener(this, mac));
    }
}
