/*
 * Turns device log events into connection status changes in DeviceStatusCache. It takes the MAC
 * from the event's second parameter and maps a connect event to true. Disconnect and AP isolation
 * events map to false, and other events are only logged.
 */
package com.jaltatia.omada.cloud.common.device.event;

import com.jaltatia.omada.cloud.common.device.cache.DeviceStatusCache;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.LogEvent;
import com.jaltatia.omada.common.log.LogListener;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 设备连接事件监听器 将更改缓存
 */
@KeepClassNameAndSetter
public class DeviceStatusLogListener implements LogListener {
    private static final Logger log = LoggerFactory.getLogger(DeviceStatusLogListener.class);
    public void onLogEvent(LogEvent event) {
        LogEnum le = event.getLogEnum();
        if(le == null){
            return;
        }
        log.debug("Handle Log Event:{}", event.getLogEnum().name());
        String mac = null;
        try {
            // Index 1 holds the MAC. A null or shorter params array throws; the exception is
            // logged, mac stays null, and the event is dropped.
            mac = event.getParams()[1];
        }catch (Exception e){
            log.warn("Exception occured when getting params of log event.");
        }
        if (StringUtil.isEmpty(mac)) {
            return;
        }
        switch (le) {
            case DEV_CONN:
                DeviceStatusCache.cacheConnectStatus(mac, true);
                break;
            case DEV_DISCONN:
            // AP isolation is recorded as disconnected, the same as a real disconnect.
            case AP_ISOLATE:
                DeviceStatusCache.cacheConnectStatus(mac, false);
                break;
            default:
                log.debug("Invalid log event type {}", event.getLogEnum().name());
        }
    }
}
