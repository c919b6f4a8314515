/*
 * Stores a site's device login account and pushes account changes to the site's devices.
 * modifySetting saves new credentials when they differ from the stored ones, and returns the new
 * and old pair in a ModifyDeviceAccountDTO. modifyDeviceAccount takes such a DTO and raises the
 * config version of devices still marked with pending adopt info from an earlier change. It sends
 * the account to the rest, first stamping each device with the new credentials as pending adopt
 * info. A latch lets the caller wait up to 60 seconds for replies, and APs, switches and gateways
 * each go through their own message service.
 */
package com.jaltatia.omada.service.site.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.DeviceAccountSettingVO;
import com.jaltatia.omada.common.constant.DefaultAccount;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.core.DeviceSettingCallback;
import com.jaltatia.omada.device.message.manage.config.UserAccountConfig;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OswSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.SiteSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.listener.AdoptInfoRespListener;
import com.jaltatia.omada.device.monitor.manage.message.listener.ApMtrRespListener;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingType;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.AdoptInfoDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.DeviceAccountSettingDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.manager.repository.device.VersionRepoService;
import com.jaltatia.omada.service.site.DeviceAccountSettingService;
import com.jaltatia.omada.service.site.dto.ModifyDeviceAccountDTO;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description The type Device account site setting service.
 */
