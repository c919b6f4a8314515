/*
 * Keeps a site's DDNS entries and trims stored DDNS and UPnP data when LAN networks or WAN ports
 * are removed. Each DDNS write runs under a per-site lock. It checks the entry against the site's
 * internet setting and saves it through ddnsRepository. If the site has a gateway, it then pushes
 * the encoded change through osgSetMsgService as an ADD, UPDATE or DELETE. The two removal
 * callbacks edit the stored UPnP setting and DDNS records without a per-site lock.
 */
package com.jaltatia.omada.service.site.servicesetting.service.impl;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.device.message.manage.config.osg.DdnsConfig;
import com.jaltatia.omada.device.message.manage.config.osg.UpnpConfig;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osg.OsgServiceSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.site.DdnsDO;
import com.jaltatia.omada.domain.entity.omada.site.InternetDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.UpnpSettingDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.domain.repository.omada.global.MongoSequenceRepository;
import com.jaltatia.omada.domain.repository.omada.site.DdnsRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.InternetSettingRepository;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;
import com.jaltatia.omada.service.site.servicesetting.service.ServiceSettingService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ServiceSettingServiceImpl extends LockWrapperService implements ServiceSettingService  {

    private static final Logger logger = LoggerFactory.getLogger(ServiceSettingServiceImpl.class);

    @Autowired
    private DdnsRepository ddnsRepository;

    @Autowired
    private InternetSettingRepository internetSettingRepository;

    @Autowired
    private GatewayRepository gatewayRepository;

    @Autowired
    private MongoSequenceRepository mongoSequenceRepository;

    /**
     * These four are set through the setters below instead of being autowired, so they must be
     * injected before any method that uses them is called.
     */
    private SiteRepoService siteRepoService;

    private SiteSettingRepoService siteSettingRepoService;

    private OsgSetMsgService osgSetMsgService;

    private OsgServiceSettingEncoder osgServiceSettingEncoder;

    @Override
    public OperationResponse addDdnsSetting(DdnsDO ddnsDO) {
        String site = ddnsDO.getSite();
        // Built as a supplier so that siteWriteLocked from the base class can run the site check,
        // validation, save and send as one unit for this site.
        Supplier<OperationResponse> supplier = () -> {
            if (!siteRepoService.isSiteExists(site)) {
                logger.warn("Invalid siteKey.");
                return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
            }
            OperationResponse validateResponse = validateDdns(ddnsDO);
            if (!validateResponse.success()) {
                return validateResponse;
            }
            // The entry id comes from the site's sequence and is set before saving, so the stored
            // record and the config sent to the gateway carry the same value.
            ddnsDO.setEntryId(mongoSequenceRepository.getSequenceStartNumber(site, ddnsDO));
            ddnsRepository.save(ddnsDO);
            // A site without a gateway still keeps the saved entry; it just gets no device push.
            GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);
            sendDdnsConfig(ddnsDO, OperationType.ADD, site, gatewayDO);
            return OperationResponse.SUCCESS;
        };
        return siteWriteLocked(site, supplier).get();
    }

    @Override
    public OperationResponse updateDdnsSetting(DdnsDO ddnsDO) {
        String site = ddnsDO.getSite();
        // Takes the site lock directly instead of using siteWriteLocked; the finally block
        // releases it on every return, including the early error returns.
        Lock lock = SiteLockManager.getLock(site);
        lock.lock();
        try {
            DdnsDO ddnsDOInDB = ddnsRepository.findById(ddnsDO.getId()).orElse(null);
            // An entry stored under another site is reported as missing, so a caller cannot edit
            // another site's record by its id.
            if (ddnsDOInDB == null || !Objects.equals(site, ddnsDOInDB.getSite())) {
                return new OperationResponse(ErrorCode.ENTRY_NOT_EXIST);
            }
            GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);
            OperationResponse validateResponse = validateDdns(ddnsDO);
            if (!validateResponse.success()) {
                return validateResponse;
            }
            // The incoming object replaces the stored one but keeps the stored entry id, so an
            // update never changes the entry id assigned when the entry was added.
            ddnsDO.setEntryId(ddnsDOInDB.getEntryId());
            ddnsRepository.save(ddnsDO);
            sendDdnsConfig(ddnsDO, OperationType.UPDATE, site, gatewayDO);
        } finally {
            lock.unlock();
        }
        return OperationResponse.SUCCESS;
    }

    @Override
    public OperationResponse deleteDdnsSetting(String site, String ddnsId) {
        Lock lock = SiteLockManager.getLock(site);
        lock.lock();
        try {
            DdnsDO ddnsDO = ddnsRepository.findById(ddnsId).orElse(null);
            if (ddnsDO == null || !Objects.equals(site, ddnsDO.getSite())) {
                return new OperationResponse(ErrorCode.ENTRY_NOT_EXIST);
            }
            ddnsRepository.delete(ddnsDO);
            GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);
            // The record loaded before deletion is what gets encoded, so the DELETE message is
            // built from its full contents and not only from the id.
            sendDdnsConfig(ddnsDO, OperationType.DELETE, site, gatewayDO);
        } finally {
            lock.unlock();
        }
        return OperationResponse.SUCCESS;
    }

    @Override
    public void onLanNetworkRemoved(LanNetworkDO lanNetworkDO) {
        String site = lanNetworkDO.getSite();
        UpnpSettingDO upnpSetting = siteSettingRepoService.getSettingOfType("upnp",
                site,UpnpSettingDO.class);
        // Acts only when UPnP is enabled (a null flag counts as off) and the removed network is in
        // its list; otherwise the setting is left as stored.
        if (Boolean.TRUE.equals(upnpSetting.getEnable()) && upnpSetting.getNetworkIds().contains(lanNetworkDO.getId())) {
            upnpSetting.getNetworkIds().remove(lanNetworkDO.getId());
            siteSettingRepoService.saveSetting(upnpSetting);
            GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(),site);
            // The pruned setting is saved before it is encoded and pushed, so the gateway receives
            // the same network list that is stored.
            UpnpConfig upnpConfig = osgServiceSettingEncoder.encodeUpnp(upnpSetting);
            if (gatewayDO != null) {
                osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_UPNP, upnpConfig,
                        gatewayDO.getMac(), null);
            }
        }
    }

    @Override
    public void updateNetworkIds(String site,List<Integer> currentPortIds,List<Integer> ports) {
        //计算被移除的WAN端口
        List<Integer> toDeletePortIds = new ArrayList<>(currentPortIds);
        // Example: current ports [1, 2, 3] and new ports [2] leave [1, 3] to delete.
        toDeletePortIds.removeAll(ports);

        // Every DDNS entry of this site that is bound to a removed port is deleted; this method
        // sends nothing to the gateway.
        List<DdnsDO> listByNetworkIds = ddnsRepository.findBySiteAndInterfacePortIdIn(site,toDeletePortIds);
        ddnsRepository.deleteAll(listByNetworkIds);

        UpnpSettingDO upnpSetting = siteSettingRepoService.getSettingOfType("upnp",
                site,UpnpSettingDO.class);
        // UPnP WAN ports are pruned only while UPnP is enabled, and the saved setting is not
        // pushed to devices from here.
        if (Boolean.TRUE.equals(upnpSetting.getEnable())) {
            upnpSetting.getWanPortIds().removeAll(toDeletePortIds);
            siteSettingRepoService.saveSetting(upnpSetting);
        }
    }

    /**
     * Shared by add and update; returns the first failing check, or SUCCESS. Example: with site
     * WAN ports [1, 2], interfacePortId 3 gives PARAM_ERROR, and port 1 gives INVALID_DDNS_ITEM
     * when another entry of the site already uses the same service on port 1.
     */
    private OperationResponse validateDdns(DdnsDO ddnsDO) {
        InternetDO internetDO = internetSettingRepository.findInternetDOBySite(ddnsDO.getSite());
        if (internetDO == null) {
            return new OperationResponse(ErrorCode.WANNETWORK_NOT_EXIST);
        }
        Integer interfaceId = ddnsDO.getInterfacePortId();
        if (!internetDO.getWanPorts().contains(interfaceId)) {
            return OperationResponse.PARAM_ERROR;
        }

        // 校验重复
        boolean isExistRecord = ddnsRepository.existsBySiteAndServiceAndInterfacePortIdAndIdNot(ddnsDO.getSite(),
                ddnsDO.getService(), ddnsDO.getInterfacePortId(), ddnsDO.getId());
        // Leaving out the entry's own id lets an update resave the same service and port without
        // matching itself.
        if(isExistRecord){
            return new OperationResponse(ErrorCode.INVALID_DDNS_ITEM);
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Builds the config with the given operation and sends it to the gateway's MAC; with no
     * gateway the change exists only in the database.
     */
    private void sendDdnsConfig(DdnsDO ddnsDO,OperationType aclOperation,String siteDO,GatewayDO gatewayDO) {
        DdnsConfig ddnsConfig = OsgServiceSettingEncoder.encodeDdns(ddnsDO,aclOperation);
        if (gatewayDO != null) {
            osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_DDNS, ddnsConfig, gatewayDO.getMac(), null);
        }
    }

    public void setSiteRepoService(SiteRepoService siteRepoService) {
        this.siteRepoService = siteRepoService;
    }

    public void setSiteSettingRepoService(SiteSettingRepoService siteSettingRepoService) {
        this.siteSettingRepoService = siteSettingRepoService;
    }

    public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) {
        this.osgSetMsgService = osgSetMsgService;
    }

    public void setOsgServiceSettingEncoder(OsgServiceSettingEncoder osgServiceSettingEncoder) {
        this.osgServiceSettingEncoder = osgServiceSettingEncoder;
    }
}
