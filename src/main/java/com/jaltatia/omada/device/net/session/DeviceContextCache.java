/*
 * Keeps one DeviceContext per device MAC in a concurrent map, shared process-wide through a lazily
 * built holder singleton. Contexts are handled as snapshots: each update reads the current
 * context, changes a clone and swaps it in with a compare-and-replace. If another thread changed
 * the entry in the meantime, the loop retries. The adoption steps move a device from
 * ADOPTING_PRE_ADOPT to ADOPTING_PRE_CONNECT and then ADOPT_SUCCESS, or back to DISCOVERY on
 * failure. The lookup helpers return null when no context exists for the MAC.
 */
package com.jaltatia.omada.device.net.session;

import com.jaltatia.omada.device.event.status.DeviceStatus;
import com.jaltatia.omada.device.net.context.DeviceContext;

import io.netty.channel.ChannelHandlerContext;

import java.net.InetSocketAddress;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceContextCache {

    private static final Logger logger = LoggerFactory.getLogger(DeviceContextCache.class);

    // the contexts storage
    private final ConcurrentHashMap<String, DeviceContext> contexts = new ConcurrentHashMap<>();

    DeviceContextCache(){}

    /**
     * The holder class defers building the instance until getInstance is first called, and JVM
     * class initialization makes that happen only once across threads.
     */
    private static class InstanceHolder {
        private static final DeviceContextCache INSTANCE = new DeviceContextCache();
    }

    public static DeviceContextCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns the live map itself, so writes through it skip the status checks in the update
     * methods below.
     */
    public static ConcurrentHashMap<String, DeviceContext> getContexts() {
        return getInstance().contexts;
    }

    /**
     * Returns null when the context was stored; otherwise it returns the context already present,
     * which is left in place.
     */
    public static DeviceContext addContext(String mac, DeviceContext deviceContext) {
        return getContexts().putIfAbsent(mac, deviceContext);
    }

    /**
     * Succeeds only if the entry for mac still equals oldContext; every update loop uses this to
     * detect a concurrent change.
     */
    public static boolean replaceContext(String mac, DeviceContext oldContext, DeviceContext newContext) {
        return getContexts().replace(mac, oldContext, newContext);
    }

    public static DeviceContext getContext(String mac) {
        return getContexts().get(mac);
    }

    public static DeviceContext findByMac(String mac) {
        return getContext(mac);
    }

    public static DeviceContext removeContext(String mac) {
        return getContexts().remove(mac);
    }

    /**
     * Removes only while the current entry equals deviceContext, so a snapshot that has since been
     * replaced does not remove its successor.
     */
    public static boolean removeContextIfMatch(String mac, DeviceContext deviceContext) {
        return getContexts().remove(mac, deviceContext);
    }

    /**
     * Accepts the pre-connect channel only for a device in ADOPTING_PRE_ADOPT; a missing context
     * or any other status returns false with nothing changed. On success the entry becomes
     * ADOPTING_PRE_CONNECT with a 60000 timeout, a fresh lastSeen and the channel bound.
     */
    public static boolean bindAdoptChannel(String mac, ChannelHandlerContext context) {
        DeviceContext oldContext;
        DeviceContext newContext;
        while (true) {
            oldContext = getContext(mac);
            if ((oldContext != null)
                    && Objects.equals(oldContext.getNetStatus(), DeviceStatus.ADOPTING_PRE_ADOPT)) {
                // The changes go on a clone so the stored snapshot is never seen half-updated, and
                // so replace can still compare against it.
                newContext = (DeviceContext) oldContext.clone();
                newContext.setNetStatus(DeviceStatus.ADOPTING_PRE_CONNECT);
                newContext.setTimeout(60000);
                newContext.setLastSeen(System.currentTimeMillis());
                // The pre-connect channel is stored as the adopt context, and the old address is
                // cleared.
                newContext.setAdoptCtx(context);
                newContext.setDiscoveryAddr(null);
                // If another thread swapped the entry after getContext, replace fails and the loop
                // reads the entry and checks its status again.
                if (replaceContext(mac, oldContext, newContext)) {
                    return true;
                }

                // loop to try again if failed
            } else {
                logger.warn("{} status is {}, but should be ADOPTING_PRE_ADOPT while receiving PRE_CONNECT_INFO", mac, (oldContext != null) ? oldContext.getNetStatus() : null);
                return false;
            }
        }
    }

    /**
     * Binds the pre-connect channel of an adopting device, as bindAdoptChannel does.
     */
    public static boolean bindChannel(String mac, ChannelHandlerContext context) {
        return bindAdoptChannel(mac, context);
    }

    /**
     * Stores the key the device sent in its adopt response, as handleAdoptSuccess does.
     */
    public static void bindAdoptKey(String mac, byte[] key, ChannelHandlerContext context) {
        handleAdoptSuccess(mac, key, context);
    }

    /**
     * Unlike bindAdoptChannel, this checks no status: any existing context becomes ADOPT_SUCCESS
     * with the given key, a fresh lastSeen and a 65000 timeout.
     */
    public static void handleAdoptSuccess(String mac, byte[] key, ChannelHandlerContext context) {
        DeviceContext oldContext;
        DeviceContext newContext;
        while (true) {
            oldContext = getContext(mac);
            if (oldContext != null) {
                newContext = (DeviceContext) oldContext.clone();
                newContext.setNetStatus(DeviceStatus.ADOPT_SUCCESS);
                newContext.setLastSeen(System.currentTimeMillis());
                newContext.setKey(key);
                newContext.setTimeout(65000);

                if (replaceContext(mac, oldContext, newContext)) {
                    return;
                }
                // loop to try again if failed
            } else {
                logger.warn("Failed to find context for {} after receive ADOPT_SUCCESS during adoption", mac);
                return;
            }
        }
    }

    public static void handleAdoptFailed(String mac) {
        DeviceContext oldContext;
        DeviceContext newContext;
        while (true) {
            oldContext = getContext(mac);
            if (oldContext != null) {
                if (DeviceStatus.canHandleAdoptFailed(oldContext.getNetStatus())) {
                    // Builds the replacement from the old context with the current time, a 40000
                    // timeout, DISCOVERY status and null for the last two arguments.
                    newContext = DeviceContext.copyWithContexts(oldContext, System.currentTimeMillis(), 40000, DeviceStatus.DISCOVERY, null, null);
                    if (replaceContext(mac, oldContext, newContext)) {
                        // Channels are closed only by the pass whose swap succeeded, so a pass
                        // that lost the race and retries closes nothing.
                        oldContext.closeChannels();
                        return;
                    }
                    // loop to try again if failed
                }
                else {
                    logger.warn("Failed to handle ADOPT_Failed as device {} net status is {}", mac, oldContext.getNetStatus());
                    return;
                }
            } else {
                logger.warn("Failed to find context for {} after receive ADOPT_SUCCESS during adoption", mac);
                return;
            }
        }
    }

    /**
     * Refreshes lastSeen and rebinds the manage channel, but only while the device is CONNECTED; a
     * missing context or any other status returns false and leaves the entry unchanged.
     */
    public static boolean refreshDeviceContext(String mac, ChannelHandlerContext context) {
        DeviceContext oldContext;
        DeviceContext newContext;
        while (true) {
            oldContext = getContext(mac);
            if (oldContext == null) {
                logger.warn("Failed to update device for connected {}, old context is null", mac);
                return false;
            }

            if (Objects.equals(DeviceStatus.CONNECTED, oldContext.getNetStatus())) {
                newContext = (DeviceContext) oldContext.clone();
                newContext.setLastSeen(System.currentTimeMillis());
                newContext.setManageCtx(context);
                if (replaceContext(mac, oldContext, newContext)) {
                    return true;
                }
            }
            else {
                logger.warn("Failed to update lastSeen, status {} is not match {} for {}", DeviceStatus.CONNECTED, oldContext.getNetStatus(), mac);
                return false;
            }
        }
    }

    /**
     * Same as refreshDeviceContext, but also replaces the timeout.
     */
    public static boolean updateConnectedWithTimeout(String mac, ChannelHandlerContext context, int timeout) {
        DeviceContext oldContext;
        DeviceContext newContext;
        while (true) {
            oldContext = getContext(mac);
            if (oldContext == null) {
                logger.warn("Failed to update device for connected {}, old context is null", mac);
                return false;
            }

            if (Objects.equals(DeviceStatus.CONNECTED, oldContext.getNetStatus())) {
                newContext = (DeviceContext) oldContext.clone();
                newContext.setLastSeen(System.currentTimeMillis());
                newContext.setTimeout(timeout);
                newContext.setManageCtx(context);
                if (replaceContext(mac, oldContext, newContext)) {
                    return true;
                }
            }
            else {
                logger.warn("Failed to update lastSeen, status {} is not match {} for {}", DeviceStatus.CONNECTED, oldContext.getNetStatus(), mac);
                return false;
            }
        }
    }

    /**
     * Unlike the CONNECTED-only updates, this applies in any status and fails only when no context
     * exists; a lost race just retries.
     */
    public static boolean updateTimeout(String mac, int timeout) {
        DeviceContext oldContext;
        DeviceContext newContext;
        while (true) {
            oldContext = getContext(mac);
            if (oldContext == null) {
                logger.warn("Failed to update timeout for {}, old context is null", mac);
                return false;
            }

            newContext = (DeviceContext) oldContext.clone();
            newContext.setTimeout(timeout);

            if (replaceContext(mac, oldContext, newContext)) {
                return true;
            }
        }
    }

    /**
     * Called once a set request was written: the value sent with it becomes the context timeout.
     */
    public static boolean updateConfigKey(String mac, Integer timeout) {
        return updateTimeout(mac, timeout);
    }

    /**
     * Sets any status without checking the current one, so it can move a device past the status
     * gates of the adoption methods.
     */
    public static boolean updateStatus(String mac, DeviceStatus status) {
        DeviceContext oldContext;
        DeviceContext newContext;
        while (true) {
            oldContext = getContext(mac);
            if (oldContext == null) {
                logger.warn("Failed to update status for {}, old context is null", mac);
                return false;
            }

            newContext = (DeviceContext) oldContext.clone();
            newContext.setNetStatus(status);

            if (replaceContext(mac, oldContext, newContext)) {
                return true;
            }
        }
    }

    /**
     * Reads one snapshot only, so the status can change right after this returns.
     */
    public static boolean isAdoptedOrConnected(String mac) {
        DeviceContext deviceContext = getContext(mac);
        if (deviceContext == null) {
            return false;
        }

        return (Objects.equals(deviceContext.getNetStatus(), DeviceStatus.ADOPT_SUCCESS)
                || Objects.equals(deviceContext.getNetStatus(), DeviceStatus.CONNECTED));
    }

    public static byte[] getKey(String mac) {
        DeviceContext deviceContext = getContexts().get(mac);
        if (deviceContext != null) {
            return deviceContext.getKey();
        }
        return null;
    }

    /**
     * Returns the manage channel, not the adopt channel; null when no context exists.
     */
    public static ChannelHandlerContext getChannelContext(String mac) {
        DeviceContext deviceContext = getContexts().get(mac);
        if (deviceContext != null) {
            return deviceContext.getManageCtx();
        }
        return null;
    }

    public static ChannelHandlerContext getAdoptContext(String mac) {
        DeviceContext deviceContext = getContexts().get(mac);
        if (deviceContext != null) {
            return deviceContext.getAdoptCtx();
        }
        return null;
    }

    /**
     * Returns the discovery address, which bindAdoptChannel sets to null once the pre-connect
     * channel is bound.
     */
    public static InetSocketAddress getInetAddress(String mac) {
        DeviceContext deviceContext = getContexts().get(mac);
        if (deviceContext != null) {
            return deviceContext.getDiscoveryAddr();
        }
        return null;
    }

    public static boolean isConnected(String mac) {
        DeviceContext deviceContext = getContexts().get(mac);
        return (deviceContext != null && Objects.equals(deviceContext.getNetStatus(), DeviceStatus.CONNECTED));
    }

    /**
     * Unlike the other lookups, this has no null check, so an unknown mac throws
     * NullPointerException.
     */
    public static String getDeviceId(String mac) {
        return getContext(mac).getMac();
    }
}
