/*
 * Applies add, update and delete to a site's DDNS records. Each change is checked against the
 * site's WAN setup and its existing records, saved to the repository, then encoded as a DDNS
 * setting and sent to the site's gateway if there is one. Update and delete hold the lock from
 * SiteLockManager across the read, check, save and push. Add runs the same kind of sequence
 * through the inherited siteWriteLocked.
 */
package com.jaltatia.omada.ddns.monitor.service;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.device.message.manage.config.osg.DdnsConfig;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osg.OsgServiceSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.site.DdnsDO;
import com.jaltatia.omada.domain.entity.omada.site.InternetDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.domain.repository.omada.global.MongoSequenceRepository;
import com.jaltatia.omada.domain.repository.omada.site.DdnsRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.InternetSettingRepository;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;

import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DDnsService extends LockWrapperService {

    private static final Logger logger = LoggerFactory.getLogger(DDnsService.class);

    @Autowired
    private DdnsRepository ddnsRepository;

    @Autowired
    private GatewayRepository gatewayRepository;

    @Autowired
    private MongoSequenceRepository sequenceRepository;

    @Autowired
    private InternetSettingRepository internetSettingRepository;

    private SiteRepoService siteRepo;

    private OsgSetMsgService osgSetMsgService;


    public OperationResponse deleteDDns(String site, String id) {
        // The lock is released in finally, so an exception in the repository or the push never
        // leaves the site locked.
        Lock lock = SiteLockManager.getLock(site);
        lock.lock();
        try {
            DdnsDO ddnsDO = ddnsRepository.findById(id).orElse(null);
            // A record of another site is reported as not existing, so an id alone cannot reach
            // another site's entry.
            if (ddnsDO == null || !Objects.equals(ddnsDO.getSite(), site)) {
                return new OperationResponse(ErrorCode.ENTRY_NOT_EXIST);
            }

            ddnsRepository.delete(ddnsDO);

            // When the site has no gateway, pushConfig sends nothing, and the deletion is kept
            // only in the repository.
            GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);
            pushConfig(ddnsDO, OperationType.DELETE, gatewayDO);
        } finally {
            lock.unlock();
        }
        return OperationResponse.SUCCESS;
    }

    public OperationResponse saveDDns(DdnsDO ddnsDO) {
        String site = ddnsDO.getSite();
        Lock lock = SiteLockManager.getLock(site);
        lock.lock();
        try {
            DdnsDO oldDDnsDO = ddnsRepository.findById(ddnsDO.getId()).orElse(null);
            // Same site check as in deleteDDns: an id from another site counts as missing.
            if (oldDDnsDO == null || !Objects.equals(oldDDnsDO.getSite(), site)) {
                return new OperationResponse(ErrorCode.ENTRY_NOT_EXIST);
            }

            GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);

            // Validation runs before the save, so a rejected update leaves the stored record and
            // the gateway unchanged.
            OperationResponse operationResponse = validateDDns(ddnsDO);
            if (!operationResponse.success()) {
                return operationResponse;
            }

            // The stored entry id is kept rather than any value copied from the request, because
            // the gateway and DDnsCache identify the entry by it.
            ddnsDO.setEntryId(oldDDnsDO.getEntryId());
            ddnsRepository.save(ddnsDO);

            // The push happens only after a successful save, still under the lock.
            pushConfig(ddnsDO, OperationType.UPDATE, gatewayDO);
        } finally {
            lock.unlock();
        }

        return OperationResponse.SUCCESS;
    }

    public OperationResponse addDDns(DdnsDO ddnsDO) {
        String site = ddnsDO.getSite();

        // The whole add sequence is built as a Supplier: site check, validation, entry id
        // allocation, save and push.
        Supplier<OperationResponse> addAction = () -> {
            if (!siteRepo.isSiteExists(site)) {
                logger.warn("Invalid siteKey.");
                return new OperationResponse(ErrorCode.INVALID_SITE_KEY);
            }

            OperationResponse operationResponse = validateDDns(ddnsDO);
            if (!operationResponse.success()) {
                return operationResponse;
            }
            // The entry id comes from the site's sequence repository before the save, so the
            // record is stored with the id that the device and the cache will match on.
            Integer maxEntryId = sequenceRepository.getSequenceStartNumber(site, ddnsDO);
            ddnsDO.setEntryId(maxEntryId);
            ddnsRepository.save(ddnsDO);

            GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);

            pushConfig(ddnsDO, OperationType.ADD, gatewayDO);

            return OperationResponse.SUCCESS;

        };

        // Hands the action to the inherited siteWriteLocked and casts what its get returns back to
        // OperationResponse.
        return (OperationResponse) siteWriteLocked(site, addAction).get();
    }

    private OperationResponse validateDDns(final DdnsDO ddnsDO) {
        // A site with no internet setting cannot be checked for WAN ports and is rejected.
        InternetDO internet = internetSettingRepository.findInternetDOBySite(ddnsDO.getSite());
        if (internet == null) {
            return new OperationResponse(ErrorCode.WANNETWORK_NOT_EXIST);
        }

        Integer interfacePortId = ddnsDO.getInterfacePortId();
        // The chosen interface must be one of the site's WAN ports.
        if (!internet.getWanPorts().contains(interfacePortId)) {
            return OperationResponse.PARAM_ERROR;
        }

        // The IdNot part keeps a record being updated from matching itself. Another record with
        // the same service and domain name on this site is rejected.
        if (ddnsRepository.existsBySiteAndServiceAndDomainNameAndIdNot(ddnsDO.getSite(), ddnsDO.getService(), ddnsDO.getDomainName(), ddnsDO.getId())) {
            return new OperationResponse(ErrorCode.DDNS_DOMAIN_NAME_EXISTS);
        }

        // A second record with the same service on the same interface port is also rejected, with
        // the same error code as the domain check.
        if (ddnsRepository.existsBySiteAndServiceAndInterfacePortIdAndIdNot(ddnsDO.getSite(), ddnsDO.getService(), ddnsDO.getInterfacePortId(), ddnsDO.getId())) {
            return new OperationResponse(ErrorCode.DDNS_DOMAIN_NAME_EXISTS);
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * The setting is always encoded, but it is sent only when a gateway exists. The send goes to
     * that gateway's MAC as a DDNS setting with the default send.
     */
    private void pushConfig(final DdnsDO ddnsDO, OperationType ddnsOperation, final GatewayDO gatewayDO) {
        DdnsConfig ddnsConfig = OsgServiceSettingEncoder.encodeDdns(ddnsDO, ddnsOperation);
        if (gatewayDO != null) {
            osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_DDNS, ddnsConfig, gatewayDO.getMac(), null);
        }
    }

    public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) {
        this.osgSetMsgService = osgSetMsgService;
    }

    public void setSiteRepoService(SiteRepoService siteRepoService) {
        this.siteRepo = siteRepoService;
    }
}
