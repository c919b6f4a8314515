/*
 * Process-wide bounded buffer that passes SupplierMessage events from callers of offer to callers
 * of take. It is backed by one static LinkedBlockingQueue of 15000 slots shared by every caller.
 */
package com.jaltatia.omada.common.stomp.event;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventQueue {
    private static final int QUEUE_CAPACITY = 15000;
    private static final BlockingQueue<SupplierMessage> QUEUE = new LinkedBlockingQueue<>(QUEUE_CAPACITY);
    private static final Logger LOGGER = LoggerFactory.getLogger(EventQueue.class);

    private static final int OFFER_TIMEOUT_MS = 2000;

    /**
     * Null events are dropped. When the queue is full the caller waits up to 2000 ms; if no slot
     * frees up, the event is logged and discarded instead of thrown. An interruption is logged and
     * swallowed.
     */
    public static void offer(SupplierMessage<?> event) {
        try {
            if (null == event) {
                LOGGER.debug("STOMP: Event is null, ignore it.");
                return;
            }

            if (!QUEUE.offer(event, OFFER_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                LOGGER.error("STOMP: Failed to add message event [ {} ] into queue.", event.toString());
            }
        } catch (InterruptedException e) {
            LOGGER.error("STOMP: Offer message event interrupted!", e);
        } finally {
            LOGGER.debug("STOMP: {} event(s) waiting to be handled.", QUEUE.size());
        }
    }

    /**
     * Blocks until an event is available and returns null only when interrupted, so consumers must
     * handle null.
     */
    public static SupplierMessage<?> take() {
        try {
            return QUEUE.take();
        } catch (InterruptedException e) {
            LOGGER.error("Failed to take STOMP message event, interrupted.", e);
            return null;
        } finally {
            LOGGER.debug("After take, {} event(s) waiting to be handle.", QUEUE.size());
        }
    }

}
