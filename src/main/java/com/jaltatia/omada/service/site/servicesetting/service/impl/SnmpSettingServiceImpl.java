/*
 * Checks and stores a site's SNMP setting, then pushes it to three device families on the site.
 * modifySetting saves first and then calls sendSnmpConfig. That method turns the one stored object
 * into three configs: one goes to the site's gateway by MAC, one goes site-wide through
 * oswSetMsgService and one goes site-wide through apSetMsgService. The setting key and the entity
 * and view classes set in the constructor tell the base adaptor which stored setting this service
 * handles.
 */
package com.jaltatia.omada.service.site.servicesetting.service.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.servicesetting.vo.SnmpSettingVO;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.device.message.manage.config.eap.EapSnmpConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgSnmpConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswSnmpConfig;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OswSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.eap.EapServiceSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osg.OsgServiceSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osw.OswServiceSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingType;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.SnmpSettingDO;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.service.site.impl.BaseSiteSettingServiceAdaptor;
import com.jaltatia.omada.service.site.servicesetting.service.SnmpSettingService;

import org.springframework.beans.factory.annotation.Autowired;

public class SnmpSettingServiceImpl extends BaseSiteSettingServiceAdaptor<SnmpSettingDO>
        implements SnmpSettingService {

    @Autowired
    private GatewayRepository gatewayRepository;

    /**
     * These services and encoders are injected through the setters at the end of the class, not
     * autowired, and each one is used on every modifySetting call.
     */
    private ApSetMsgService apSetMsgService;

    private OswSetMsgService oswSetMsgService;

    private OsgSetMsgService osgSetMsgService;

    private OsgServiceSettingEncoder osgServiceSettingEncoder;

    private OswServiceSettingEncoder oswServiceSettingEncoder;

    private EapServiceSettingEncoder eapServiceSettingEncoder;

    public SnmpSettingServiceImpl(){
        this.settingKey = "snmp";
        this.doClass = SnmpSettingDO.class;
        this.voClass = SnmpSettingVO.class;
    }

    @Override
    public OperationResponse modifySetting(String site, SnmpSettingDO snmpSettingDO, boolean newEntrance) {
        // With SNMPv3 on, a null password is rejected. An empty password passes because only null
        // is checked. With SNMPv3 off, no password is needed.
        if (Boolean.TRUE.equals(snmpSettingDO.getSnmpV3Enable()) && snmpSettingDO.getPassword() == null) {
            return OperationResponse.PARAM_ERROR;
        }
        // The id is copied from the site's current setting as returned by getSetting, so the saved
        // record carries that stored id and not one sent by the caller.
        snmpSettingDO.setId(getSetting(site).getId());
        snmpSettingDO.setSite(site);
        siteSettingRepoService.saveSetting(snmpSettingDO);
        sendSnmpConfig(snmpSettingDO,site);
        return OperationResponse.SUCCESS;
    }

    private void sendSnmpConfig(SnmpSettingDO snmpSettingDO,String site){
        // The gateway gets the config only when the site has one. The Osw and AP sends go to the
        // site in either case.
        GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(),site);
        OsgSnmpConfig snmpConfig = osgServiceSettingEncoder.convertSnmp(snmpSettingDO,OsgSnmpConfig.class);
        if (gatewayDO != null) {
            osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_SNMP,snmpConfig,gatewayDO.getMac(),null);
        }
        // Sends run in the order gateway, Osw, AP. If one of them throws, the later sends are
        // skipped, while the setting stays saved.
        OswSnmpConfig oswSnmpConfig = oswServiceSettingEncoder.convertSnmp(snmpSettingDO,OswSnmpConfig.class);
        oswSetMsgService.sendConfigToSiteAsync(site, OswSettingType.SNMP,oswSnmpConfig,null);

        EapSnmpConfig eapSnmpConfig = eapServiceSettingEncoder.convertSnmp(snmpSettingDO,EapSnmpConfig.class);
        apSetMsgService.sendCloneableToSite(site,EapSettingType.ECB_SNMP,eapSnmpConfig);
    }

    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }

    public void setOswSetMsgService(OswSetMsgService oswSetMsgService) {
        this.oswSetMsgService = oswSetMsgService;
    }

    public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) {
        this.osgSetMsgService = osgSetMsgService;
    }

    public void setOsgServiceSettingEncoder(OsgServiceSettingEncoder osgServiceSettingEncoder) {
        this.osgServiceSettingEncoder = osgServiceSettingEncoder;
    }

    public void setOswServiceSettingEncoder(OswServiceSettingEncoder oswServiceSettingEncoder) {
        this.oswServiceSettingEncoder = oswServiceSettingEncoder;
    }

    public void setEapServiceSettingEncoder(EapServiceSettingEncoder eapServiceSettingEncoder) {
        this.eapServiceSettingEncoder = eapServiceSettingEncoder;
    }
}
