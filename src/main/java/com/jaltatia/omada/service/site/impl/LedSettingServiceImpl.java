/*
 * Stores the site LED on/off flag and, when asked, pushes it to devices. Both public entry points
 * lead into applyLedStatus, which loads the stored setting and returns early when the value is
 * unchanged. Otherwise it saves the new value and only then sends. The send goes to APs and
 * switches whose LED status follows the site setting, looked up by MAC, and to the site's gateway
 * only when the gateway's own LED setting equals the site-setting value. The three message
 * services have no @Autowired and are filled by the setters at the end, so they must be set before
 * any call with updateConfig true.
 */
package com.jaltatia.omada.service.site.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.LedSettingVO;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.LedConstants;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.device.message.manage.config.eap.Led;
import com.jaltatia.omada.device.message.manage.config.osg.OsgLedConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswLedConfig;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OswSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.SiteSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osg.OsgSiteSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osw.OswSiteSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingType;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.LedSettingDO;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.service.site.LedSettingService;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Site setting stored under key "led". A change is saved and, when asked, sent to the site's APs,
 * switches and gateway.
 */
public class LedSettingServiceImpl extends BaseSiteSettingServiceAdaptor<LedSettingDO> implements LedSettingService {

    /**
     * Fills the inherited key and class fields; "led" is the key under which this setting is read
     * and saved.
     */
    public LedSettingServiceImpl() {
        this.settingKey = "led";
        this.doClass = LedSettingDO.class;
        this.voClass = LedSettingVO.class;
    }

    @Autowired
    private GatewayRepository gatewayRepository;
    @Autowired
    private DeviceRepository deviceRepository;

    /**
     * Only these three fields use setter injection; a send with any of them unset fails on null.
     */
    private ApSetMsgService apSetMsgService;
    private OsgSetMsgService osgSetMsgService;
    private OswSetMsgService oswSetMsgService;

    @Override
    public OperationResponse modifySetting(String id, LedSettingDO newSetting,
                                              boolean updateConfig) {
        // A null enable in the request is treated as off.
        return applyLedStatus(id, Boolean.TRUE.equals(newSetting.getEnable()), updateConfig);
    }

    /**
     * The flag arrives as a primitive here, so it needs none of the null handling modifySetting
     * does.
     */
    @Override
    public OperationResponse setLedSetting(String id, boolean enable, boolean updateConfig) {
        return applyLedStatus(id, enable, updateConfig);
    }

    /**
     * Trace: stored true, request false, updateConfig true. The setting is saved as false, then
     * the AP, switch and gateway messages are built with false. With updateConfig false, only the
     * save happens.
     */
    private OperationResponse applyLedStatus(String id, boolean enable, boolean updateConfig) {
        // The loaded entity is changed in place and saved back, so after the save it holds the new
        // value.
        LedSettingDO oldSetting = this.getSetting(id);
        // When the value is unchanged, nothing is saved or sent.
        if (oldSetting.getEnable().equals(enable)) {
            return OperationResponse.SUCCESS;
        }
        //是否启用LED灯的配置
        oldSetting.setEnable(enable);
        // The setting is saved even when updateConfig is false; devices then keep their current
        // LED state until it is sent.
        siteSettingRepoService.saveSetting(oldSetting);

        //配置了出现修改，则需要下发配置
        if (updateConfig) {
            //组装LED类型配置
            Led led = SiteSettingEncoder.buildLed(enable, null);
            //组装交换机LED配置
            OswLedConfig config = OswSiteSettingEncoder.toLedConfig(enable);
            //下发AP灯的配置
            apSetMsgService.sendCloneableToSiteSet(EapSettingType.ECB_LED, led, null, findApMacs(id));
            //下发交换机灯的配置
            oswSetMsgService.sendConfigToDevicesAsync(OswSettingType.LED, config, null, findSwitchMacs(id));
            //找到site下的网关信息
            GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), id);
            //site下的网关LED状态跟随站点设置
            if (gatewayDO != null && gatewayDO.getLedSetting().intValue() == LedConstants.SITE_SETTING.value) {
                // The primitive flag is boxed for the gateway encoder; the gateway is addressed by
                // its own MAC rather than by a site-wide send.
                OsgLedConfig config1 = OsgSiteSettingEncoder.buildLedConfig(Boolean.valueOf(enable));
                //下发网关LED配置
                osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_LED, config1, gatewayDO.getMac(), null);
            }
        }
        // The results of the send calls are not checked here, so SUCCESS only means the setting
        // was saved and the sends were issued.
        return OperationResponse.SUCCESS;
    }

    /**
     * Only APs whose LED status is the site-setting value are returned; APs with their own LED
     * choice get no message.
     */
    private Set<String> findApMacs(String id) {
        return deviceRepository.findMacsBySiteAndLedStatus(
                DeviceTypeEnum.AP, id, LedConstants.SITE_SETTING);
    }

    /**
     * Same filter as findApMacs, applied to switches.
     */
    private Set<String> findSwitchMacs(String id) {
        return deviceRepository.findMacsBySiteAndLedStatus(
                DeviceTypeEnum.SWITCH, id, LedConstants.SITE_SETTING);
    }

    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }

    public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) {
        this.osgSetMsgService = osgSetMsgService;
    }

    public void setOswSetMsgService(OswSetMsgService oswSetMsgService) {
        this.oswSetMsgService = oswSetMsgService;
    }
}
