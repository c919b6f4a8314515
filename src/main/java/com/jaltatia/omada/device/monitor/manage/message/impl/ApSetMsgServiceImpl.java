/*
 * Sends EAP settings to access points. Each public entry wraps a single value, a whole list or a
 * multi-setting container into a SettingContainer and hands it, tagged DeviceTypeEnum.AP, to the
 * inherited mergeAndSend for one device or to mergeAndSendToDevices for a set of devices. Methods
 * that take a siteId first turn the site into its AP MACs through apRepository, and they skip
 * sending when the container or that MAC set is empty. The overloads differ mainly in the flags
 * they pass: the plain forms use merge=true and isAsync=false, while the Async and AndWait forms
 * use merge=false and isAsync=true. applyConfigWithAccount sends an initial setting and registers
 * a response listener, both under the per-device write lock.
 */
package com.jaltatia.omada.device.monitor.manage.message.impl;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.CommonCloneable;
import com.jaltatia.omada.device.message.body.BaseConfigBody;
import com.jaltatia.omada.device.message.body.BaseConfigRespBody;
import com.jaltatia.omada.device.message.body.eap.EapConfigBody;
import com.jaltatia.omada.device.message.body.eap.EapConfigRespBody;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.DeviceWriteLocks;
import com.jaltatia.omada.device.monitor.manage.message.listenercache.ListenerListCache;
import com.jaltatia.omada.device.monitor.manage.message.listener.ApMtrRespListener;
import com.jaltatia.omada.device.monitor.manage.message.listener.RespListener;
import com.jaltatia.omada.device.monitor.manage.message.listener.SingleDeviceRespListener;
import com.jaltatia.omada.device.monitor.manage.message.setting.CloneableListSetting;
import com.jaltatia.omada.device.monitor.manage.message.setting.CloneableSetting;
import com.jaltatia.omada.device.monitor.manage.message.setting.MultiSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.SettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.SingleSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.domain.entity.omada.site.setting.DeviceAccountSettingDO;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;

import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import javax.annotation.Nullable;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

@KeepClassNameAndSetter
public class ApSetMsgServiceImpl extends AbstractSetMsgServiceImpl implements ApSetMsgService {

    private static final Logger logger = LoggerFactory.getLogger(ApSetMsgServiceImpl.class);

    /**
     * Injected lazily, and read only on the site-level path, where it turns a site id into the set
     * of AP MACs.
     */
    @Autowired
    @Lazy
    private ApRepository apRepository;

    /**
     * General single-device send: the value is wrapped in a CloneableSetting keyed by type and
     * passed with DeviceTypeEnum.AP to mergeAndSend. The other single-device overloads are thin
     * wrappers that fix merge and isAsync.
     */
    @Override
    public <T extends CommonCloneable> boolean sendCloneableToDevice(EapSettingType type, T value, String deviceId,
                                                                boolean merge, @Nullable RespListener<? extends BaseConfigRespBody> respListener, boolean isAsync) {
        CloneableSetting<T>  t = new CloneableSetting<>(value);
        SingleSettingContainer<EapSettingType, CloneableSetting<T>> container = new SingleSettingContainer<>(type, t);
        return this.mergeAndSend(DeviceTypeEnum.AP, deviceId, container, merge, respListener, isAsync);
    }

    @Override
    public <T extends CommonCloneable> boolean sendCloneable(EapSettingType type, T value, String deviceId,
                                                        @Nullable RespListener<? extends BaseConfigRespBody> respListener) {
        return sendCloneableToDevice(type, value, deviceId, true, respListener, false);
    }

    /**
     * The whole list becomes one CloneableListSetting under settingType, so it travels as one
     * setting entry rather than one entry per element.
     */
    @Override
    public <E extends CommonCloneable> boolean sendCloneableList(EapSettingType settingType, List<E> list, String mac,
                                                                 @Nullable RespListener<? extends BaseConfigRespBody> listRespListener) {
        CloneableListSetting<E> setting = new CloneableListSetting<>(list);
        SingleSettingContainer<EapSettingType, CloneableListSetting<E>> container = new SingleSettingContainer<>(settingType, setting);
        return this.mergeAndSend(DeviceTypeEnum.AP, mac, container, true, listRespListener, false);
    }

