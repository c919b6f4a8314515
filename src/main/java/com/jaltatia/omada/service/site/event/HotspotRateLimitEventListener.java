/*
 * Spreads a changed rate-limit profile across hotspot users and clients. register subscribes the
 * instance to the RATE_LIMIT channel. onEvent hands the event's profile in turn to vouchers, local
 * users, SSID profiles and clients. All collaborators come through setters and must be set before
 * events arrive.
 */
package com.jaltatia.omada.service.site.event;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.event.ratelimit.RateLimitEvent;
import com.jaltatia.omada.service.auth.LocalUserService;
import com.jaltatia.omada.service.auth.VoucherService;
import com.jaltatia.omada.service.client.ClientService;
import com.jaltatia.omada.service.site.profiles.service.ProfileService;
import com.jaltatia.omada.service.site.wirelessnetwork.service.SsidService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  handle hotspot rate limit event.
 */
@KeepClassNameAndSetter
public class HotspotRateLimitEventListener implements EventListener<RateLimitEvent> {
    private static final Logger logger = LoggerFactory.getLogger(HotspotRateLimitEventListener.class);
    /**
     * Must be set before register is called; a null here fails with a NullPointerException.
     */
    private EventBusService eventBusService;
    private VoucherService voucherService;
    private LocalUserService localUserService;
    private ProfileService profileService;
    private SsidService ssidService;
    private ClientService clientService;

    /**
     * register onEvent().
     */
    public void register() {
        eventBusService.register(EventType.RATE_LIMIT, this);
    }

    @Subscribe
    @Override
    public void onEvent(RateLimitEvent event) {
        // An event without a profile is logged and ignored, so the services below never get a null
        // profile.
        if (event.getProfile() == null) {
            logger.warn("Ratelimit profile is empty, can not handle this event, event info : {}", event);
            return;
        }

        RateLimitPO rateLimit = event.getProfile();
        // The four services get the same profile object in a fixed order; an exception from one
        // stops the later ones, since nothing here catches it.
        voucherService.applyVoucherRateLimit(rateLimit);
        localUserService.applyRateLimit(rateLimit);
        ssidService.refreshRateLimitProfile(rateLimit);
        clientService.applyRateLimit(rateLimit);
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    public void setVoucherService(VoucherService voucherService) {
        this.voucherService = voucherService;
    }

    public void setLocalUserService(LocalUserService localUserService) {
        this.localUserService = localUserService;
    }

    public void setProfileService(ProfileService profileService) {
        this.profileService = profileService;
    }

    public void setSsidService(SsidService ssidService) {
        this.ssidService = ssidService;
    }

    public void setClientService(ClientService clientService) {
        this.clientService = clientService;
    }
}
