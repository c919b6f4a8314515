/*
 * Callback for the license verification posted by AdoptSuccessHandler.registerLicenseCallback. On
 * success it caches the license as active and marks the device dirty with the stored syncConfig
 * flag. On failure it logs and caches the license as inactive.
 */
package com.jaltatia.omada.device.monitor.adopt.event.handler;

import com.jaltatia.omada.device.event.OperationCallback;
import com.jaltatia.omada.device.monitor.cache.cloudbase.DeviceLicenseCache;
import com.jaltatia.omada.device.monitor.device.DeviceMtrService;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;

class LicenseStatusCallback implements OperationCallback {
    final DeviceDO device;
    final DeviceMtrService mtrService;
    final boolean syncConfig;
    final AdoptSuccessHandler handler;

    LicenseStatusCallback(AdoptSuccessHandler handler, DeviceDO device, DeviceMtrService mtrService, boolean syncConfig) {
        this.handler = handler;
        this.device = device;
        this.mtrService = mtrService;
        this.syncConfig = syncConfig;
    }

    @Override
    public void onSuccess() {
        DeviceLicenseCache.setLicenseActive(device.getMac(), true);
        // Dirty marking happens only once the license has been confirmed active.
        mtrService.markDeviceDirty(device, syncConfig);
    }

    @Override
    public void onFailure() {
        AdoptSuccessHandler.logger.info("site {} of device {} license unActive.", device.getSite(), device.getMac());
        DeviceLicenseCache.setLicenseActive(device.getMac(), false);
    }
}
