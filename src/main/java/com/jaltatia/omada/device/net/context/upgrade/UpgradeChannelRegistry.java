/*
 * A process-wide static map from device MAC to its Netty channel context for upgrades, shared
 * across threads through a ConcurrentHashMap. Channels enter through register and leave through
 * the destroy methods, which also close them.
 */
package com.jaltatia.omada.device.net.context.upgrade;

import io.netty.channel.ChannelHandlerContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Upgrade channels by device mac. A channel is registered when the device connects to the upgrade
 * server and closed when its upgrade context is destroyed.
 */
public class UpgradeChannelRegistry {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeChannelRegistry.class);

    /**
     * ConcurrentHashMap rejects null keys and values, so register with a null mac or ctx throws
     * NullPointerException.
     */
    private static final Map<String, ChannelHandlerContext> upgradeContexts = new ConcurrentHashMap<>();

    private UpgradeChannelRegistry() {
    }

    public static void register(String mac, ChannelHandlerContext ctx) {
        // Registering the same mac again replaces the old context without closing it.
        upgradeContexts.put(mac, ctx);
    }

    /**
     * Returns null when the device has no upgrade channel.
     */
    public static ChannelHandlerContext getContext(String mac) {
        return upgradeContexts.get(mac);
    }

    /**
     * Removes the upgrade channel of one device and closes it.
     */
    public static void destroyUpgradeContext(String mac) {
        // Removing before closing means a second concurrent call for the same mac gets null, so
        // the channel is not closed twice.
        ChannelHandlerContext ctx = upgradeContexts.remove(mac);
        if (ctx != null) {
            logger.debug("destroy upgrade context of {}", mac);
            ctx.close();
        }
    }

    /**
     * Removes and closes the upgrade channels of every device.
     */
    public static void destroyAllUpgradeContexts() {
        // The ConcurrentHashMap key-set iterator tolerates removal during the loop. Channels
        // registered while it runs may or may not be closed.
        for (String mac : upgradeContexts.keySet()) {
            destroyUpgradeContext(mac);
        }
    }
}
