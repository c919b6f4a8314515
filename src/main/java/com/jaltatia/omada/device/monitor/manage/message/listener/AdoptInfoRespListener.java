/*
 * Reacts to the device's answer to a setting change of one named value. On success (errcode 0) it
 * stores the name and value as the device's adopt info and clears the pending adopt info. On a
 * failed send or an error reply it only clears the pending value. Both paths hold the per-MAC
 * device lock across the read, update and save of the device record, and they call the optional
 * callback while the lock is still held. The repository is fetched from the Spring context in each
 * constructor, so instances are created with new rather than injected.
 */
package com.jaltatia.omada.device.monitor.manage.message.listener;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.device.core.DeviceSettingCallback;
import com.jaltatia.omada.device.message.body.BaseConfigRespBody;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.AdoptInfoDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;

import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdoptInfoRespListener<T extends BaseConfigRespBody> implements RespListener<T> {

    private static final Logger logger = LoggerFactory.getLogger(AdoptInfoRespListener.class);

    private DeviceRepository deviceRepository;

    private String adoptInfoName;
    private String adoptInfoValue;
    private DeviceSettingCallback callback;

    public AdoptInfoRespListener(String adoptInfoName, String adoptInfoValue){
        this.adoptInfoName = adoptInfoName;
        this.adoptInfoValue = adoptInfoValue;
        this.deviceRepository = SpringContextHolder.getBean(DeviceRepository.class);
    }

    public AdoptInfoRespListener(String adoptInfoName, String adoptInfoValue, DeviceSettingCallback callback){
        this.adoptInfoName = adoptInfoName;
        this.adoptInfoValue = adoptInfoValue;
        this.callback = callback;
        this.deviceRepository = SpringContextHolder.getBean(DeviceRepository.class);
    }

    /**
     * Nothing is recorded when the message goes out. Only the outcome changes the stored device.
     */
    @Override
    public void onSent(String mac) {

    }

    @Override
    public void onFailed(String mac) {
        // A send failure is treated like an error reply: the pending value is dropped and
        // onFailure is called.
        clearPendingAdoptInfo(mac);
    }

    @Override
    public boolean onResponse(T body, String mac) {
        if (body.getErrcode() == 0) {
            logger.debug("Set success. Refreshing pendingAdoptInfo of [{}].", mac);
            // The per-MAC lock keeps this find, modify and save sequence from interleaving with
            // other writers of the same device record.
            Lock lock = DeviceLockManager.getLock(mac);
            lock.lock();
            try {
                DeviceDO ddo = deviceRepository.findByMac(mac);
                ddo.setAdoptInfo(new AdoptInfoDO(adoptInfoName, adoptInfoValue));
                ddo.setPendingAdoptInfo(null);
                deviceRepository.save(ddo);

                if (callback != null) {
                    callback.onSuccess(mac, null);
                }
            } finally {
                lock.unlock();
            }
            // Returning true only on success lets subclasses run extra work after a successful
            // update, as ApMtrRespListener does.
            return true;
        } else {
            logger.debug("Set failed. No need to set pendingAdoptInfo to device [{}].", mac);
            clearPendingAdoptInfo(mac);
        }
        return false;
    }

    /**
     * Shared failure path. It clears the pending adopt info and calls callback.onFailure, both
     * under the device lock.
     */
    private void clearPendingAdoptInfo(String mac) {
        Lock lock = DeviceLockManager.getLock(mac);
        lock.lock();
        try {
            DeviceDO ddo = deviceRepository.findByMac(mac);
            ddo.setPendingAdoptInfo(null);
            deviceRepository.save(ddo);

            if (callback != null) {
                callback.onFailure(mac, null);
            }
        } finally {
            lock.unlock();
        }
    }
}
