/*
 * Writes raw upgrade-file bytes to the device's upgrade channel, found in UpgradeChannelRegistry
 * by mac, and leaves the write result to UpgradeFileListener. When no upgrade channel is
 * registered, it publishes a failed UPGRADE_STATUS event instead, so the failure is reported as an
 * upgrade status and not only logged.
 */
package com.jaltatia.omada.device.net;

import com.jaltatia.omada.common.constant.CommonCode;
import com.jaltatia.omada.device.core.DeviceEventType;
import com.jaltatia.omada.device.net.channel.upgrade.UpgradeChannelRegistry;
import com.jaltatia.omada.device.net.listener.NetEventNotifier;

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

    public void sendUpgradeFile(final String mac, byte[] upgradeFileContent) {
        // A null file is only logged; unlike a missing channel, it publishes no failure event.
        if (null == upgradeFileContent) {
            logger.error("Invalid null upgrade file, mac[{}]", mac);
            return;
        }

        ChannelHandlerContext upgradeCtx = UpgradeChannelRegistry.getUpgradeContext(mac);
        if (null != upgradeCtx) {
            upgradeCtx.writeAndFlush(upgradeFileContent)
                .addListener(new UpgradeFileListener(this, mac));
        } else {
            logger.warn("upgradeContext is null in mac {}", mac);
            NetEventNotifier.publish(DeviceEventType.UPGRADE_STATUS, null, CommonCode.UPGRADE_FAILED, mac);
        }
    }
}
