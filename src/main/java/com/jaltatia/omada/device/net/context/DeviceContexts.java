/*
 * Static helpers that remove a device's entry from DeviceContextCache by MAC and, depending on the
 * method, close its channels afterwards. The "IfUnchanged" variants remove the entry only if the
 * cache still holds the exact context the caller read, so a context replaced in the meantime by
 * another thread survives.
 */
package com.jaltatia.omada.device.net.context;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.device.net.session.DeviceContextCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 设备上下文辅助类，用于操作DeviceContextRegistry
 */
public class DeviceContexts {

    private static final Logger logger = LoggerFactory.getLogger(DeviceContexts.class);

    private DeviceContexts() {
    }

    /**
     * Only drops the cache entry when it still matches ctx, and leaves the context's channels
     * open; returns false if another thread replaced or removed the entry first.
     */
    public static boolean removeIfUnchanged(String mac, DeviceContext ctx) {
        boolean removed = DeviceContextCache.removeContextIfMatch(mac, ctx);
        if (!removed) {
            logger.debug("{} context had been modified, do not remove it", mac);
            return false;
        }
        return true;
    }

    /**
     * Removes whatever context is cached for mac. Only when an entry was actually removed are its
     * adopt and manage channels closed, so a second call for the same MAC returns false and closes
     * nothing.
     */
    public static boolean remove(String mac) {
        DeviceContext ctx = DeviceContextCache.removeContext(mac);
        if (ctx == null) {
            logger.debug("{} context had been removed, do nothing", mac);
            return false;
        }

        ctx.closeAdoptChannel();
        ctx.closeManageChannel();
        return true;
    }

    /**
     * Works like removeIfUnchanged, but on a successful match it also closes the context's
     * channels through closeChannels.
     */
    public static boolean closeIfUnchanged(String mac, DeviceContext ctx) {
        boolean isCtxModified = !DeviceContextCache.removeContextIfMatch(mac, ctx);
        if (isCtxModified) {
            logger.debug("{} context had been modified, do not remove it", mac);
            return false;
        }

        ctx.closeChannels();
        return true;
    }

    /**
     * Returns null when no context is cached for mac, so callers cannot tell an unknown device
     * from a context without a type.
     */
    public static DeviceTypeEnum getDeviceType(String mac) {
        DeviceContext ctx = DeviceContextCache.getContext(mac);
        if (ctx != null) {
            return ctx.getDeviceType();
        }

        return null;
    }
}
