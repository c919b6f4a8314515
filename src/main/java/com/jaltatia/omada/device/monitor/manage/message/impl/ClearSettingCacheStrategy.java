/*
 * Removes the response listeners held for devices, one MAC at a time, each under that MAC's lock
 * from DeviceWriteLocks. The removal therefore never runs between the locked send and register
 * steps of other code that takes the same lock.
 */
package com.jaltatia.omada.device.monitor.manage.message.impl;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.manage.message.DeviceWriteLocks;
import com.jaltatia.omada.manager.repository.device.VersionRepoService;

import java.util.List;
import java.util.concurrent.locks.Lock;

import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class ClearSettingCacheStrategy {

    private VersionRepoService versionRepoService;

    /**
     * Taking the lock first means a concurrent locked send either finishes registering its
     * listener before the clear or waits until the clear is done.
     */
    public void clearSettingCache(String mac) {
        Lock lock = DeviceWriteLocks.getOrCreateLock(mac);
        lock.lock();
        try {
            AbstractSetMsgServiceImpl.clearListeners(mac);
        } finally {
            lock.unlock();
        }
    }

    public void clearSettingCacheBatch(List<String> macList) {
        // A null or empty list is a no-op. Otherwise each MAC is locked and cleared separately,
        // not as one atomic batch.
        if (CollectionUtils.isEmpty(macList)) {
            return;
        }

        for (String mac : macList) {
            this.clearSettingCache(mac);
        }
    }

    public void setVersionRepoService(VersionRepoService versionRepoService) {
        this.versionRepoService = versionRepoService;
    }
}
