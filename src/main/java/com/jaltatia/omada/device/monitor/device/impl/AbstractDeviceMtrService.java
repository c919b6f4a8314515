/*
 * Base class of the per-type device monitor services, holding the shared adoption flow and cache
 * queries. adopt validates input, restore state and site, then holds getAdoptLock and the per-mac
 * lock while it checks the cached device. It marks the device adopting, attaches an
 * AdoptResultWaiter and sends the command through doAdopt. autoAdopt checks adopt info, site and
 * license before doAutoAdopt picks credentials and calls doAdopt. Subclasses supply the adopt
 * monitor, the parameter check and the pending-setting cancel. Lock order in adopt is the adopt
 * monitor first, then the per-mac lock.
 */
package com.jaltatia.omada.device.monitor.device.impl;

import com.jaltatia.omada.common.constant.DefaultAccount;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.omadac.ControllerStatus;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.message.Authentication;
import com.jaltatia.omada.device.monitor.base.EventKnocker;
import com.jaltatia.omada.device.monitor.cache.cloudbase.DeviceLicenseCache;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.AdoptResultWaiter;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.device.monitor.device.DeviceMtrService;
import com.jaltatia.omada.device.monitor.wo.DeviceWoStompPublisher;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.DeviceAccountSettingRepository;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.repository.global.ControllerSettingRepoService;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 设备服务抽象类
 **/
public abstract class AbstractDeviceMtrService implements DeviceMtrService {

    private static final Logger logger = LoggerFactory.getLogger(AbstractDeviceMtrService.class);
    /**
     * Milliseconds adopt waits for a result: 40 * 1000 = 40000.
     */
    private static final int ADOPT_TIMEOUT =  40 * 1000;

    /**
     * The repositories are field-injected; the three services below are set through setters.
     */
    @Autowired
    protected DeviceRepository deviceRepository;
    @Autowired
    protected DeviceAccountSettingRepository deviceAccountSettingRepository;
    @Autowired
    protected SiteRepository siteRepository;

    protected ControllerSettingRepoService controllerSettingRepoService;
    protected SiteRepoService siteRepoService;
    protected EventBusService eventBusService;

    /**
     * Shared monitor for adopt; it serializes checkAdoptParams with the state change
     * that follows.
     */
    protected abstract Object getAdoptLock();

    /**
     * Returns a non-success ErrorCode to end adopt with that code. It runs while the adopt monitor
     * is held but before the per-mac lock is taken.
     */
    protected abstract ErrorCode checkAdoptParams(String site, String mac, String username, String password);

    protected abstract boolean cancelPendingSetting(String mac);

    /**
     * Missing adopt info, an empty site or an unknown site marks the adoption failed with managed
     * status -3. On a cloud-based controller with an inactive license, it stops without marking a
     * failure. That happens only when no auto-active check is needed and the clear was already
     * sent. Otherwise it proceeds to doAutoAdopt.
     */
    @Override
    public void autoAdopt(DeviceDO deviceDO, RealTimeDevice device) {
        // Null arguments do nothing; no failure is recorded.
        if (device == null || deviceDO == null) {
            return;
        }

        if (deviceDO.getAdoptInfo() == null || StringUtil.isEmpty(deviceDO.getSite())) {
            refreshAfterAdoptFail(deviceDO.getMac(), device, -3);
            return;
        }

        if (siteRepository.findByKey(deviceDO.getSite()) == null) {
            logger.warn("site {} of device {} not exist", deviceDO.getSite(), deviceDO.getMac());
            refreshAfterAdoptFail(deviceDO.getMac(), device, -3);
            return;
        }

        // Example: inactive license with an auto-active check still needed proceeds; inactive
        // license, no check needed and clear done returns early.
        if (OmadacType.isCloudBase() && !DeviceLicenseCache.isActive(device.getMac())) {
            if (!DeviceLicenseCache.needsAutoActiveCheck(device.getMac()) && DeviceLicenseCache.isSendClearDone(device.getMac())) {
                logger.info("License UnActive, stop auto adopt {}", device.getMac());
                return;
            }
        }

        doAutoAdopt(deviceDO, device);
    }

