/*
 * Checks and stores a site's SSH setting, then pushes it to the site's gateway, to the site
 * through oswSetMsgService and to the site through apSetMsgService. modifySetting checks the port
 * only when SSH is enabled. It then saves the setting under the id of the site's current setting
 * and calls sendSshConfig, so devices receive the values just stored. The constructor's key and
 * classes tell the base adaptor which stored setting this service handles.
 */
package com.jaltatia.omada.service.site.servicesetting.service.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.servicesetting.vo.SshSettingVO;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.device.message.manage.config.eap.EapSshConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgSshConfig;
import com.jaltatia.omada.device.message.manage.config.osw.OswSshConfig;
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
import com.jaltatia.omada.domain.entity.omada.site.setting.SshSettingDO;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.service.site.impl.BaseSiteSettingServiceAdaptor;
import com.jaltatia.omada.service.site.servicesetting.service.SshSettingService;

import org.springframework.beans.factory.annotation.Autowired;

public class SshSettingServiceImpl extends BaseSiteSettingServiceAdaptor<SshSettingDO>
        implements SshSettingService {

    @Autowired
    private GatewayRepository gatewayRepository;

    /**
     * These services and encoders are injected through the setters below, not autowired, and all
     * of them are used on each modifySetting call.
     */
    private ApSetMsgService apSetMsgService;

    private OswSetMsgService oswSetMsgService;

    private OsgSetMsgService osgSetMsgService;

    private OsgServiceSettingEncoder osgServiceSettingEncoder;

    private OswServiceSettingEncoder oswServiceSettingEncoder;

    private EapServiceSettingEncoder eapServiceSettingEncoder;

    public SshSettingServiceImpl(){
        this.settingKey = "ssh";
        this.doClass = SshSettingDO.class;
        this.voClass = SshSettingVO.class;
    }

    @Override
    public OperationResponse modifySetting(String site, SshSettingDO sshSettingDO, boolean newEntrance) {
        if (Boolean.TRUE.equals(sshSettingDO.getSshEnable())) {
            Integer port = sshSettingDO.getSshServerPort();
            // Port 22 or any port from 1025 to 65535 passes; everything else is PARAM_ERROR.
            // Examples: 22 and 2222 pass, while 80 and 70000 fail. The comparisons unbox the port,
            // so it must be non-null when SSH is enabled.
            OperationResponse resp = port != 22 && (port < 1025 || port > 65535) ?
                    OperationResponse.PARAM_ERROR : OperationResponse.SUCCESS;
            if (!OperationResponse.SUCCESS.equals(resp)) {
                return resp;
            }
        }
        // When SSH is disabled the port is not checked and is stored as sent. The id is taken from
        // the site's current setting so the save carries the stored id.
        sshSettingDO.setId(getSetting(site).getId());
        sshSettingDO.setSite(site);
        siteSettingRepoService.saveSetting(sshSettingDO);
        sendSshConfig(sshSettingDO,site);
        return OperationResponse.SUCCESS;
    }

    /**
     * The gateway config is sent only when the site has a gateway. The Osw and AP configs go to
     * the site in any case, in the order shown. An exception in one send skips the later ones,
     * while the setting stays saved.
     */
    private void sendSshConfig(SshSettingDO sshSettingDO,String site){
        GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(),site);
        OsgSshConfig sshConfig = osgServiceSettingEncoder.convertSsh(sshSettingDO,OsgSshConfig.class);
        if (gatewayDO != null) {
            osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_SSH,sshConfig,gatewayDO.getMac(),null);
        }
        OswSshConfig oswSshConfig = oswServiceSettingEncoder.convertSsh(sshSettingDO,OswSshConfig.class);
        oswSetMsgService.sendConfigToSiteAsync(site, OswSettingType.SSH,oswSshConfig,null);

        // The AP config is built with encodeSshConfig, while the other two families use convertSsh
        // with a target class.
        EapSshConfig eapSshConfig = eapServiceSettingEncoder.encodeSshConfig(sshSettingDO);
        apSetMsgService.sendCloneableToSite(site,EapSettingType.ECB_SSH,eapSshConfig);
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
