/*
 * Static-only class that keeps no copy of the id.
 */
package com.jaltatia.omada.manager.identity;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.manager.repository.global.setting.CloudDeviceInfoRepoService;

/**
 * Gives the controller's device id, under which the controller registers itself as a gateway
 * with outside services such as Facebook Wi-Fi.
 */
public class GatewayIdProvider {

    private GatewayIdProvider() {
    }

    /**
     * The device id kept by the cloud device info store; null when it is not known yet.
     */
    public static String getId() {
        // Looks the bean up on every call, so it works only once the Spring context is ready, and
        // each call reads the store's current value.
        return SpringContextHolder.getBean(CloudDeviceInfoRepoService.class).getDeviceId();
    }
}