    /**
     * The device is set to adopting and cached before the command goes out, so the cache already
     * holds it when doAdopt updates adopt info for this mac. The return value of
     * cancelPendingSetting is not checked.
     */
    @Override
    public void doAutoAdopt(DeviceDO deviceDO, RealTimeDevice device) {
        cancelPendingSetting(deviceDO.getMac());

        device.setAdoptingStatus();
        RealTimeDeviceCache.putDevice(deviceDO.getMac(), device);
        String userName;
        String password;
        // Credential priority: a factory device uses the default account. Otherwise pending adopt
        // info, not yet synced to the device, wins over saved adopt info. A null factory flag
        // counts as false.
        if (Boolean.TRUE.equals(device.getFactory())) {
            userName = DefaultAccount.DEFAULT_USERNAME;
            password = DefaultAccount.DEFAULT_PASSWORD;
        } else if (deviceDO.getPendingAdoptInfo() != null) {
            logger.debug("Device account not sync with device {}, use pending adopt info first", deviceDO.getMac());
            userName = deviceDO.getPendingAdoptInfo().getUsername();
            password = deviceDO.getPendingAdoptInfo().getPassword();
        }
        else {
            // getAdoptInfo is non-null when reached through autoAdopt, which checks it. Direct
            // callers of doAutoAdopt must ensure the same.
            userName = deviceDO.getAdoptInfo().getUsername();
            password = deviceDO.getAdoptInfo().getPassword();
        }
        doAdopt(deviceDO.getMac(), deviceDO.getIp(), userName, password, true);
        // Published after the command goes out, with the adopting status set above.
        DeviceWoStompPublisher.updateDeviceStatus(deviceDO.getMac(), device.getType(), device.getStatus(), deviceDO.getSite());
    }

    /**
     * Stores the credentials and auto flag in the cache, then knocks a MONITOR_ADOPT event
     * carrying an Authentication built from ip, mac and credentials. It does not change the device
     * status; callers set adopting first.
     */
    @Override
    public void doAdopt(String mac, String ip, String userName, String password, boolean isAutoAdopt) {
        logger.debug("doAdopt: {}", mac);
        RealTimeDeviceCache.updateAdoptInfo(mac, userName, password, isAutoAdopt);

        Authentication auth = new Authentication();
        auth.setIp(ip);
        auth.setMac(mac);
        auth.setUserName(userName);
        auth.setPassword(password);
        EventKnocker.knockDevice(EventType.MONITOR_ADOPT, Authentication.class, auth, mac);
        logger.debug("MONITOR_ADOPT end {}", mac);

    }

