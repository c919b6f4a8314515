/*
 * Handles a restore event that asks to drop sites beyond a limit. Each site key the event carries
 * is removed through the site service, then non-primary wlans beyond what the client quota leaves
 * after the remaining sites are deleted, and the event's response is set to success or
 * RESTORE_ERROR. register() must run after setEventBusService, since it subscribes this listener
 * to RESTORE_SITE_CLEAR_EXCEED on that bus. The site and wlan services arrive through setters,
 * while the wlan repository is field-injected.
 */
package com.jaltatia.omada.service.site.backup;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.common.util.CollectionConverter;
import com.jaltatia.omada.domain.entity.omada.site.WlanGroupDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.repository.omada.site.WlanGroupRepository;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.event.restore.RestoreSiteClearExceedEvent;
import com.jaltatia.omada.service.site.SiteService;
import com.jaltatia.omada.service.site.wirelessnetwork.service.WlanGroupService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class RestoreSiteClearExceedEventListener extends LockWrapperService implements EventListener<RestoreSiteClearExceedEvent> {
    private static final Logger logger = LoggerFactory.getLogger(RestoreSiteClearExceedEventListener.class);

    private EventBusService eventBusService;

    private SiteService siteService;

    private WlanGroupService wlanGroupService;

    @Autowired
    private WlanGroupRepository wlanGroupRepository;

    @Subscribe
    @Override
    public void onEvent(RestoreSiteClearExceedEvent event) {
        ArrayList<String> siteIds = event.getSiteKeys();
        // Sites are removed in event order; the first failure stops the loop, and sites already
        // removed stay removed.
        for (String site : siteIds) {
            logger.debug("Delete site {}.", site);
            if (!this.siteService.removeSite(site, ControlType.LOCAL_WEB, true, event.getUserInfo()).success()) {
                event.setResponse(new OperationResponse(ErrorCode.RESTORE_ERROR));
                return;
            }
        }

        // Runs only after every site removal succeeded, so the site count it reads reflects those
        // removals.
        if (!clearExceededWlans().success()) {
            event.setResponse(new OperationResponse(ErrorCode.RESTORE_ERROR));
            return;
        }

        event.setResponse(OperationResponse.SUCCESS);
    }

    /**
     * Keeps the primary wlans and as many other wlans as the quota left after the sites allows,
     * deleting the rest.
     */
    private OperationResponse clearExceededWlans() {
        // Worked example: a quota of 10 with 7 sites left gives a surplus of 3, so non-primary
        // wlans at index 0 through 3 are kept (four in all) and every later one is deleted. A
        // surplus of -1 deletes all non-primary wlans, since index 0 already exceeds it.
        long siteCount = this.siteRepository.count();
        long surplusQuota = ClientQuota.getQuota() - siteCount;
        long index = 0L;
        List<WlanGroupDO> wlanGroups = CollectionConverter.toList(this.wlanGroupRepository.findAll());
        // An empty wlan table ends here with DB_ERROR before any deletion, which onEvent turns
        // into RESTORE_ERROR.
        if (CollectionUtils.isEmpty(wlanGroups)) {
            logger.warn("Wlans is empty when clear exceeded wlans.");
            return OperationResponse.DB_ERROR;
        }
        for (WlanGroupDO wlanGroupDO : wlanGroups) {
            // Primary wlans are never deleted and do not use up the surplus.
            if (wlanGroupDO.getPrimary()) {
                continue;
            }
            if (index > surplusQuota) {
                OperationResponse response = this.wlanGroupService.deleteWlanGroup(wlanGroupDO.getSite(), wlanGroupDO.getWlanId());
                if (!response.success()) {
                    logger.error("Failed to delete wlan {}.", wlanGroupDO.getWlanId());
                    // Returns at the first failed delete; wlans deleted before it stay deleted.
                    return response;
                }
            } else {
                index++;
            }
        }
        return OperationResponse.SUCCESS;
    }

    public void register() {
        this.eventBusService.subscribe(EventType.RESTORE_SITE_CLEAR_EXCEED, this);
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    public void setSiteService(SiteService siteService) {
        this.siteService = siteService;
    }

    public void setWlanGroupService(WlanGroupService wlanGroupService) {
        this.wlanGroupService = wlanGroupService;
    }

}
