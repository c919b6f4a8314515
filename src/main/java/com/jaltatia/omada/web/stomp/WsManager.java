/*
 * Pushes status messages to STOMP subscribers through a producer and consumer pipeline. Configured
 * supplier entries are scheduled to put messages on the shared EventQueue at fixed intervals, and
 * one background thread takes each queued event, runs it through the event filters and sends it to
 * either the global status destination or a per-site destination. The supplier and filter lists
 * come through the setters and must be set before init runs, which schedules suppliers and then
 * starts the consumer.
 */
package com.jaltatia.omada.web.stomp;

import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.stomp.StompDestination;
import com.jaltatia.omada.common.stomp.StompMessage;
import com.jaltatia.omada.common.stomp.StompMessageTypeEnum;
import com.jaltatia.omada.common.stomp.event.EventFilter;
import com.jaltatia.omada.common.stomp.event.EventQueue;
import com.jaltatia.omada.common.stomp.event.SupplierMessage;
import com.jaltatia.omada.common.stomp.schedule.MessageSupplier;
import com.jaltatia.omada.common.stomp.schedule.SupplierEntry;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.global.setting.UIInterfaceDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.UIInterfaceRepository;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.util.CollectionUtils;
import org.springframework.web.util.UriTemplate;

@KeepClassNameAndSetter
public class WsManager {

    private static final Logger logger = LoggerFactory.getLogger(WsManager.class);

    /**
     * Parsed once; the site-status destination is expanded per message with the event's siteKey.
     */
    private static final UriTemplate siteStatusTemplate = new UriTemplate(StompDestination.SITE_STATUS.getDestination());

    /**
     * A single thread, so events are sent one at a time in the order they are taken from the
     * queue.
     */
    private final ExecutorService eventConsumer = ThreadPools.newFixedPool(1, "STOMP-event-consumer");

    /**
     * Null or empty means nothing is scheduled.
     */
    private List<SupplierEntry> scheduledSuppliers;

    /**
     * Null or empty means every event passes.
     */
    private List<EventFilter> eventFilters;

    @Autowired
    private SimpMessagingTemplate messagingTemplate;

    @Autowired
    private SiteRepository siteRepository;

    @Autowired
    private UIInterfaceRepository uiInterfaceRepository;

    @PostConstruct
    public void init() {
        this.startScheduledSuppliers();
        this.startEventConsumer();
    }

    /**
     * Each entry gets its own fixed-rate task whose first run comes one interval after init, not
     * immediately.
     */
    private void startScheduledSuppliers() {
        if (CollectionUtils.isEmpty(scheduledSuppliers)) {
            return;
        }

        for (SupplierEntry supplierEntry : scheduledSuppliers) {
            final MessageSupplier supplier = supplierEntry.getSupplier();
            final long interval = supplierEntry.getInterval();
            final TimeUnit timeUnit = supplierEntry.getTimeUnit();
            final StompDestination destination = supplierEntry.getDestination();

            ThreadPools.scheduleAtFixedRate(() -> {
                try {
                    // The setting is read again on every tick, so turning websockets off stops new
                    // messages without rescheduling; already queued ones still reach the consumer.
                    if (!this.isWebsocketEnabled()) {
                        return;
                    }
                    switch (destination) {
                        case GLOBAL_STATUS:
                            EventQueue.offer(supplier.getDefaultMessage());
                            break;
                        case SITE_STATUS:
                            // One message per site per tick, asking the supplier for each site key
                            // found in the repository at that moment.
                            for (SiteDO siteDO : siteRepository.findAll()) {
                                EventQueue.offer(supplier.getMessageFor(siteDO.getKey()));
                            }
                            break;
                        // Entries for any other destination are scheduled but never produce
                        // messages.
                        default:
                    }
                } catch (Exception ex) {
                    // Caught and logged so one failing tick, such as a repository error, does not
                    // escape the scheduled task.
                    logger.error(ex.toString(), ex);
                }
            }, interval, interval, timeUnit);
        }
    }

    /**
     * A missing setting record counts as enabled, while a record whose flag is null or false
     * counts as disabled.
     */
    private boolean isWebsocketEnabled() {
        UIInterfaceDO uiInterfaceDO = uiInterfaceRepository.findById("uiInterface").orElse(null);
        if (uiInterfaceDO == null) {
            return true;
        }
        return Boolean.TRUE.equals(uiInterfaceDO.getWebsocketEnable());
    }

    private void startEventConsumer() {
        eventConsumer.execute(() -> {
            // Each continue jumps to the loop condition, which is always true, so the interrupt
            // check at the bottom runs only after an event reaches the send step.
            do {
                SupplierMessage<?> stompEvent = EventQueue.take();
                if (stompEvent == null) {
                    logger.debug("STOMP event consumer got null event.");
                    continue;
                }
                // Filtering runs before the type and payload checks, so filters may see events
                // with a null type or payload.
                if (!passesEventFilters(stompEvent)) {
                    continue;
                }

                StompMessageTypeEnum eventType = stompEvent.getMessageType();
                if (eventType == null) {
                    logger.debug("STOMP event consumer got null eventType.");
                    continue;
                }

                String siteKey = stompEvent.getSite();
                StompDestination destination = eventType.getDestination();
                Object data = stompEvent.getPayload();
                if (data == null || destination == null) {
                    logger.debug("STOMP event consumer got null. data: {}, eventType: {}, destination : {}", data, eventType, destination);
                    continue;
                }
                try {
                    switch (destination) {
                        case GLOBAL_STATUS:
                            messagingTemplate.convertAndSend(destination.getDestination(), new StompMessage(eventType, data));
                            break;
                        case SITE_STATUS:
                            // A site event with no site key is logged and dropped.
                            if (StringUtil.isEmpty(siteKey)) {
                                logger.warn("STOMP event site is null, eventType: {}, destination: {}", eventType, destination);
                                break;
                            }
                            Map<String, String> parameters = Collections.singletonMap("siteKey", siteKey);
                            // The event's site key fills the template's siteKey variable, and
                            // toASCIIString leaves only ASCII characters in the destination
                            // string.
                            messagingTemplate.convertAndSend(siteStatusTemplate.expand(parameters).toASCIIString(),
                                    new StompMessage(eventType, siteKey, data));
                            break;
                        default:
                            logger.warn("Unsupported STOMP message destination: {}", destination);
                            break;
                    }
                } catch (Exception ex) {
                    // Send failures are logged per event so the consumer loop keeps running.
                    logger.error(ex.toString(), ex);
                }

                if (Thread.currentThread().isInterrupted()) {
                    logger.info("STOMP consumer thread is interrupted and stopped.");
                    break;
                }
            } while (true);
        });
    }

    /**
     * Filters run in list order and all must accept; the first rejection or exception drops the
     * event and skips the remaining filters.
     */
    private boolean passesEventFilters(SupplierMessage<?> stompEvent) {

        if (CollectionUtils.isEmpty(eventFilters)) {
            return true;
        }

        for (EventFilter filter : eventFilters) {
            try {
                if (!filter.accept(stompEvent)) {
                    return false;
                }
            } catch (Exception ex) {
                logger.error("Exception thrown when filter [{}] handling event: {}", filter, stompEvent, ex);
                return false;
            }
        }

        return true;
    }

    public void setScheduledSuppliers(List<SupplierEntry> scheduledSuppliers) {
        this.scheduledSuppliers = scheduledSuppliers;
    }

    public void setEventFilters(List<EventFilter> eventFilters) {
        this.eventFilters = eventFilters;
    }

}