    @Override
    public boolean sendSettingToDevice(MultiSettingContainer<EapSettingType> multiSettingContainer, String deviceId,
                                       @Nullable RespListener<? extends BaseConfigRespBody> listener) {
        return this.mergeAndSend(DeviceTypeEnum.AP, deviceId, multiSettingContainer, true, listener, false);
    }

    @Override
    public <T extends CommonCloneable> EapConfigRespBody sendCloneableAndWait(EapSettingType type, T value, String deviceId,
                                                                         long timeoutMs) {
        // A non-positive timeout is rejected before anything is sent or any listener is created.
        // For example, timeoutMs 0 logs a warning and returns null.
        if (timeoutMs <= 0) {
            logger.warn("Invalid timeoutMS {}", timeoutMs);
            return null;
        }

        // The listener is created here and passed down with the send so that the device's response
        // can reach it. merge=false and isAsync=true match the flags sendCloneableAsync uses.
        SingleDeviceRespListener<EapConfigRespBody> listener = new SingleDeviceRespListener<>();
        boolean isSent = sendCloneableToDevice(type, value, deviceId, false, listener, true);
        // If the send is not accepted, the method returns null without waiting, so null covers
        // both the bad-timeout case and the failed-send case.
        if (!isSent) {
            logger.warn("Failed to handle send {} to {}", type, deviceId);
            return null;
        }

        // Blocks the calling thread in awaitResponse with the caller's timeout, and returns
        // whatever EapConfigRespBody that call yields.
        return listener.awaitResponse(timeoutMs);
    }

    @Override
    public <T extends CommonCloneable> boolean sendCloneableAsync(EapSettingType type, T value, String deviceId,
                                                             @Nullable RespListener<? extends BaseConfigRespBody> listener) {
        return sendCloneableToDevice(type, value, deviceId, false, listener, true);
    }

    /**
     * Multi-device variant. The sites set is passed unchanged to mergeAndSendToDevices, in the
     * same position where sendSettingToSite passes AP MACs.
     */
    @Override
    public <V extends CommonCloneable> void sendCloneableToSites(EapSettingType type, V value, boolean merge,
                                                            @Nullable RespListener<? extends BaseConfigRespBody> listener, boolean isAsync, Set<String> sites) {
        CloneableSetting<V> t = new CloneableSetting<>(value);
        SingleSettingContainer<EapSettingType, CloneableSetting<V>> container = new SingleSettingContainer<>(type, t);
        this.mergeAndSendToDevices(DeviceTypeEnum.AP, sites, container, merge, listener, isAsync);
    }

    @Override
    public <V extends CommonCloneable> void sendCloneableToSiteSet(EapSettingType type, V value,
                                                                   @Nullable RespListener<? extends BaseConfigRespBody> listener, Set<String> deviceIds) {
        sendCloneableToSites(type, value, true, listener, false, deviceIds);
    }

    @Override
    public void sendSettingToSiteSet(MultiSettingContainer<EapSettingType> container,
                                     @Nullable RespListener<? extends BaseConfigRespBody> listener, Set<String> deviceIds) {
        this.mergeAndSendToDevices(DeviceTypeEnum.AP, deviceIds, container, true, listener, false);
    }

    @Override
    public <E extends CommonCloneable> void sendCloneableListToSiteSet(EapSettingType settingType, List<E> list,
                                                                       @Nullable RespListener<? extends BaseConfigRespBody> listener, Set<String> deviceIds) {
        CloneableListSetting<E> setting = new CloneableListSetting<>(list);
        SingleSettingContainer<EapSettingType, CloneableListSetting<E>> container = new SingleSettingContainer<>(settingType, setting);
        this.mergeAndSendToDevices(DeviceTypeEnum.AP, deviceIds, container, true, listener, false);
    }

    /**
     * Every method that takes a siteId funnels through here, so the empty checks below apply to
     * all of them.
     */
    public void sendSettingToSite(String siteId, SettingContainer container, boolean merge,
                                  @Nullable RespListener<? extends BaseConfigRespBody> listener, boolean isAsync) {
        // Checked before the repository lookup, so an empty container costs no query.
        if (container.isEmpty()) {
            logger.info("Setting is empty, no need to send to aps of site {}", siteId);
            return;
        }

        Set<String> allApIdSet = apRepository.listMacsBySite(siteId);
        // A site with no APs (a null or empty set) returns silently, and the listener is never
        // called on this path.
        if (CollectionUtils.isEmpty(allApIdSet)) {
            return;
        }

        this.mergeAndSendToDevices(DeviceTypeEnum.AP, allApIdSet, container, merge, listener, isAsync);
    }

