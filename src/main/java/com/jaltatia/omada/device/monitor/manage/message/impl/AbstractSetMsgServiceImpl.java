/*
 * Base for the per-device-type services that queue configuration for devices. Settings are merged
 * into a single pending BaseConfigBody per device mac, kept in SettingBodyCache and tagged with a
 * sequence id from SequenceGenerator. Response listeners are registered in ListenerListCache under
 * that mac and sequence id, so the reply to the body reaches them. SettingCacheSender sends the
 * cached body, and the shown callers change the pending body and listeners only while holding that
 * mac's DeviceWriteLocks lock. Subclasses supply createBody, and the three collaborators are
 * injected through setters before use.
 */
package com.jaltatia.omada.device.monitor.manage.message.impl;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.BaseConfigBody;
import com.jaltatia.omada.device.message.body.BaseConfigRespBody;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.manage.message.DeviceWriteLocks;
import com.jaltatia.omada.device.monitor.manage.message.SetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.listener.AdoptInfoRespListener;
import com.jaltatia.omada.device.monitor.manage.message.listener.RespListener;
import com.jaltatia.omada.device.monitor.manage.message.listenercache.ListenerListCache;
import com.jaltatia.omada.device.monitor.manage.message.listenercache.SequenceGenerator;
import com.jaltatia.omada.device.monitor.manage.message.setting.BaseSettingMergeBO;
import com.jaltatia.omada.device.monitor.manage.message.setting.ConfigMissMatchHandler;
import com.jaltatia.omada.device.monitor.manage.message.setting.ConfigVersionListener;
import com.jaltatia.omada.device.monitor.manage.message.setting.SettingCacheSender;
import com.jaltatia.omada.device.monitor.manage.message.setting.SettingMergeCommandFactory;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingMergeBO;
import com.jaltatia.omada.device.monitor.manage.message.setting.MultiSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.SettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.SettingBodyCache;
import com.jaltatia.omada.device.monitor.manage.message.setting.ValueSupplier;
import com.jaltatia.omada.device.monitor.manage.message.setting.SettingKey;
import com.jaltatia.omada.device.monitor.manage.message.setting.SingleSettingContainer;
import com.jaltatia.omada.domain.entity.omada.site.setting.DeviceAccountSettingDO;
import com.jaltatia.omada.manager.repository.device.VersionRepoService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public abstract class AbstractSetMsgServiceImpl<B extends BaseConfigBody> implements SetMsgService {

    private static final Logger logger = LoggerFactory.getLogger(AbstractSetMsgServiceImpl.class);

    /**
     * Supplies the merge command for each device type and setting key; used only by
     * executeCommand.
     */
    private SettingMergeCommandFactory settingMergeCommandFactory;
    /**
     * Sends a device's cached setting when mergeAndSend is asked to send immediately.
     */
    private SettingCacheSender settingCacheSender;
    /**
     * Source of the current config version per device; a negative value means the lookup failed.
     */
    protected VersionRepoService versionRepoService;

    /**
     * Creates an empty body for a device that has no pending body in the cache.
     */
    protected abstract B createBody();

    /**
     * cancel send message
     */
    @Override
    public boolean cancelPendingSetting(String mac) {
        // Removes the device's pending body and the listeners of its sequence id without notifying
        // them; the result is true even when nothing was pending.
        Lock lock = DeviceWriteLocks.getLock(mac);
        lock.lock();
        try {
            clearListeners(mac);
        } finally {
            lock.unlock();
        }
        return true;
    }

    @Override
    public boolean applyConfig(String macAddress, BaseConfigBody baseTemplateBody) {
        // Only a null template makes this return false; otherwise the template replaces any
        // pending body for the device.
        if (baseTemplateBody == null) {
            logger.error("Invalid sendInitialSetting for {}, missing record", macAddress);
            return false;
        }
        Lock deviceWriteLock = DeviceWriteLocks.getLock(macAddress);
        deviceWriteLock.lock();
        try {
            sendInitialSetting(macAddress, baseTemplateBody);
        } finally {
            deviceWriteLock.unlock();
        }
        return true;
    }

    @Override
    public boolean applyConfigWithAccount(String macAddress, BaseConfigBody baseTemplateBody, DeviceAccountSettingDO deviceAccountSettingDO) {
        if (baseTemplateBody == null) {
            logger.error("Invalid sendInitialSetting for {}, missing record", macAddress);
            return false;
        }
        Lock deviceWriteLock = DeviceWriteLocks.getLock(macAddress);
        deviceWriteLock.lock();
        try {
            sendInitialSetting(macAddress, baseTemplateBody);
            // Not null here, because sendInitialSetting assigns a sequence id when the body has
            // none, so the adopt listener shares the reply of the initial setting.
            Integer sequenceId = baseTemplateBody.getSequenceId();
            ListenerListCache.addListeners(macAddress, sequenceId, Lists.<RespListener>newArrayList(new AdoptInfoRespListener(deviceAccountSettingDO.getUsername(), deviceAccountSettingDO.getPassword())));
        } finally {
            deviceWriteLock.unlock();
        }
        return true;
    }

    protected void sendInitialSetting(String mac, BaseConfigBody body) {
        // Drops the previous pending body and its listeners first, so they cannot be matched to
        // replies for the new body.
        clearListeners(mac);
        int configVersion = versionRepoService.getCurrentVersion(mac);
        // A negative version means the lookup failed; the version returned by initVersion(mac, 0)
        // is stamped instead, so a lookup of -1 leads to whatever initVersion stores.
        if (configVersion < 0) {
            logger.error("Failed to get current version {} for {}", configVersion, mac);
            configVersion = versionRepoService.initVersion(mac, 0);
        }
        body.setConfigVersion(configVersion);
        logger.debug("sendInitialSetting configVersion is {} for {}", configVersion, mac);

        // An existing sequence id is kept, so listeners that the caller registered under it still
        // match the reply.
        if (body.getSequenceId() == null) {
            body.setSequenceId(SequenceGenerator.next(mac));
        }
        // The caller must hold the device's write lock; applyConfig and applyConfigWithAccount do.
        SettingBodyCache.putBody(mac, body);
    }


    /**
     * Returns false for an empty container, a device that cannot be sent to, or a failed merge;
     * otherwise it returns true, or the sender's result when sending now. onSent runs before these
     * checks, so a listener can receive onSent and then onFailed.
     */
    protected boolean mergeAndSend(DeviceTypeEnum deviceType, String mac, SettingContainer container,
                                   boolean createNewVersion, @Nullable RespListener<? extends BaseConfigRespBody> respListener,
                                   boolean sendImmediately) {
        if (container.isEmpty()) {
            logger.info("Setting is empty, no need to send to {}", mac);
            return false;
        }
        if (respListener != null) {
            respListener.onSent(mac);
        }
        // May be null; isSendable treats null as not sendable, so device is non-null past that
        // check.
        RealTimeDevice device = RealTimeDeviceCache.getDevice(mac);

        if (!isSendable(mac, device)) {
            logger.debug("{} {} not sendable", deviceType, mac);
            fetchConfigVersion(mac, createNewVersion);
            notifySettingFailed(mac, respListener);
            return false;
        }

        // When sending now to a device that is not provisioning, the sender is called both before
        // and after the merge, and only the second result is returned; a provisioning device only
        // has its settings merged into the cache.
        if (sendImmediately && !device.isProvisioning()) {
            settingCacheSender.sendSetting(deviceType, mac, sendImmediately);
        }

        if (!mergeSetting(deviceType, mac, container, createNewVersion, respListener, device)) {
            logger.info("Failed to merge {} to cache for device {}", container.describeKeys(), mac);
            notifySettingFailed(mac, respListener);
            return false;
        }

        if (sendImmediately && !device.isProvisioning()) {
            return settingCacheSender.sendSetting(deviceType, mac, sendImmediately);
        }

        return true;
    }

    /**
     * Runs mergeAndSend for each mac with the same container and listener, and ignores the
     * per-device results. The one listener therefore gets onSent, and possibly onFailed, once per
     * device; a null or empty set does nothing.
     */
    protected void mergeAndSendToDevices(DeviceTypeEnum deviceType, Set<String> devices, SettingContainer container,
                                         boolean createNewVersion, @Nullable RespListener<? extends BaseConfigRespBody> respListener,
                                         boolean sendImmediately) {
        if (CollectionUtils.isEmpty(devices)) {
            logger.debug("no devices need to send msg");
            return;
        }
        for (String mac : devices) {
            mergeAndSend(deviceType, mac, container, createNewVersion, respListener, sendImmediately);
        }
    }


    /**
     * Static and takes no lock itself, so callers must hold the device's write lock. The listeners
     * taken for the old sequence id are discarded without being notified.
     */
    static void clearListeners(String mac) {
        BaseConfigBody poeConfigBody = SettingBodyCache.removeBody(mac);
        if (poeConfigBody == null) {
            return;
        }
        Integer sequenceId = poeConfigBody.getSequenceId();
        if (sequenceId != null) {
            ListenerListCache.takeListeners(mac, sequenceId);
        }
    }

    /**
     * Returns 0 when no new version is wanted; otherwise it returns the repository's current
     * version, which may be negative.
     */
    private Integer fetchConfigVersion(String mac, boolean createNewVersion) {
        if (!createNewVersion) {
            return 0;
        }

        return queryConfigVersion(mac);
    }

    private Integer queryConfigVersion(String mac) {
        return versionRepoService.getCurrentVersion(mac);
    }

    /**
     * A device can be sent to only when it is in RealTimeDeviceCache, is connected or
     * heartbeat-missed, and reports management compatibility.
     */
    private boolean isSendable(String mac, RealTimeDevice device) {
        if (device == null || !device.isConnectedOrHeartbeatMissed()) {
            logger.debug("device {} is not in manage status, stop sending setting", mac);
            return false;
        }

        if (!device.manageCompatible()) {
            logger.info("device {} is not compatible {}, stop sending setting", mac, device.getCompatibleType());
            return false;
        }
        return true;
    }

    /**
     * Under the write lock, loads or creates the pending body, ensures it has a sequence id,
     * merges the container and, when needed, schedules a version increment. It then registers the
     * listeners and caches the body. It returns false when the merge or the version lookup fails
     * or an exception is thrown.
     */
    private boolean mergeSetting(final DeviceTypeEnum deviceType, String mac, SettingContainer container, boolean createNewVersion,
                                 @Nullable RespListener<? extends BaseConfigRespBody> respListener, RealTimeDevice device) {
        // Capacity 2 covers the caller's listener plus an optional ConfigVersionListener.
        List<RespListener> ls = new ArrayList<>(2);
        if (respListener != null) {
            ls.add(respListener);
        }

        Lock lock = DeviceWriteLocks.getLock(mac);
        lock.lock();
        try {
            BaseConfigBody body = SettingBodyCache.getBody(mac);
            if (body == null) {
                body = createBody();
            }
            // A cached body keeps its sequence id, so the listeners of several merges into the
            // same pending body all share one reply.
            if (body.getSequenceId() == null) {
                body.setSequenceId(SequenceGenerator.next(mac));
            }

            // On failure it returns before any listener is registered or the body is put back into
            // the cache.
            if (!mergeContent(container, buildMergeBO(mac, deviceType, device), body)) {
                return false;
            }

            // The increment and its ConfigVersionListener are added only when createNewVersion is
            // set and the body has no version info yet; with a current version of 7, the body gets
            // an increment of 1 and a listener built with 7.
            if (!body.existsConfigVersionInfo()) {
                if (createNewVersion) {
                    int curVersion = queryConfigVersion(mac);
                    // A negative version marks the device as mismatched, and this merge is
                    // dropped.
                    if (curVersion < 0) {
                        logger.warn("Failed to find config version for {}, ignore this set msg", mac);
                        ConfigMissMatchHandler.markMismatch(mac);
                        return false;
                    }
                    body.setConfigVersionInc(1);
                    ls.add(new ConfigVersionListener(curVersion));
                }
            }

            ListenerListCache.addListeners(mac, body.getSequenceId(), ls);

            SettingBodyCache.putBody(mac, body);
        } catch (Exception e) {
            logger.error("Failed to merge setting for device {}", mac);
            logger.error(e.getMessage(), e);
            rollbackSetting(mac);
            return false;
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * AP devices must be RealTimeAp instances, because of the cast, and their merge object records
     * 5G support; every other type gets a plain BaseSettingMergeBO.
     */
    private BaseSettingMergeBO buildMergeBO(String mac, DeviceTypeEnum deviceTypeEnum, RealTimeDevice device) {
        switch (deviceTypeEnum) {
            case AP:
                return new EapSettingMergeBO(mac, ((RealTimeAp) device).support5g());
            default:
                return new BaseSettingMergeBO(mac, deviceTypeEnum);
        }
    }

    /**
     * A single container returns the result of its one command. A multi container runs every entry
     * and succeeds if at least one succeeds, so 3 keys with 1 success return true with a partial
     * merge. Any other container type returns false.
     */
    private boolean mergeContent(SettingContainer container, BaseSettingMergeBO mergeBO, BaseConfigBody body) {
        boolean isSuccess;

        if (container instanceof SingleSettingContainer) {
            SingleSettingContainer singleSettingContainer = (SingleSettingContainer) container;
            return executeCommand(singleSettingContainer.getKey(), singleSettingContainer.getContent(), mergeBO, body);
        }

        if (container instanceof MultiSettingContainer) {
            // An unchecked cast; the entries are treated as SettingKey to ValueSupplier pairs.
            MultiSettingContainer<SettingKey> multiSettingContainer = (MultiSettingContainer<SettingKey>) container;
            isSuccess = false;
            for (Map.Entry<SettingKey, ValueSupplier<?>> entry : multiSettingContainer.getSettings().entrySet()) {
                if (executeCommand(entry.getKey(), entry.getValue(), mergeBO, body)) {
                    isSuccess = true;
                }
            }
            if (!isSuccess) {
                logger.info("Failed to merge {} for {}", multiSettingContainer.describeKeys(), mergeBO.getDeviceMac());
            }
            return isSuccess;
        }

        logger.warn("Unsupport setting content {}", container.describeKeys());

        return false;
    }

    /**
     * The value supplier is evaluated here, while mergeSetting holds the device's write lock; an
     * exception from it is caught there and rolls the setting back.
     */
    private boolean executeCommand(SettingKey settingName, ValueSupplier<?> valueSupplier, BaseSettingMergeBO mergeBO, BaseConfigBody body) {
        boolean isSuccess = settingMergeCommandFactory.getCommand(mergeBO.getDeviceType(), settingName)
                .handle(settingName, valueSupplier.getValue(), mergeBO, body);
        if (!isSuccess) {
            logger.info("Execute setting command for {} with {} {} return false", settingName, mergeBO.getDeviceType(), mergeBO.getDeviceMac());
            return false;
        }
        logger.debug("Execute setting command for {} with {} {} return success", settingName, mergeBO.getDeviceType(), mergeBO.getDeviceMac());
        return true;
    }

    /**
     * Only a non-null listener is told of the failure.
     */
    private void notifySettingFailed(String mac, @Nullable RespListener<? extends BaseConfigRespBody> respListener) {
        if (respListener != null) {
            respListener.onFailed(mac);
        }
    }


    /**
     * Removes the whole pending body and marks a config mismatch so the device is handled as out
     * of sync.
     */
    private void rollbackSetting(String mac) {
        SettingBodyCache.removeBody(mac);
        ConfigMissMatchHandler.markMismatch(mac);
    }


    /**
     * The three collaborators are null until their setters run, and mergeAndSend, mergeSetting and
     * sendInitialSetting dereference them.
     */
    public void setSettingMergeCommandFactory(SettingMergeCommandFactory settingMergeCommandFactory) {
        this.settingMergeCommandFactory = settingMergeCommandFactory;
    }

    public void setSettingCacheSender(SettingCacheSender settingCacheSender) {
        this.settingCacheSender = settingCacheSender;
    }

    public void setVersionRepoService(VersionRepoService versionRepoService) {
        this.versionRepoService = versionRepoService;
    }
}
