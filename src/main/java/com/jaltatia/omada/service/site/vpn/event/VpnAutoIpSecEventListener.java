/*
 * Keeps the site's auto IPsec site-to-site VPN records in step with VPN operation events. After
 * both setters have run, register subscribes the listener to VPN operation events. onEvent handles
 * ADD by creating a VPN toward the event's remote site, and DELETE by pushing a delete to the
 * device before removing the stored record. Each branch runs under the site write lock inherited
 * from LockWrapperService, and its outcome is stored back on the event as the response.
 */
package com.jaltatia.omada.service.site.vpn.event;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.constant.CommonConstants;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.VpnDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.repository.omada.global.MongoSequenceRepository;
import com.jaltatia.omada.domain.repository.omada.site.VpnRepository;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.OperationEventType;
import com.jaltatia.omada.manager.event.vpn.VpnOperationEvent;
import com.jaltatia.omada.service.site.vpn.service.impl.VpnCommonService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class VpnAutoIpSecEventListener extends LockWrapperService implements
    EventListener<VpnOperationEvent>
{
    private static final Logger logger = LoggerFactory.getLogger(VpnAutoIpSecEventListener.class);


    @Autowired
    private VpnRepository vpnRepository;


    @Autowired
    private MongoSequenceRepository mongoSequenceRepository;


    private EventBusService eventBusService;


    private VpnCommonService vpnCommonService;


    /**
     * A null operation type is logged and leaves the event's response unset. Types other than ADD
     * and DELETE are likewise only logged.
     */
    @Override
    @Subscribe
    public void onEvent(final VpnOperationEvent event)
    {

        if (event.getOperationType() == null) {
            logger.warn("Operation type is null, event: {}", event);
            return;
        }

        switch (event.getOperationType()) {
            case ADD: {
                // The new record is named from the event, so vpnName "HQ" gives "REMOTE_HQ". Its
                // entry id comes from the site's sequence before it is handed to createVpn, whose
                // response becomes the event's response.
                event.setResponse(this.siteWriteLocked(event.getSite(), () -> {
                    VpnDO vdo = new VpnDO();
                    vdo.setName("REMOTE_" + event.getVpnName());
                    vdo.setPurpose(CommonConstants.SITE_TO_SITE);
                    vdo.setSiteVpnType(CommonConstants.AUTO_IPSEC);
                    vdo.setStatus(true);
                    vdo.setRemoteSite(event.getRemoteSite());
                    vdo.setSite(event.getSite());
                    vdo.setEntryId(mongoSequenceRepository.getSequenceStartNumber(vdo.getSite(), vdo));
                    return vpnCommonService.createVpn(vdo);
                }).get());
                break;
            }

            case DELETE: {
                event.setResponse(this.siteWriteLocked(event.getSite(), () -> {
                    // A missing remote auto IPsec VPN counts as success, so a repeated DELETE
                    // event returns SUCCESS instead of an error.
                    VpnDO vdo = vpnRepository.findRemoteAutoIpSec(event.getSite(), event.getRemoteSite());
                    if (vdo == null) {
                        logger.warn("can not delete remoteVpn, it does not exist, delete event:{}", event);
                        return OperationResponse.SUCCESS;
                    }

                    // The device config is removed first. If that push fails, its response is
                    // returned and the record is kept, so the stored VPN is not deleted while the
                    // device still has it.
                    OperationResponse response = this.vpnCommonService.pushVpnConfig(event.getSite(), vdo,
                        OperationType.DELETE);
                    if (response.fail()) {
                        return response;
                    }

                    this.vpnRepository.deleteById(vdo.getId());
                    return OperationResponse.SUCCESS;
                }).get());

                break;
            }

            default:
                logger.warn("Not support such operation type， {}", event.getOperationType());
                break;
        }

    }


    /**
     * Uses the bus stored by setEventBusService, so that setter must run first.
     */
    public void register()
    {
        this.eventBusService.register(OperationEventType.VPN, this);
    }


    public void setEventBusService(final EventBusService eventBusService)
    {
        this.eventBusService = eventBusService;
    }


    public void setVpnCommonService(final VpnCommonService vpnCommonService)
    {
        this.vpnCommonService = vpnCommonService;
    }
}
