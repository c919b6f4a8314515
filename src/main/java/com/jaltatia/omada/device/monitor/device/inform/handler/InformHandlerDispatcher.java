/*
 * Routes each inform for one device through a fixed sequence. Under the per-MAC device lock,
 * dispatch checks the cached device and its license status, moves the device to connected-and-idle
 * and stamps its last-seen time. The first inform after adoption goes only to the subclass hook
 * onFirstInform, followed by a setting push. Any other inform from a manage-compatible device is
 * released from the lock and then run through the sync handlers, a setting push and the async
 * handlers, in that order. addHandler builds both handler lists, and the two setters must be
 * called before dispatch uses the sender or the event bus.
 */
package com.jaltatia.omada.device.monitor.device.inform.handler;

import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.device.message.body.BaseInformBody;
import com.jaltatia.omada.device.monitor.cache.cloudbase.LicenseStatus;
import com.jaltatia.omada.device.monitor.cache.cloudbase.DeviceLicenseCache;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.manage.message.setting.SettingCacheSender;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventChannel;
import com.jaltatia.omada.manager.event.device.SelectionState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.Lock;

import lombok.extern.slf4j.Slf4j;
import org.springframework.lang.Nullable;

@Slf4j
public abstract class InformHandlerDispatcher<T extends BaseInformBody> {

    private SettingCacheSender settingCacheSender;

    /**
     * Null until the first sync registration; addHandler replaces the whole list with a sorted
     * copy instead of changing it in place.
     */
    private List<PrioritizedInformHandler<T>> syncHandlers;

    private List<PrioritizedInformHandler<T>> asyncHandlers;

    private EventBusService eventBusService;

    /**
     * 添加inform处理器
     * @param sync 是否同步（同步处理器先于异步处理器执行）
     * @param priority 优先级（队列内的排序，越高越靠前），为null时保持处理器原有优先级
     * @param handler 处理器
     */
    public void addHandler(boolean sync, @Nullable HandlerPriority priority, PrioritizedInformHandler<T> handler) {
        // With a null priority the handler keeps its own value, which defaults to LOW.
        if (priority != null) {
            handler.setPriority(priority);
        }

        // The sync argument alone picks the list; the handler's own sync field is not read here.
        if (sync) {
            syncHandlers = insertSorted(handler, syncHandlers);
        } else {
            asyncHandlers = insertSorted(handler, asyncHandlers);
        }
    }