public class DeviceAccountSettingServiceImpl extends BaseSiteSettingServiceAdaptor<DeviceAccountSettingDO>
    implements DeviceAccountSettingService {

    static final Logger logger = LoggerFactory.getLogger(DeviceAccountSettingServiceImpl.class);

    /**
     * deviceRepository is field-injected, while the message and version services come from the
     * setters at the end of the class.
     */
    @Autowired
    private DeviceRepository deviceRepository;
    private ApSetMsgService apSetMsgService;
    private OswSetMsgService oswSetMsgService;
    private OsgSetMsgService osgSetMsgService;
    private VersionRepoService versionRepoService;

    /**
     * Runs after construction and injection, setting the inherited key, entity class and view
     * class; resetSetting below writes settingKey into each record it saves.
     */
    @PostConstruct
    private void init() {
        this.settingKey = "deviceAccount";
        this.doClass = DeviceAccountSettingDO.class;
        this.voClass = DeviceAccountSettingVO.class;
    }

    @Override
    public OperationResponse modifySetting(String siteId, DeviceAccountSettingDO setting, boolean isUpdate) {
        String username = setting.getUsername();
        String password = setting.getPassword();
        // Requires a stored setting with a non-null username and password, since equals is called
        // on them. A request matching both returns plain SUCCESS, carries no DTO and saves
        // nothing.
        DeviceAccountSettingDO dbDeviceAccountSetting = this.getSetting(siteId);
        String dbUsername = dbDeviceAccountSetting.getUsername();
        String dbPassword = dbDeviceAccountSetting.getPassword();
        if (dbUsername.equals(username) && dbPassword.equals(password)) {
            return OperationResponse.SUCCESS;
        }

        dbDeviceAccountSetting.setUsername(username);
        dbDeviceAccountSetting.setPassword(password);
        this.siteSettingRepoService.saveSetting(dbDeviceAccountSetting);
        // The response carries the new and old credentials, the same four values
        // modifyDeviceAccount reads from its DTO; changing only the password still gives this
        // response.
        return new OperationResponse(ErrorCode.OK,
                new ModifyDeviceAccountDTO(username, password, dbUsername, dbPassword));
    }

    @Override
    public OperationResponse resetSetting(String siteId) {
        // Resets to the default username with a freshly generated password rather than the base
        // class's initial data, so each reset stores a different password.
        DeviceAccountSettingDO defaultSetting = new DeviceAccountSettingDO();
        defaultSetting.setUsername(DefaultAccount.DEFAULT_USERNAME);
        defaultSetting.setPassword(StringUtil.generatePassword());
        defaultSetting.setKey(settingKey);
        defaultSetting.setSite(siteId);
        this.siteSettingRepoService.saveSetting(defaultSetting);
        return OperationResponse.SUCCESS;
    }

    @Override
    public void modifyDeviceAccount(String siteId, ModifyDeviceAccountDTO modifyDeviceAccountDTO) {
        String username = modifyDeviceAccountDTO.getUsername();
        String password = modifyDeviceAccountDTO.getPassword();
        String oldUsername = modifyDeviceAccountDTO.getOldUsername();
        String oldPassword = modifyDeviceAccountDTO.getOldPassword();
        // adoptInfo holds only the new pair, and the same object is stamped on every device below.
        AdoptInfoDO adoptInfo =
            new AdoptInfoDO(username, password);

        // The device config carries both the old and the new credentials.
        UserAccountConfig nAccountConfig = SiteSettingEncoder.buildUserAccountConfig(oldUsername, oldPassword, username, password);

        List<DeviceDO> devices = this.deviceRepository.findBySite(siteId);
        // The two filters split one list on pendingAdoptInfo, so each device lands in exactly one
        // of the two sets, and duplicate MACs collapse into one entry.
        Set<String> offLineMacs = devices
            .stream()
            .filter(device -> device.getPendingAdoptInfo() != null)
            .map(DeviceDO::getMac)
            .collect(Collectors.toSet());
        // Devices still holding pending adopt info did not reply to an earlier account change,
        // so their config version is increased instead of sending to them.
        if (!CollectionUtils.isEmpty(offLineMacs)) {
            logger.info("Macs {} do not reply modifyAccount, increase configVersion.", offLineMacs);
            for (String offLineMac : offLineMacs) {
                this.versionRepoService.increaseCurrentVersion(offLineMac);
            }
        }

        Set<String> onlineMacs = devices
            .stream()
            .filter(device -> device.getPendingAdoptInfo() == null)
            .map(DeviceDO::getMac)
            .collect(Collectors.toSet());

        // Only devices with no pending adopt info are sent the new account here.
        sendAccountToDevices(onlineMacs, adoptInfo, nAccountConfig, username, password, siteId);
    }

    private void sendAccountToDevices(Set<String> macs, AdoptInfoDO adoptInfo, UserAccountConfig nAccountConfig,
        String username, String password, String siteId) {
        if (CollectionUtils.isEmpty(macs)) {
            return;
        }

        // One count per MAC. A count is released by the device callback, by a device missing from
        // the site, or by an exception. With three MACs, one of them no longer in the site, the
        // count drops to 2 at once and two replies bring it to 0.
        CountDownLatch latch = new CountDownLatch(macs.size());
        for (final String mac : macs) {
            Lock lock = DeviceLockManager.getLock(mac);
            lock.lock();
            try {
                // Re-read under the device lock by both MAC and site, so a device moved or
                // forgotten since the list was read is skipped.
                DeviceDO ddo = deviceRepository.findByMacAndSite(mac, siteId);
                if (ddo == null) {
                    logger.warn("mac {} can not find in site {}, may be forgeted or moved.", mac, siteId);
                    latch.countDown();
                    continue;
                }
                // The new credentials are saved as pending before sending, so a device that is
                // still marked as pending later is put with the offline devices by the next
                // modifyDeviceAccount.
                ddo.setPendingAdoptInfo(adoptInfo);
                deviceRepository.save(ddo);
                sendAccountToDevice(ddo, nAccountConfig, username, password, latch);
            } catch (Exception e) {
                logger.warn("handle saveAndSendAccount failed.", e);
                latch.countDown();
            } finally {
                lock.unlock();
            }
        }

        try {
            // Waits at most 60 seconds, and the method returns after the timeout even if some
            // devices have not answered; the await result is not checked.
            latch.await(60000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // INFO: Restore interrupted state...
            Thread.currentThread().interrupt();
            logger.warn("sendAccount to device {} Interrupted.", macs, e);
        }
    }

    private void sendAccountToDevice(DeviceDO ddo, UserAccountConfig nAccountConfig, String username,
        String password, CountDownLatch latch) {
        // Success and failure each release one latch count, so the waiting thread learns only that
        // a reply came, not its outcome.
        DeviceSettingCallback callback = new DeviceSettingCallback() {
            @Override
            public void onSuccess(String mac, Integer seq) {
                logger.debug("sendAccount to device {} success.", mac);
                latch.countDown();
            }

            @Override
            public void onFailure(String mac, Integer seq) {
                logger.debug("sendAccount to device {} fail.", mac);
                latch.countDown();
            }
        };

        // APs use ApMtrRespListener, while switches and gateways use AdoptInfoRespListener.
        if (DeviceTypeEnum.AP.getType().equals(ddo.getType())) {
            this.apSetMsgService
                .sendCloneableToDevice(EapSettingType.ECB_USER_ACCOUNT,
                    nAccountConfig, ddo.getMac(), true,
                    new ApMtrRespListener(username, password, callback), true);
        } else if (DeviceTypeEnum.SWITCH.getType().equals(ddo.getType())) {
            this.oswSetMsgService
                .sendConfig(OswSettingType.USER_ACCOUNT,
                    nAccountConfig, ddo.getMac(), true,
                    new AdoptInfoRespListener(username, password, callback), true);
        } else if (DeviceTypeEnum.GATEWAY.getType().equals(ddo.getType())) {
            this.osgSetMsgService
                .sendOsgSetting(OsgSettingType.GCB_USER_ACCOUNT,
                    nAccountConfig, ddo.getMac(), true,
                    new AdoptInfoRespListener(username, password, callback), true);
        } else {
            // Any other type, or a null type, only gets this log line and no message is sent.
            logger.error("sendAccount failed, unsupport device type {} for {}", ddo.getType(), ddo.getMac());
        }
    }

    /**
     * Setters below inject the message services for each device type and the version service.
     */
    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }

    public void setOswSetMsgService(OswSetMsgService oswSetMsgService) {
        this.oswSetMsgService = oswSetMsgService;
    }

    public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) {
        this.osgSetMsgService = osgSetMsgService;
    }

    public void setVersionRepoService(VersionRepoService versionRepoService) {
        this.versionRepoService = versionRepoService;
    }
}
