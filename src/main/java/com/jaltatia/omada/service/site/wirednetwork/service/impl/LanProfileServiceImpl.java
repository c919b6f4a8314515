/*
 * Stores a site's LAN profiles and pushes the port settings that follow from them to switches.
 * Create, update and delete each take the per-site lock from SiteLockManager, do their checks and
 * writes under it, and release it in a finally block, so early returns also unlock. Create and
 * update go through validateProfile, which checks the referenced networks and resets band or storm
 * control to defaults by bandWidthCtrlType. Update and delete turn the saved state into a map of
 * OswPort settings through OswPortSettingEncoder. They hand that map to pushPortSettings, which
 * sends each entry with a delay and sends the effect time once every target has answered.
 */
package com.jaltatia.omada.service.site.wirednetwork.service.impl;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.constant.LimitConstants;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.manage.config.DelayEffectConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswPort;
import com.jaltatia.omada.device.monitor.manage.message.OswSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osw.OswPortSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.listener.MultiDevicesRespListener;
import com.jaltatia.omada.device.monitor.manage.message.setting.MultiSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingType;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswLagDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;
import com.jaltatia.omada.domain.entity.omada.site.LanProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.BandCtrlDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.StormCtrlDO;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.device.OswLagRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswPortRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanProfileRepository;
import com.jaltatia.omada.manager.repository.site.LanNetworkRepoService;
import com.jaltatia.omada.service.site.wirednetwork.service.LanProfileService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class LanProfileServiceImpl implements LanProfileService {

    private static final Logger LOG = LoggerFactory.getLogger(LanProfileServiceImpl.class);

    /**
     * Set through setLanNetworkRepoService rather than autowired; only validateProfile reads it.
     */
    private LanNetworkRepoService lanNetworkRepoService;

    private OswSetMsgService oswSetMsgService;

    private OswPortSettingEncoder oswPortSettingEncoder;

    @Autowired
    private OswPortRepository oswPortRepository;

    @Autowired
    private OswLagRepository oswLagRepository;

    @Autowired
    private LanProfileRepository lanProfileRepository;

    /**
     * Saves a new profile with flag 2 only after the count, validation and name checks pass.
     * Validation runs before the duplicate-name lookup, so a request failing both reports the
     * validation error.
     */
    @Override
    public OperationResponse createLanProfile(LanProfileDO createReq) {
        if (null == createReq) {
            LOG.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        String site = createReq.getSite();
        // An empty site is refused before locking, because the lock is looked up by site.
        if (StringUtil.isEmpty(site)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }

        Lock lock = SiteLockManager.getLock(site);
        lock.lock();
        try {
            // 站点下 Profile 数量上限为 128 个
            long count = lanProfileRepository.countBySite(site);
            // A site holding 127 profiles passes here and reaches 128; the next create reads 128
            // and is refused.
            if (count >= 128L) {
                return new OperationResponse(ErrorCode.LAN_PROFILE_NUM_EXCEED);
            }

            // 验证 Profile 合法性
            OperationResponse checkRes = validateProfile(createReq);
            if (!checkRes.success()) {
                return checkRes;
            }

            // 判断名称是否存在
            LanProfileDO sameNameProfile = lanProfileRepository.findBySiteAndName(createReq.getSite(), createReq.getName());
            if (sameNameProfile != null) {
                LOG.warn("Profile name {} already existed.", createReq.getName());
                return new OperationResponse(ErrorCode.DUPLICATE_PROFILE_NAME);
            }

            // Flag 2 marks a user-made profile: update refuses flags 0 and 1, and delete refuses
            // flag 0.
            createReq.setFlag(2);
            lanProfileRepository.save(createReq);

        } finally {
            lock.unlock();
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Replaces a stored profile and pushes the switch port settings it implies. validateProfile
     * writes default band or storm control into the request before the existence check runs.
     */
    @Override
    public OperationResponse updateLanProfile(LanProfileDO updateReq) {
        if (null == updateReq) {
            LOG.warn("Invalid request parameter.");
            return OperationResponse.PARAM_ERROR;
        }
        String site = updateReq.getSite();
        if (StringUtil.isEmpty(site)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }

        Lock lock = SiteLockManager.getLock(site);
        lock.lock();
        try {
            // 验证 Profile 合法性
            OperationResponse checkRes = validateProfile(updateReq);
            if (!checkRes.success()) {
                return checkRes;
            }

            // 判断是否存在
            LanProfileDO oldLp = lanProfileRepository.findById(updateReq.getId()).orElse(null);
            if (oldLp == null) {
                LOG.warn("Profile is not existed.");
                return new OperationResponse(ErrorCode.PROFILE_IS_NOT_EXISTED);
            }

            // 判断是否为默认或 native Profile
            if (Objects.equals(0, oldLp.getFlag())
                    || Objects.equals(1, oldLp.getFlag())) {
                LOG.warn("Default or native profile cannot be modified.");
                return new OperationResponse(ErrorCode.MODIFY_DEFAULT_OR_NATIVE_PROFILE);
            }

            // 判断名称是否重复
            LanProfileDO sameNameProfile = lanProfileRepository
                    .findBySiteAndNameAndIdNot(updateReq.getSite(), updateReq.getName(), updateReq.getId());
            if (sameNameProfile != null) {
                LOG.warn("Profile name {} already existed.", updateReq.getName());
                return new OperationResponse(ErrorCode.DUPLICATE_PROFILE_NAME);
            }

            // The stored flag becomes 2 whatever the request carried.
            updateReq.setFlag(2);

            lanProfileRepository.save(updateReq);

            // An empty or null map makes pushPortSettings return without sending anything.
            Map<String, OswPort> settings = oswPortSettingEncoder.applyLanProfile(updateReq);

            // 推给 osw
            pushPortSettings(settings);

        } finally {
            lock.unlock();
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Removes a profile after moving every port and LAG that used it to the site's profile named
     * All. Only flag 0 is refused here, so a flag 1 profile that update rejects can still be
     * deleted.
     */
    @Override
    public OperationResponse deleteLanProfile(String site, String id) {
        if (StringUtil.isEmpty(site)) {
            return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
        }
        if (StringUtil.isEmpty(id)) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
        }

        Lock lock = SiteLockManager.getLock(site);
        lock.lock();
        try {
            LanProfileDO deleteLp = lanProfileRepository.findById(id).orElse(null);
            if (deleteLp == null) {
                LOG.warn("Profile is not existed.");
                return new OperationResponse(ErrorCode.PROFILE_IS_NOT_EXISTED);
            }

            // 不允许删除默认 Profile
            if (deleteLp.getFlag() == 0) {
                LOG.warn("Default profile cannot be deleted.");
                return new OperationResponse(ErrorCode.DELETED_DEFAULT_PROFILE);
            }

            // 使用该 Profile 的 Port 和 LAG 改用名为 All 的 Profile
            LanProfileDO allLp = lanProfileRepository.findBySiteAndName(site, "All");

            List<OswPortDO> oswPorts = oswPortRepository.findByLanProfile_Id(deleteLp.getId());
            // Each port that referenced the deleted profile takes All and, through
            // applyPoeOverride, may keep the deleted profile's PoE mode.
            for (OswPortDO oswPort : oswPorts) {
                oswPort.setLanProfile(allLp);
                applyPoeOverride(oswPort, deleteLp);
            }

            List<OswLagDO> oswLags = oswLagRepository.findByLanProfile_Id(deleteLp.getId());
            for (OswLagDO oswLag : oswLags) {
                oswLag.setLanProfile(allLp);
                // LAG 成员端需要跟随 LAG 一起变更
                List<OswPortDO> lagOswPorts = oswPortRepository.findBySwitchMacAndPortIn(oswLag.getSwitchMac(), oswLag.getPorts());
                // A member that used the profile itself is already in oswPorts, with the new profile.
                lagOswPorts.removeIf(p -> oswPorts.stream().anyMatch(o -> Objects.equals(o.getId(), p.getId())));
                lagOswPorts.forEach(p -> applyPoeOverride(p, deleteLp));
                // Adding after the removeIf keeps each port once in oswPorts. For example, if a
                // LAG has ports 1 and 2 and port 1 is already listed, only port 2 is added.
                oswPorts.addAll(lagOswPorts);
            }

            // Ports and LAGs are saved before the profile row is deleted, so their references move
            // to All first.
            oswPortRepository.saveAll(oswPorts);
            oswLagRepository.saveAll(oswLags);

            lanProfileRepository.deleteById(id);

            // 构建每个 port 的设置
            Map<String, OswPort> portStateMap = oswPortSettingEncoder.buildPortMap(allLp, oswPorts, oswLags);

            // 推给 osw
            pushPortSettings(portStateMap);
        } finally {
            lock.unlock();
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * 当端口未单独开启 profile 覆写且原 profile 指定了 PoE 模式（非 2）时，将该 PoE 模式写入端口
     */
    private void applyPoeOverride(OswPortDO oswPort, LanProfileDO originalProfile) {
        // Only an explicit FALSE qualifies, so a null override flag leaves the port's PoE as it
        // is. A profile with PoE 1 sets the port to 1, while PoE 2 or null changes nothing.
        if (Boolean.FALSE.equals(oswPort.getProfileOverrideEnable())) {
            Integer origin = originalProfile.getPoe();
            if (origin != null && !Objects.equals(2, origin)) {
                oswPort.setPoe(origin);
            }
        }
    }

    /**
     * Both directions start disabled at LimitConstants.DEFAULT_LIMIT with unit 1. validateProfile
     * applies this for bandWidthCtrlType 0 or 2.
     */
    @Override
    public BandCtrlDO createDefaultBandCtrl() {
        BandCtrlDO bandCtrlDO = new BandCtrlDO();
        bandCtrlDO.setEgressEnable(false);
        bandCtrlDO.setEgressLimit(LimitConstants.DEFAULT_LIMIT);
        bandCtrlDO.setEgressUnit(1);

        bandCtrlDO.setIngressEnable(false);
        bandCtrlDO.setIngressLimit(LimitConstants.DEFAULT_LIMIT);
        bandCtrlDO.setIngressUnit(1);

        return bandCtrlDO;
    }

    /**
     * All three storm filters start disabled at DEFAULT_LIMIT, with action 0 and recover time
     * 3600. validateProfile applies this for bandWidthCtrlType 0 or 1.
     */
    @Override
    public StormCtrlDO createDefaultStormCtrl() {
        StormCtrlDO stormCtrlDO = new StormCtrlDO();
        stormCtrlDO.setUnknownUnicastEnable(false);
        stormCtrlDO.setUnknownUnicast(LimitConstants.DEFAULT_LIMIT);
        stormCtrlDO.setMulticastEnable(false);
        stormCtrlDO.setMulticast(LimitConstants.DEFAULT_LIMIT);
        stormCtrlDO.setBroadcastEnable(false);
        stormCtrlDO.setBroadcast(LimitConstants.DEFAULT_LIMIT);
        stormCtrlDO.setAction(0);
        stormCtrlDO.setRecoverTime(3600);

        return stormCtrlDO;
    }

    /**
     * Sends to each key of the map in two phases. First it sends a container holding a delay and
     * the port setting. Then a task given to ThreadPools.tryExecute sends the effect time, so the
     * caller, still holding the site lock, does not wait for responses.
     */
    private void pushPortSettings(Map<String, OswPort> portStateMap) {
        if (CollectionUtils.isEmpty(portStateMap)) {
            return;
        }
        Map<String, MultiSettingContainer> messages = new HashMap<>(portStateMap.size());
        // 推给 osw
        for (Map.Entry<String, OswPort> entry : portStateMap.entrySet()) {
            MultiSettingContainer message = new MultiSettingContainer(2);
            DelayEffectConfig delayEffectConfig = new DelayEffectConfig();
            // Each target's config carries only the delay of 30000; the effect value goes out
            // separately in the second phase.
            delayEffectConfig.setDelay(30000);
            message.putCloneable(OswSettingType.DELAY_EFFECT, delayEffectConfig);
            message.putCloneable(OswSettingType.PORT, entry.getValue());
            messages.put(entry.getKey(), message);
        }

        // The listener is sized to the message count, one expected response per target.
        MultiDevicesRespListener listener = new MultiDevicesRespListener(messages.size());

        for (Map.Entry<String, MultiSettingContainer> entry : messages.entrySet()) {
            oswSetMsgService.sendSetting(entry.getValue(), entry.getKey(), true, listener, true);
        }

        // The task waits on the listener with a timeout value of 30000. If any target has not
        // answered, no target is sent the effect time.
        ThreadPools.tryExecute(() -> {
            listener.awaitResponses(30000L);
            if (listener.allReceived()) {
                // 发送生效时间
                DelayEffectConfig delayEffectConfig = new DelayEffectConfig();
                // One config holding only the effect value is built and passed for every target.
                delayEffectConfig.setEffect(LimitConstants.DEFAULT_EFFECT);
                for (Map.Entry<String, MultiSettingContainer> entry : messages.entrySet()) {
                    oswSetMsgService.sendConfigAsync(OswSettingType.DELAY_EFFECT, delayEffectConfig, entry.getKey(), null);
                }
            }
        });
    }

    /**
     * Checks that each referenced network exists, skipping any null reference, then resets band
     * and storm control by bandWidthCtrlType. It changes the profile passed in, so the callers
     * save the reset values.
     */
    private OperationResponse validateProfile(LanProfileDO lanProfile) {
        if (lanProfile.getNativeNetworkId() != null) {
            if (lanNetworkRepoService.getById(lanProfile.getNativeNetworkId()) == null) {
                LOG.warn("Native Network is not existed.");
                return new OperationResponse(ErrorCode.NETWORK_IS_NOT_EXISTED);
            }
        }
        if (lanProfile.getTagNetworkIds() != null) {
            // Compares the found count with the requested count. Three tagged ids with only two
            // found give 2 != 3 and NETWORK_IS_NOT_EXISTED.
            if (lanNetworkRepoService.listByIds(lanProfile.getTagNetworkIds()).size() != lanProfile.getTagNetworkIds().size()) {
                LOG.warn("Not all tagged Networks are existed.");
                return new OperationResponse(ErrorCode.NETWORK_IS_NOT_EXISTED);
            }
        }
        if (lanProfile.getUntagNetworkIds() != null) {
            if (lanNetworkRepoService.listByIds(lanProfile.getUntagNetworkIds())
                    .size() != lanProfile.getUntagNetworkIds().size()) {
                LOG.warn("Not all untagged Networks are existed.");
                return new OperationResponse(ErrorCode.NETWORK_IS_NOT_EXISTED);
            }
        }
        if (lanProfile.getVoiceNetworkId() != null) {
            if (lanNetworkRepoService.getById(lanProfile.getVoiceNetworkId()) == null) {
                LOG.warn("Voice Network is not existed.");
                return new OperationResponse(ErrorCode.NETWORK_IS_NOT_EXISTED);
            }
        }
        // Type 0 resets both, 1 keeps the request's band control and resets storm control, and 2
        // keeps storm control and resets band control. Any other value returns PARAM_ERROR, and
        // only after the network checks have passed.
        switch (lanProfile.getBandWidthCtrlType()) {
            case 0:
                lanProfile.setBandCtrl(createDefaultBandCtrl());
                lanProfile.setStormCtrl(createDefaultStormCtrl());
                break;
            case 1:
                lanProfile.setStormCtrl(createDefaultStormCtrl());
                break;
            case 2:
                lanProfile.setBandCtrl(createDefaultBandCtrl());
                break;
            default:
                LOG.error("Invalid request parameter [bandWidthCtrlType],value:{}", lanProfile.getBandWidthCtrlType());
                return OperationResponse.PARAM_ERROR;
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Setter injection for the three fields that are not autowired; they must be set before the
     * methods that read them run.
     */
    public void setLanNetworkRepoService(LanNetworkRepoService lanNetworkRepoService) {
        this.lanNetworkRepoService = lanNetworkRepoService;
    }

    public void setOswSetMsgService(OswSetMsgService oswSetMsgService) {
        this.oswSetMsgService = oswSetMsgService;
    }

    public void setOswPortSettingEncoder(OswPortSettingEncoder oswPortSettingEncoder) {
        this.oswPortSettingEncoder = oswPortSettingEncoder;
    }
}
