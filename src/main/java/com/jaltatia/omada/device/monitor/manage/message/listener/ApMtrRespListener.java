/*
 * Extends the adopt-info listener so that, once a successful reply has been stored, the AP's
 * credential is also refreshed through ApMtrService. The service is looked up from the Spring
 * context in each constructor.
 */
package com.jaltatia.omada.device.monitor.manage.message.listener;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.device.core.DeviceSettingCallback;
import com.jaltatia.omada.device.message.body.BaseConfigRespBody;
import com.jaltatia.omada.device.monitor.device.ApMtrService;

public class ApMtrRespListener extends AdoptInfoRespListener {

    private ApMtrService apMtrService;

    public ApMtrRespListener(String adoptInfoName, String adoptInfoValue){
        super(adoptInfoName, adoptInfoValue);
        this.apMtrService = SpringContextHolder.getBean(ApMtrService.class);
    }

    public ApMtrRespListener(String adoptInfoName, String adoptInfoValue, DeviceSettingCallback callback){
        super(adoptInfoName, adoptInfoValue, callback);
        this.apMtrService = SpringContextHolder.getBean(ApMtrService.class);
    }

    /**
     * Runs the parent's update first. The credential is refreshed only when the parent reports
     * success, so an error reply refreshes nothing.
     */
    @Override
    public boolean onResponse(BaseConfigRespBody body, String mac) {
        if (super.onResponse(body, mac)) {
            apMtrService.refreshApCredential(mac);
            return true;
        }
        return false;
    }
}