    private <V extends CommonCloneable> void sendCloneableToSiteAps(String siteId, EapSettingType type, V value, boolean merge,
                                                               @Nullable RespListener<? extends BaseConfigRespBody> listener, boolean isAsync) {
        CloneableSetting<V> t = new CloneableSetting<>(value);
        SingleSettingContainer<EapSettingType, CloneableSetting<V>> container = new SingleSettingContainer<>(type, t);
        sendSettingToSite(siteId, container, merge, listener, isAsync);
    }

    @Override
    public <V extends CommonCloneable> void sendCloneableToSiteWithCallback(String siteId, EapSettingType type, V value,
                                                                            @Nullable RespListener<? extends BaseConfigRespBody> listener) {
        sendCloneableToSiteAps(siteId, type, value, true, listener, false);
    }

    /**
     * Passes a null listener, so no response callback is supplied for this send.
     */
    @Override
    public <V extends CommonCloneable> void sendCloneableToSite(String siteId, EapSettingType type, V value) {
        sendCloneableToSiteWithCallback(siteId, type, value, null);
    }

    @Override
    public void sendSettingToSiteWithCallback(String siteId, MultiSettingContainer<EapSettingType> multiSettingContainer,
                                              @Nullable RespListener<? extends BaseConfigRespBody> listener) {
        sendSettingToSite(siteId, multiSettingContainer, true, listener, false);
    }

    @Override
    public <E extends CommonCloneable> void sendCloneableListToSite(String siteId, EapSettingType settingType,
                                                                    List<E> list, @Nullable RespListener<? extends BaseConfigRespBody> listener) {
        CloneableListSetting<E> setting = new CloneableListSetting<>(list);
        SingleSettingContainer<EapSettingType, CloneableListSetting<E>> container = new SingleSettingContainer<>(settingType, setting);
        sendSettingToSite(siteId, container, true, listener, false);
    }

    @Override
    public <T extends CommonCloneable> void sendCloneableAsyncToSite(String siteId, EapSettingType type, T value,
                                                                     @Nullable RespListener<? extends BaseConfigRespBody> listener) {
        sendCloneableToSiteAps(siteId, type, value, false, listener, true);
    }

    /**
     * Async list form: merge=false and isAsync=true, with the whole list carried as one setting.
     */
    @Override
    public <T extends CommonCloneable> void sendCloneableListAsyncToSite(String siteId, EapSettingType type, List<T> list,
                                                                         @Nullable RespListener<? extends BaseConfigRespBody> totalRespListener) {
        CloneableListSetting<T> setting = new CloneableListSetting<>(list);
        SingleSettingContainer<EapSettingType, CloneableListSetting<T>> container = new SingleSettingContainer<>(type, setting);
        sendSettingToSite(siteId, container, false, totalRespListener, true);
    }

    /**
     * Supplies the AP-specific body type. The indirection through createEapConfigBody lets a
     * subclass return its own EapConfigBody.
     */
    @Override
    protected BaseConfigBody createBody() {
        return createEapConfigBody();
    }

    protected EapConfigBody createEapConfigBody() {
        return new EapConfigBody();
    }

    @Override
    public boolean applyConfigWithAccount(String mac, BaseConfigBody body, DeviceAccountSettingDO deviceAccount) {
        // A null body returns false before the lock is taken, so nothing is sent or registered.
        if (body == null) {
            logger.error("Invalid sendInitialSetting for {}, missing record", mac);
            return false;
        }

        // The per-MAC lock is held across both the send and the listener registration. Code that
        // takes the same lock, such as ClearSettingCacheStrategy.clearSettingCache, therefore
        // cannot run between the two steps.
        Lock lock = DeviceWriteLocks.getOrCreateLock(mac);
        lock.lock();
        try {
            sendInitialSetting(mac, body);
            // The listener is keyed by the MAC and by the body's sequence id, which is read after
            // sendInitialSetting has run. It carries the account's username and password.
            ListenerListCache.addListeners(mac, body.getSequenceId(),
                    Lists.<RespListener>newArrayList(new ApMtrRespListener(deviceAccount.getUsername(), deviceAccount.getPassword())));
        } finally {
            lock.unlock();
        }
        // Returns true whenever the body is non-null and no exception escapes. The outcome of
        // sendInitialSetting is not reflected in the result.
        return true;
    }
}
