/*
 * Runs the three local bind steps in a fixed order through static calls and keeps no state of its
 * own.
 */
package com.jaltatia.omada.common.util.cloud;

import com.jaltatia.eap.cloudsdk.client.ReconnectionEvent;
import com.jaltatia.omada.cloud.platform.CloudClientManager;
import com.jaltatia.omada.cloud.platform.CloudHttpClientManager;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.manager.repository.global.setting.CloudDeviceInfoRepoService;

/**
 * Local side of a software controller's bind, the same steps bindSoftwareDevice takes once the
 * cloud reports success: the device id is no longer raw, the API client leaves the validate host
 * and the cloud client is told the device is bound.
 */
public class CloudBindUtils {

    private CloudBindUtils() {
    }

    public static void prepareBind() {
        // The repository service is fetched by bean name from SpringContextHolder because this
        // class has no injected fields.
        CloudDeviceInfoRepoService cloudDeviceInfoRepoService =
            (CloudDeviceInfoRepoService) SpringContextHolder.getBean("cloudDeviceInfoRepoService");
        cloudDeviceInfoRepoService.clearRawDeviceId();
        CloudHttpClientManager.getInstance().restoreValidateHost();
        // The cloud client is notified last, after the stored raw device id has been cleared and
        // the validate host restored.
        CloudClientManager.getInstance().notifyEvent(ReconnectionEvent.DEVICE_BINDED);
    }
}
