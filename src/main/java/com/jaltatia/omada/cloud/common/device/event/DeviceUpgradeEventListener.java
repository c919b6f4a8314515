/*
 * Records the outcome of device firmware upgrades reported on the event bus. For a MAC with an
 * upgrade info entry in ModelStatusStore, it stores the result in that site's roll-up result map.
 * It then removes the MAC's upgrade info entry.
 */
package com.jaltatia.omada.cloud.common.device.event;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.cloud.common.device.cache.ModelStatusStore;
import com.jaltatia.omada.common.constant.UpgradeState;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventHandler;
import com.jaltatia.omada.manager.event.EventTypes;
import com.jaltatia.omada.manager.event.data.DeviceUpgradeEvent;

import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 处理升级成功、失败事件
 */
@KeepClassNameAndSetter
public class DeviceUpgradeEventListener implements EventHandler<DeviceUpgradeEvent> {
    private static final Logger log = LoggerFactory.getLogger(DeviceUpgradeEventListener.class);

    private EventBusService eventBusService;

    /**
     * 注册事件
     */
    public void register(){
        // Requires setEventBusService to have run first, or this throws a NullPointerException.
        eventBusService.register(EventTypes.DEVICE_UPGRADE, this);
    }

    @Override
    @Subscribe
    public void handle(DeviceUpgradeEvent event) {
        String siteKey = event.getSiteKey();
        // Events without a site key, MAC or result are ignored without logging.
        if(StringUtil.isEmpty(siteKey)){
            return;
        }
        String mac = event.getMac();
        UpgradeState upgradeResult = event.getUpgradeResult();
        if(StringUtil.isEmpty(mac) || upgradeResult == null){
            return;
        }
        log.debug("Handle device upgrade success event for online upgrading. {}", mac);
        // This check reads the upgrade info entry that is removed below, so the result must be
        // recorded first; swapping the two steps would never store a result.
        if(ModelStatusStore.isInQueue(mac)){
            ConcurrentHashMap<String, UpgradeState> rollUpResult = ModelStatusStore.rollUpResultMap.get(siteKey);
            // A new map is created when the site has none or an empty one, then put back so it
            // becomes visible. For example, a first result R for MAC M on site S gives {S: {M:
            // R}}, and a later result for M replaces R.
            if(CollectionUtils.isEmpty(rollUpResult)){
                rollUpResult = new ConcurrentHashMap<>();
            }
            rollUpResult.put(mac, upgradeResult);
            ModelStatusStore.rollUpResultMap.put(siteKey, rollUpResult);
        }
        if(ModelStatusStore.getDeviceUpgradeInfo(mac) != null) {
            ModelStatusStore.removeDeviceUpgradeInfo(mac);
        }
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }
}