    /**
     * Returns at the first failed check: empty argument, restore running, unknown site, parameter
     * check, device missing, incompatible, already adopting, not discovered, or unlicensed. Only
     * then is the command sent.
     */
    @Override
    public OperationResponse adopt(String site, String mac, String username, String password, boolean isAutoAdopt) {
        // Any empty site, mac, username or password gives PARAM_ERROR before any lock is taken.
        if (StringUtil.isEmpty(site) || StringUtil.isEmpty(mac) || StringUtil.isEmpty(username) || StringUtil.isEmpty(password)) {
            return OperationResponse.PARAM_ERROR;
        }

        if (ControllerStatus.getRestoring()) {
            logger.warn("Restore is progressing");
            return new OperationResponse(ErrorCode.RESTORE_RUNNING);
        }

        if (!siteRepoService.isSiteExists(site)) {
            logger.warn("Site {} not exist", site);
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }

        AdoptResultWaiter waiter;
        // The parameter check and the state change below run as one step with respect to other
        // callers using the same monitor. The per-mac lock is nested inside it.
        synchronized (getAdoptLock()) {
            ErrorCode errorCode = checkAdoptParams(site, mac, username, password);
            if (!errorCode.isSuccess()) {
                return new OperationResponse(errorCode);
            }

            Lock lock = DeviceLockManager.getLock(mac);
            lock.lock();
            try {
                RealTimeDevice device = RealTimeDeviceCache.getDevice(mac);
                if (device == null) {
                    logger.info("{} to be adopted doesn't exist", mac);
                    return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
                }

                if (!device.adoptCompatible()) {
                    logger.warn("{} is not compatible, compatible type is {}", mac, device.getCompatibleType());
                    return new OperationResponse(ErrorCode.DEVICE_NOT_ADOPT_COMPATIBLE);
                }

                // Checked before discovery, so an adoption in progress reports
                // DEVICE_ALREADY_ADOPTING rather than ADOPT_NOT_PENDING.
                if (device.isAdopting()) {
                    logger.info("{} status is {}, not adoptable", mac, device.getStatus());
                    return new OperationResponse(ErrorCode.DEVICE_ALREADY_ADOPTING);
                }

                if (!device.isDiscovery()) {
                    logger.info("{} status is {}, not adoptable", mac, device.getStatus());
                    return new OperationResponse(ErrorCode.ADOPT_NOT_PENDING);
                }

                // A device flagged notInDb skips the license check. Otherwise an inactive license
                // reports ADOPT_NOT_PENDING, the same code as a wrong state.
                if (!Boolean.TRUE.equals(device.getNotInDb()) && !DeviceLicenseCache.isActive(mac)) {
                    logger.info("{} is unActive.", mac);
                    return new OperationResponse(ErrorCode.ADOPT_NOT_PENDING);
                }

                logger.debug("Going to adopt {}", mac);
                device.setSite(site);
                device.setAdoptingStatus();
                // The waiter is attached to the device before the command is sent.
                waiter = new AdoptResultWaiter();
                device.setAdoptResultListener(waiter);
                doAdopt(mac, device.getIp(), username, password, false);
            } finally {
                lock.unlock();
            }
        }
        // With isAutoAdopt false, it returns as soon as the command is sent. Otherwise it blocks
        // up to 40000 ms, outside both locks.
        if (!isAutoAdopt) {
            return OperationResponse.SUCCESS;
        }
        // Result mapping: 0 is success, -2 is invalid credentials, -1 is command timeout, and
        // anything else is ADOPT_FAILED. For example, -3 gives ADOPT_FAILED with the device
        // summary.
        int adoptResult = waiter.awaitResult(ADOPT_TIMEOUT);
        if (adoptResult == 0) {
            logger.debug("adopt {} success", mac);
            return OperationResponse.SUCCESS;
        }
        if (adoptResult == -2) {
            logger.warn("Adopt {} failed {}: invalid credential", mac, adoptResult);
            return new OperationResponse(ErrorCode.ADOPT_NAME_OR_PASSWORD_INCORRECT, DeviceQueries.getDeviceSummary(mac));
        }
        if (adoptResult == -1) {
            logger.warn("adopt {} timeout {}", mac, adoptResult);
            return new OperationResponse(ErrorCode.SEND_ADOPT_COMMAND_TIMEOUT, DeviceQueries.getDeviceSummary(mac));
        }
        logger.warn("adopt {} failed {}", mac, adoptResult);
        return new OperationResponse(ErrorCode.ADOPT_FAILED , DeviceQueries.getDeviceSummary(mac));
    }

    @Override
    public void refreshAfterAdoptFail(String mac, RealTimeDevice device, Integer managedStatus) {
        device.refreshAfterAdoptFailUnSafe(managedStatus);
    }

    @Override
    public Map<String, DeviceTypeEnum> getDeviceTypeMap(String site) {
        return DeviceQueries.getConnectedMacTypesBySite(site);
    }

    @Override
    public List<RealTimeDevice> listRealTimeDevices() {
        return DeviceQueries.getConnectedDevices();
    }

    @Override
    public boolean isDeviceCached(String mac) {
        final RealTimeDevice device = RealTimeDeviceCache.getDevice(mac);
        return device != null;
    }

    @Override
    public long countDevices() {
        // Linear scan over every cached device, counting only the connected ones. An empty cache
        // gives 0.
        long count = 0;
        for (RealTimeDevice device : RealTimeDeviceCache.getRealTimeDevices().values()) {
            if (device.isConnected()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void refreshDeviceState(String mac, RealTimeDevice device) {
        // Clears the clients recorded for this mac.
        this.clearDeviceClients(mac);
    }

    public void setControllerSettingRepoService(ControllerSettingRepoService controllerSettingRepoService) {
        this.controllerSettingRepoService = controllerSettingRepoService;
    }
    public void setSiteRepoService(SiteRepoService siteRepoService) {
        this.siteRepoService = siteRepoService;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }
}
