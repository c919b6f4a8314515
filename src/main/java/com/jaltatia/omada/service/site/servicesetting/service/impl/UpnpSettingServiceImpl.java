/*
 * Checks, stores and pushes a site's UPnP setting. When UPnP is enabled, modifySetting checks the
 * LAN network ids against lanNetworkRepository and the WAN port ids against the site's internet
 * setting. It then saves the setting under the id of the site's current setting. Finally it
 * encodes the setting once and sends it to the site's gateway, if one exists.
 */
package com.jaltatia.omada.service.site.servicesetting.service.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.servicesetting.vo.UpnpSettingVO;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.device.message.manage.config.osg.UpnpConfig;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osg.OsgServiceSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.site.InternetDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.UpnpSettingDO;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.InternetSettingRepository;
import com.jaltatia.omada.service.site.impl.BaseSiteSettingServiceAdaptor;
import com.jaltatia.omada.service.site.servicesetting.service.UpnpSettingService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class UpnpSettingServiceImpl extends BaseSiteSettingServiceAdaptor<UpnpSettingDO>
        implements UpnpSettingService {

    @Autowired
    private GatewayRepository gatewayRepository;

    @Autowired
    private LanNetworkRepository lanNetworkRepository;

    @Autowired
    private InternetSettingRepository internetSettingRepository;


    /**
     * Set through the setters below instead of autowiring, so both must be injected before
     * modifySetting runs.
     */
    private OsgSetMsgService osgSetMsgService;

    private OsgServiceSettingEncoder osgServiceSettingEncoder;

    public UpnpSettingServiceImpl(){
        this.settingKey = "upnp";
        this.doClass = UpnpSettingDO.class;
        this.voClass = UpnpSettingVO.class;
    }

    @Override
    public OperationResponse modifySetting(String site, UpnpSettingDO upnpSettingDO, boolean newEntrance) {
        // The gateway is looked up before validation but used only at the end, and only when one
        // exists.
        GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(),site);

        // A disabled setting skips every check and is saved with whatever lists it carries. A null
        // enable flag counts as disabled.
        if (Boolean.TRUE.equals(upnpSettingDO.getEnable())) {
            if(CollectionUtils.isEmpty(upnpSettingDO.getWanPortIds())
                    || upnpSettingDO.getNetworkIds() == null){
                return OperationResponse.PARAM_ERROR;
            }

            // Each requested id must match a LAN network whose purpose is "interface". Example:
            // ids [a, b, c] with only two matches give 3 > 2 and NETWORK_IS_NOT_EXISTED. An empty
            // network list passes, but a null one was already rejected.
            int networkIdCount = upnpSettingDO.getNetworkIds().size();
            long count = lanNetworkRepository.countByIdInAndPurpose(upnpSettingDO.getNetworkIds(), "interface");
            if (networkIdCount > count) {
                return new OperationResponse(ErrorCode.NETWORK_IS_NOT_EXISTED);
            }

            //校验端口是否存在
            InternetDO internetDO = internetSettingRepository.findInternetDOBySite(site);
            if (internetDO == null) {
                return new OperationResponse(ErrorCode.WANNETWORK_NOT_EXIST);
            }
            // Every chosen WAN port must be one of the site's WAN ports. Example: site ports [1,
            // 2] accept [2] but reject [2, 3].
            if (!internetDO.getWanPorts().containsAll(upnpSettingDO.getWanPortIds())) {
                return OperationResponse.PARAM_ERROR;
            }
        }

        // The id comes from the site's current setting, so the saved record carries the stored id.
        // The config is encoded only after the save.
        upnpSettingDO.setId(getSetting(site).getId());
        upnpSettingDO.setSite(site);
        siteSettingRepoService.saveSetting(upnpSettingDO);

        UpnpConfig config = osgServiceSettingEncoder.encodeUpnp(upnpSettingDO);
        if (gatewayDO != null) {
            osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_UPNP, config, gatewayDO.getMac(), null);
        }
        return OperationResponse.SUCCESS;
    }
    
    public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) {
        this.osgSetMsgService = osgSetMsgService;
    }

    public void setOsgServiceSettingEncoder(OsgServiceSettingEncoder osgServiceSettingEncoder) {
        this.osgServiceSettingEncoder = osgServiceSettingEncoder;
    }

}
