/*
 * Tracks outstanding forget requests so that each device's reply reaches the listener for its
 * batch. register maps every device MAC to the batch's forgetId and stores the listener under that
 * id. fire looks up a replying MAC, calls the listener and removes that MAC's binding, and
 * invalidate removes a whole batch. Listeners expire two minutes after being stored, while MAC
 * bindings stay until one of these methods removes them.
 */
package com.jaltatia.omada.device.monitor.manage.message.listenercache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.jaltatia.omada.device.monitor.manage.message.listener.ForgetReqListener;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 管理每次删除请求，等待回调。
 */
public class ForgetListenerCache {
    private static final Logger logger = LoggerFactory.getLogger(ForgetListenerCache.class);

    private ForgetListenerCache() {
    }

    private static final Cache<String, ForgetReqListener> forgetCache = CacheBuilder.newBuilder()
        .expireAfterWrite(2, TimeUnit.MINUTES).build();
    /**
     * 关联deviceMac与forgetId，一个forgetReqListener可能有多个deviceMac
     */
    private static final ConcurrentHashMap<String, String> forgetIds = new ConcurrentHashMap<>();

    /**
     * 加入mac-id绑定关系
     */
    public static void register(String forgetId, ForgetReqListener forgetReqListener, List<String> macs) {
        logger.debug("Add batch listener {} for forgetId {}", forgetReqListener.getClass(), forgetId);

        for (String mac : macs) {
            bindForgetId(mac, forgetId);
        }
        // 同批次的forgetId相同
        forgetCache.put(forgetId, forgetReqListener);
    }

    public static void fire(String deviceMac) {
        if (forgetIds.containsKey(deviceMac)) {
            String forgetId = forgetIds.get(deviceMac);
            ForgetReqListener forgetReqListener = forgetCache.getIfPresent(forgetId);
            if (forgetReqListener != null) {
                // The listener is called with a null first argument and the MAC. The binding is
                // removed even when the listener has already expired.
                forgetReqListener.onResponse(null, deviceMac);
            }
            unbindForgetId(deviceMac);
        }
    }

    public static void invalidate(String forgetId) {
        if (forgetCache.getIfPresent(forgetId) != null) {
            forgetCache.invalidate(forgetId);
        }
        unbindByForgetId(forgetId);
    }

    public static void bindForgetId(String deviceMac, String forgetId) {
        forgetIds.put(deviceMac, forgetId);
    }

    public static void unbindForgetId(String deviceMac) {
        forgetIds.remove(deviceMac);
    }

    public static void unbindByForgetId(String forgetId) {
        // Scans every binding, so the cost grows with the number of MACs still waiting for a
        // reply.
        forgetIds.entrySet().removeIf(entry -> Objects.equals(entry.getValue(), forgetId));
    }

}
