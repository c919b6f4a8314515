/*
 * Applies a site's 802.1x (port authentication) setting and pushes it to the site's switches.
 * setDot1xSetting first validates the request: resolveRadiusProfile checks the fields and loads
 * the RADIUS profile, and validateSwitchSettings with validateSwitchPorts checks the per-switch
 * port lists. It then merges the request into the stored setting and saves it. Finally it loops
 * over the site's switches, using needsSwitchUpdate to decide whether port flags must be rewritten
 * and sending the DOT1X and/or PORT settings to each switch. applySwitchSettings resends the
 * stored config to a whole site.
 */
package com.jaltatia.omada.service.site.impl;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.device.message.manage.config.osw.OswDot1xConfig;
import com.jaltatia.omada.device.monitor.manage.message.OswSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osw.OswPortSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osw.OswSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.MultiSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingType;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;
import com.jaltatia.omada.domain.entity.omada.site.RadiusProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.Dot1xSettingDO;
import com.jaltatia.omada.domain.repository.omada.device.OswPortRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.RadiusProfileRepository;
import com.jaltatia.omada.manager.repository.device.OswRepoService;
import com.jaltatia.omada.service.dto.Dot1xSwitchSettingDTO;
import com.jaltatia.omada.service.site.Dot1xSettingService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class Dot1xSettingServiceImpl extends CommonSiteSettingServiceAdaptor<Dot1xSettingDO>
        implements Dot1xSettingService {

    /**
     * Fills in the key and entity class held in fields inherited from
     * CommonSiteSettingServiceAdaptor, which this class's getSetting calls rely on.
     */
    public Dot1xSettingServiceImpl() {
        this.settingKey = "dot1x";
        this.doClass = Dot1xSettingDO.class;
    }

    private static final Logger logger = LoggerFactory.getLogger(Dot1xSettingServiceImpl.class);

    @Autowired
    private RadiusProfileRepository radiusProfileRepository;
    @Autowired
    private OswPortRepository oswPortRepository;

    /**
     * These three collaborators are set through the setters at the end of the class, not by field
     * injection, so they must be set before setDot1xSetting or applySwitchSettings runs; both
     * methods dereference them.
     */
    private OswRepoService oswRepoService;
    private OswPortSettingEncoder oswPortSettingEncoder;
    private OswSetMsgService oswSetMsgService;

    @Override
    public OperationResponse setDot1xSetting(String siteId, Dot1xSettingDO dot1xSetting,
                                             Map<String, Dot1xSwitchSettingDTO> switches) {
        if (dot1xSetting == null) { //dot1xSetting参数为空
            logger.debug("Failed to modify 802.1x setting, entry is null.");
            return OperationResponse.PARAM_ERROR;
        }

        //校验参数信息是否合法
        OperationResponse resolved = resolveRadiusProfile(dot1xSetting);
        if (!resolved.success()) {
            return resolved;
        }

        // The same list serves two purposes: building the MAC index used for validation, and the
        // apply loop further down.
        List<SwitchDO> switchDOList = oswRepoService.getSwitchesBySite(siteId);
        //如果需要同步交换机端口, 校验原参数信息
        if (!CollectionUtils.isEmpty(switches)) {
            // Switches are indexed by MAC so each request entry can be matched to a real switch of
            // this site; 32 is only the initial capacity.
            Map<String, SwitchDO> switchMap = new HashMap<>(32);
            //按MAC建立交换机索引
            if (!CollectionUtils.isEmpty(switchDOList)) {
                for (SwitchDO switchDO : switchDOList) {
                    switchMap.put(switchDO.getMac(), switchDO);
                }
            }
            // Validation finishes before anything is saved, so a bad port list leaves both the
            // stored setting and the switches unchanged.
            OperationResponse switchValidation = validateSwitchSettings(switches, switchMap);
            if (!switchValidation.success()) {
                return switchValidation;
            }
        }

        //获取老配置信息
        Dot1xSettingDO oldSetting = this
                .getSetting(siteId);
        //备份旧的配置是否启用
        boolean oldEnable = oldSetting.getEnable();
        //参数变更
        boolean settingChanged = isSettingChanged(dot1xSetting, oldSetting);
        if (settingChanged) { //配置变更
            // The enable flag is overwritten in place here, which is why its prior value was
            // copied into oldEnable first; needsSwitchUpdate compares the two. A null enable in
            // the request counts as false.
            oldSetting.setEnable(Boolean.TRUE.equals(dot1xSetting.getEnable()));
            // Detail fields are copied only when enabling; when disabling, the stored auth mode,
            // type, MAB, VLAN and profile keep their earlier values.
            if (oldSetting.getEnable()) {
                oldSetting.setAuthMode(dot1xSetting.getAuthMode());
                oldSetting.setAuthType(dot1xSetting.getAuthType());
                oldSetting.setMab(dot1xSetting.getMab());
                oldSetting.setVlanAssign(dot1xSetting.getVlanAssign());
                oldSetting.setRadiusProfile(dot1xSetting.getRadiusProfile());
            }
            siteSettingRepoService.saveSetting(oldSetting);
        }
        //未启用且未变更，直接返回
        if (!oldSetting.getEnable() && !settingChanged) {
            // For example, if the feature is off both before and after the request, the method
            // returns here, and any port lists in the request are ignored.
            return OperationResponse.SUCCESS;
        }

        // Each switch is handled under its device write lock, and get() is called on the result
        // before the loop moves on to the next switch.
        for (SwitchDO switchDO : switchDOList) {
            deviceWriteLocked(switchDO.getMac(), () -> {
                // The switches map may be null when no port sync was requested. A switch with no
                // entry gets null, which needsSwitchUpdate treats as "no 802.1x ports wanted".
                Dot1xSwitchSettingDTO switchSetting = switches == null ? null : switches.get(switchDO.getMac());
                // The first flag is the merged (new) enable state and the second is the value
                // copied before the overwrite; needsSwitchUpdate compares the two.
                boolean portChanged = needsSwitchUpdate(switchDO, oldSetting.getEnable(), oldEnable, switchSetting);
                //没有变更
                if (!portChanged && !settingChanged) {
                    // If the setting itself changed but this switch's ports did not, the code goes
                    // on and sends only the DOT1X config.
                    return OperationResponse.SUCCESS;
                }
                //端口状态变更
                if (portChanged) {
                    //打开
                    if (oldSetting.getEnable() && switchSetting != null
                            && !CollectionUtils.isEmpty(switchSetting.getDot1xPorts())) {
                        // Every port is rewritten from the request: ports absent from dot1xPorts
                        // are switched off. MAB is turned on only when the site MAB flag is true
                        // and the port is listed in mabPorts.
                        for (OswPortDO port : switchDO.getOswPorts()) {
                            port.setDot1xEnable(switchSetting.getDot1xPorts().contains(port.getPort()));
                            port.setMabEnable(Boolean.TRUE.equals(oldSetting.getMab())
                                    && !CollectionUtils.isEmpty(switchSetting.getMabPorts())
                                    && switchSetting.getMabPorts().contains(port.getPort()));
                        }
                    } else { //直接设置为false
                        // Reached when 802.1x is now disabled, or when the request lists no 802.1x
                        // ports for this switch.
                        for (OswPortDO port : switchDO.getOswPorts()) {
                            port.setDot1xEnable(false);
                            port.setMabEnable(false);
                        }
                    }
                    oswPortRepository.saveAll(switchDO.getOswPorts());
                }
                // The message carries only the parts that changed: DOT1X when the site setting
                // changed, PORT when this switch's port flags changed.
                MultiSettingContainer settingMessage = new MultiSettingContainer(4);
                if (settingChanged) { //如果当前设置有参数变更
                    settingMessage.putCloneable(OswSettingType.DOT1X,
                            OswSettingEncoder.toDot1xConfig(oldSetting));
                }
                if (portChanged) {
                    // This runs after the ports were saved, so the port encoding reflects the
                    // flags just written.
                    settingMessage.putCloneable(OswSettingType.PORT,
                            oswPortSettingEncoder.buildDot1xPort(oldSetting, switchDO));
                }
                // The send is asynchronous, so SUCCESS here does not mean the switch accepted the
                // setting.
                oswSetMsgService.sendSettingAsync(settingMessage, switchDO.getMac(), null);
                return OperationResponse.SUCCESS;
            }).get();
        }

        return OperationResponse.SUCCESS;
    }

    @Override
    public void applySwitchSettings(String site, String employed) {
        // Resends only when the stored setting uses the employed RADIUS profile id or has no
        // profile; otherwise it returns. For example, a stored profile with id "b" and employed
        // "a" returns without sending.
        Dot1xSettingDO dot1xSettingDO = getSetting(site);
        if (dot1xSettingDO.getRadiusProfile() != null
                && !Objects.equals(dot1xSettingDO.getRadiusProfile().getId(), employed)) {
            return;
        }

        OswDot1xConfig oswDot1xConfig = OswSettingEncoder.toDot1xConfig(dot1xSettingDO);
        // Sent once for the whole site rather than per switch, and only the DOT1X part is sent;
        // port flags are not pushed.
        oswSetMsgService.sendConfigToSiteAsync(site, OswSettingType.DOT1X, oswDot1xConfig, null);
    }

    /**
     * Returns true as soon as one port's stored dot1x or MAB flag differs from what the request
     * asks for. For example, with the feature enabled both before and after, a port 3 with
     * dot1xEnable true and a request for dot1xPorts [1,2] returns true.
     */
    private boolean needsSwitchUpdate(SwitchDO switchDO, Boolean newConfig, boolean oldConfig,
                                      Dot1xSwitchSettingDTO switchSetting) {
        if (!newConfig && !oldConfig) {
            return false;
        }

        // When switching off, an update is needed only if some port still has 802.1x enabled.
        if (!newConfig) { //新配置未启用
            for (OswPortDO portDO : switchDO.getOswPorts()) {
                if (portDO.getDot1xEnable()) {
                    return true;
                }
            }
            return false;
        }

        // When switching on from off, an update is needed only if the request names at least one
        // 802.1x port for this switch.
        if (!oldConfig) { //旧配置未启用
            return switchSetting != null && !CollectionUtils.isEmpty(switchSetting.getDot1xPorts());
        }

        for (OswPortDO portDO : switchDO.getOswPorts()) {
            // Aggregating ports are skipped, matching validateSwitchPorts, which rejects them as
            // 802.1x ports.
            if ("aggregating".equals(portDO.getOperation())) {
                continue;
            }

            //802.1x端口的判断
            if (portDO.getDot1xEnable()) {
                if (switchSetting == null
                        || CollectionUtils.isEmpty(switchSetting.getDot1xPorts())
                        || !switchSetting.getDot1xPorts().contains(portDO.getPort())) {
                    return true;
                }
            } else if (switchSetting != null
                    && !CollectionUtils.isEmpty(switchSetting.getDot1xPorts())
                    && switchSetting.getDot1xPorts().contains(portDO.getPort())) {
                return true;
            }

            // MAB flags are compared in the same way as the dot1x flags above.
            if (portDO.getMabEnable()) {
                if (switchSetting == null
                        || CollectionUtils.isEmpty(switchSetting.getMabPorts())
                        || !switchSetting.getMabPorts().contains(portDO.getPort())) {
                    return true;
                }
            } else if (switchSetting != null
                    && !CollectionUtils.isEmpty(switchSetting.getMabPorts())
                    && switchSetting.getMabPorts().contains(portDO.getPort())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports whether the site-level setting differs. A null old setting counts as a change, and a
     * null new setting counts as no change.
     */
    private boolean isSettingChanged(Dot1xSettingDO newSetting, Dot1xSettingDO oldSetting) {
        if (newSetting == null) {
            return false;
        }
        if (oldSetting == null) {
            return true;
        }
        // A null or false enable on both sides counts as unchanged, whatever the other fields
        // hold. For example, old {false, mode A} and new {false, mode B} gives false.
        if (!Boolean.TRUE.equals(newSetting.getEnable())
                && !Boolean.TRUE.equals(oldSetting.getEnable())) {
            return false;
        }
        // RADIUS profiles are compared by id. The last two clauses catch the case where only one
        // side has a profile.
        return !Objects.equals(newSetting.getEnable(), oldSetting.getEnable())
                || !Objects.equals(newSetting.getAuthMode(), oldSetting.getAuthMode())
                || !Objects.equals(newSetting.getAuthType(), oldSetting.getAuthType())
                || !Objects.equals(newSetting.getVlanAssign(), oldSetting.getVlanAssign())
                || !Objects.equals(newSetting.getMab(), oldSetting.getMab())
                || (newSetting.getRadiusProfile() != null
                && oldSetting.getRadiusProfile() != null
                && !Objects.equals(newSetting.getRadiusProfile().getId(),
                oldSetting.getRadiusProfile().getId()))
                || (newSetting.getRadiusProfile() == null && oldSetting.getRadiusProfile() != null)
                || (newSetting.getRadiusProfile() != null && oldSetting.getRadiusProfile() == null);
    }

    /**
     * 检查setting参数信息是否合法
     *
     * @param setting 设置参数
     * @return 校验结果
     */
    private OperationResponse resolveRadiusProfile(Dot1xSettingDO setting) {
        // Besides validating, this replaces the setting's profile with the repository entity, so
        // callers must use the same setting object afterwards.
        if (setting == null) { //参数为空
            return OperationResponse.PARAM_ERROR;
        }
        //如果不需要开启，参数直接返回
        if (!Boolean.TRUE.equals(setting.getEnable())) {
            // A disabled request needs no profile or detail fields, so none are checked.
            return OperationResponse.SUCCESS;
        }
        //如果开启了，但是参数为空
        if (setting.getRadiusProfile() == null
                || setting.getRadiusProfile().getId() == null
                || setting.getAuthMode() == null
                || setting.getAuthType() == null
                || setting.getMab() == null
                || setting.getVlanAssign() == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Setting parameter is invalid: {}.", setting);
            }
            return OperationResponse.PARAM_ERROR;
        }
        //校验 RADIUS profile 是否存在
        RadiusProfileDO radius = radiusProfileRepository.findById(setting.getRadiusProfile().getId()).orElse(null);
        if (radius == null) {
            logger.debug("RADIUS profile {} does not exist.", setting.getRadiusProfile().getId());
            return OperationResponse.PARAM_ERROR;
        }
        // The loaded entity replaces the request's profile object, so the saved setting and the
        // encoded config both use the stored profile.
        setting.setRadiusProfile(radius);
        return OperationResponse.SUCCESS;
    }

    private OperationResponse validateSwitchSettings(Map<String, Dot1xSwitchSettingDTO> switches,
                                                     Map<String, SwitchDO> switchDOMap) {
        if (switches == null) {
            return OperationResponse.SUCCESS;
        }
        //遍历设备
        for (Dot1xSwitchSettingDTO switchSetting : switches.values()) {
            // Validation looks switches up by the DTO's own MAC, while the apply loop looks
            // requests up by the map key.
            List<Integer> dot1xPorts = switchSetting.getDot1xPorts();
            List<Integer> mabPorts = switchSetting.getMabPorts();
            //dot1x启用端口为空，跳过该设备
            if (CollectionUtils.isEmpty(dot1xPorts)) {
                // A switch with no 802.1x ports is skipped, including the check that it exists;
                // the apply loop later disables all its ports.
                continue;
            }
            //MAB端口必须都是802.1x启用端口
            if (!CollectionUtils.isEmpty(mabPorts)
                    && !dot1xPorts.containsAll(mabPorts)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("MAB enable not valid of switch {}, 802.1x ports:{}, MAB ports:{}.",
                            switchSetting.getMac(), switchSetting.getDot1xPorts(), switchSetting.getMabPorts());
                }
                return OperationResponse.PARAM_ERROR;
            }
            //校验端口信息
            OperationResponse response = validateSwitchPorts(switchSetting, switchDOMap);
            if (!response.success()) {
                return response;
            }
        }
        return OperationResponse.SUCCESS;
    }

    private OperationResponse validateSwitchPorts(Dot1xSwitchSettingDTO switchSetting,
                                                  Map<String, SwitchDO> switchDOMap) {
        String switchMac = switchSetting.getMac();
        // The MAC must belong to a switch of this site, because the map was built only from this
        // site's switches.
        SwitchDO switchDO = switchDOMap.get(switchMac);
        if (switchDO == null) {
            logger.debug("Switch {} does not exist.", switchMac);
            return new OperationResponse(ErrorCode.SWITCH_DOES_NOT_EXIST);
        }
        //校验每个802.1x端口
        for (int port : switchSetting.getDot1xPorts()) {
            //port号不是正常范围, 或者大于现场获取到的端口数量
            if (port < 1 || port > switchDO.getOswPorts().size()) {
                logger.debug("Switch {} does not has port {}.", switchMac, port);
                return OperationResponse.PARAM_ERROR;
            }
            //dot1x 端口 is aggregating
            if ("aggregating".equals(switchDO.getOswPorts().get(port - 1).getOperation())) {
                logger.debug("Port {} (Switch {}) is aggregating.", port, switchMac);
                return OperationResponse.PARAM_ERROR;
            }
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Setter injection for oswRepoService, which setDot1xSetting needs to load the site's
     * switches.
     */
    public void setOswRepoService(OswRepoService oswRepoService) {
        this.oswRepoService = oswRepoService;
    }

    public void setOswPortSettingEncoder(OswPortSettingEncoder oswPortSettingEncoder) {
        this.oswPortSettingEncoder = oswPortSettingEncoder;
    }

    public void setOswSetMsgService(OswSetMsgService oswSetMsgService) {
        this.oswSetMsgService = oswSetMsgService;
    }
}