    /**
     * 分发事件到处理器
     * @return 设备不存在或license未检查、未激活时返回false，否则返回true
     */
    public boolean dispatch(String ctrlId, String site, String devMac, T msgBody, long pubTimestamp) {
        // Held only for the cache checks and status changes below and released in finally before
        // any handler runs; EapCommonInformHandler takes the same per-MAC lock itself.
        Lock lock = DeviceLockManager.getLock(devMac);
        lock.lock();
        // Declared outside the try so that the setting push after the unlock can still use the
        // device type.
        DeviceTypeEnum type;
        try {
            RealTimeDevice device = RealTimeDeviceCache.getDevice(devMac);

            if (null == device) {
                log.warn("Failed to handle inform event, {} not exist", devMac);
                return false;
            }

            type = device.getType();

            boolean firstInformFlag = false;
            // PROVISIONING (set on adopt success) marks the first inform since connect. It must be read before the status
            // reset below overwrites it.
            if (DeviceStatusEnum.PROVISIONING.equals(device.getStatus())) {
                firstInformFlag = true;
            }

            LicenseStatus licenseStatus = DeviceLicenseCache.getLicenseStatus(devMac);
            // An unchecked license drops the inform without kicking the device; only UNACTIVE
            // below also posts a kick.
            if (Objects.equals(LicenseStatus.UNCHECKED, licenseStatus)) {
                log.info("{} license status is unChecked, ignore info.", devMac);
                return false;
            }

            if (Objects.equals(LicenseStatus.UNACTIVE, licenseStatus)) {
                log.info("{} license status is unActive, ignore info and kick offline.", devMac);
                // The first-inform flag travels with the kick event, so receivers can tell a
                // freshly adopted device from one already running.
                SelectionState kick = new SelectionState(Collections.singleton(device.getMac()), site, firstInformFlag);
                eventBusService.post(EventChannel.KICK_OFFLINE, kick);
                return false;
            }

            // UPGRADING is left alone, so an inform during an upgrade does not overwrite it.
            // PROVISIONING, the first inform's mark read above, ends here: the device becomes
            // connected and idle before the first inform's setting push.
            if (!device.isConnectedAndIdle()
                    && !DeviceStatusEnum.UPGRADING.equals(device.getStatus())) {
                log.debug("{} old status is {}", devMac, device.getStatus());
                device.setConnectedAndIdleStatus();
                log.debug("{} status change to {}", devMac, device.getStatus());
                DeviceWoStompPublisher.updateDeviceStatus(devMac, device.getType(), device.getStatus(), device.getSite());
            }
            // Stamped before the first-inform branch, so onFirstInform can copy this last-seen
            // time into the stored record.
            device.setLastSeen(System.currentTimeMillis());
            // On the first inform no handler runs for this message, and the result of
            // onFirstInform is ignored: the settings are pushed and true is returned even when the
            // hook returns false.
            if (firstInformFlag) {
                log.debug("{} firstInform", devMac);
                onFirstInform(devMac, msgBody, device);
                settingCacheSender.sendSetting(type, devMac, false);
                return true;
            }

            // A device that is not manage-compatible still gets its status and last-seen updates
            // above, but no handler runs and no setting is pushed.
            if (!device.manageCompatible()) {
                log.debug("{} no manage compatible {}, stop handle inform", devMac, device.getCompatibleType());
                return true;
            }
        } finally {
            lock.unlock();
        }

        // Handlers run in ascending priority value; a false result is only logged, and the
        // remaining handlers still run.
        for (PrioritizedInformHandler<T> handler : syncHandlers) {
            if (!handler.handle(ctrlId, site, devMac, msgBody, pubTimestamp)) {
                log.warn("{} return false for {} inform msg", handler, devMac);
            }
        }

        // Sent after the sync handlers, so their cache updates are in place before the push and
        // before the async handlers start.
        settingCacheSender.sendSetting(type, devMac, false);

        for (PrioritizedInformHandler<T> handler : asyncHandlers) {
            if (!handler.handle(ctrlId, site, devMac, msgBody, pubTimestamp)) {
                log.warn("{} return false for {} inform msg", handler, devMac);
            }
        }
        return true;
    }

    /**
     * 初次inform处理，由子类实现
     */
    protected abstract boolean onFirstInform(String devMac, T informBody, RealTimeDevice realTimeDevice);

    /**
     * Copies the current list, appends the handler and sorts the copy. Collections.sort is stable,
     * so equal priorities keep their registration order; for example, adding MID to [HIGH, LOW]
     * gives [HIGH, MID, LOW]. A dispatch loop already iterating the old list is not affected by
     * the new one.
     */
    private List<PrioritizedInformHandler<T>> insertSorted(PrioritizedInformHandler<T> newHandler, List<PrioritizedInformHandler<T>> existingHandlers) {
        List<PrioritizedInformHandler<T>> newHandlers = null;
        if (existingHandlers == null) {
            newHandlers = new ArrayList<>(10);
        } else {
            newHandlers = new ArrayList<>(existingHandlers);
        }
        newHandlers.add(newHandler);
        Collections.sort(newHandlers);
        return newHandlers;
    }

    /**
     * set setting cache sender
     */
    public void setSettingCacheSender(SettingCacheSender settingCacheSender) {
        this.settingCacheSender = settingCacheSender;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }
}
