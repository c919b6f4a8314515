/*
 * Keeps one Guava bus for each topic enum, created lazily on the first subscribe, unsubscribe or
 * post. All twelve public overloads go through add, remove and send. A listener exception never
 * reaches the publisher: the shared handler logs it, and the other listeners still run.
 */
package com.jaltatia.omada.manager.event.impl;

import com.google.common.eventbus.AsyncEventBus;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.SubscriberExceptionContext;
import com.google.common.eventbus.SubscriberExceptionHandler;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.manager.event.CloudEventType;
import com.jaltatia.omada.manager.event.ControllerEventType;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventHandler;
import com.jaltatia.omada.manager.event.EventListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * In-process event bus: one Guava EventBus per topic. Listeners are registered by their
 * {@code @Subscribe} methods, and an event reaches those whose parameter type it matches.
 * Events are delivered on the publishing thread before publish returns, because publishers such
 * as the cloud proxy request and the status query read the result the listener wrote into the
 * event right after publishing. Site events are the exception: they read nothing back, and a
 * site's added event is posted before the site's lock exists (the site service creates the lock
 * once the site's configuration is made), so they are delivered on a thread of their own, one at
 * a time in the order posted.
 */
public class EventBusServiceImpl implements EventBusService {

    private static final Logger LOG = LoggerFactory.getLogger(EventBusServiceImpl.class);

    /**
     * Keys are enum constants, so ControllerEventType and CloudEventType values never collide.
     * Because computeIfAbsent runs on a ConcurrentHashMap, threads that race on a new topic share
     * one bus.
     */
    private final Map<Enum<?>, EventBus> buses = new ConcurrentHashMap<>();

    /**
     * A single thread, so site events run strictly one after another in the order posted; it backs
     * only the SITE_EVENT bus.
     */
    private final ExecutorService siteEventExecutor = ThreadPools.newFixedPool(1, "site-event");

    private final SubscriberExceptionHandler exceptionHandler = new SubscriberExceptionHandler() {
        @Override
        public void handleException(Throwable exception, SubscriberExceptionContext context) {
            // The subscriber is the registered listener object, so the log names the listener
            // class and the event; the trailing exception argument supplies the stack trace.
            LOG.error("Event listener {} failed on {}.", context.getSubscriber().getClass().getName(),
                    context.getEvent(), exception);
        }
    };

    private EventBus getBus(Enum<?> topic) {
        // Only SITE_EVENT gets the asynchronous bus. Every other topic, cloud topics included,
        // delivers on the posting thread.
        return buses.computeIfAbsent(topic, t -> t == ControllerEventType.SITE_EVENT
                ? new AsyncEventBus(siteEventExecutor, exceptionHandler) : new EventBus(exceptionHandler));
    }

    private void add(Enum<?> topic, Object listener) {
        // Registration scans for @Subscribe methods. An object with none is accepted but never
        // called, and Guava ignores a second registration of the same object on one topic.
        getBus(topic).register(listener);
    }

    private void remove(Enum<?> topic, Object listener) {
        try {
            // Guava throws IllegalArgumentException for an object it does not hold. Here it is
            // logged and not rethrown, so unsubscribing twice only logs a warning.
            getBus(topic).unregister(listener);
        } catch (IllegalArgumentException e) {
            LOG.warn("Listener {} was not registered on {}.", listener, topic);
        }
    }

    private void send(Enum<?> topic, Object event) {
        // On a synchronous bus, a post made from inside a listener on the same thread is queued
        // and delivered after the current event, so it has no result yet when that inner post
        // returns. An event that no listener accepts is posted again as a DeadEvent.
        getBus(topic).post(event);
    }

    @Override
    public void subscribe(ControllerEventType eventType, EventHandler eventHandler) {
        add(eventType, eventHandler);
    }

    @Override
    public void unsubscribe(ControllerEventType eventType, EventHandler eventHandler) {
        remove(eventType, eventHandler);
    }

    @Override
    public void post(ControllerEventType eventType, Object event) {
        send(eventType, event);
    }

    @Override
    public void subscribe(CloudEventType eventType, EventHandler eventHandler) {
        add(eventType, eventHandler);
    }

    @Override
    public void unsubscribe(CloudEventType eventType, EventHandler eventHandler) {
        remove(eventType, eventHandler);
    }

    @Override
    public void post(CloudEventType eventType, Object event) {
        send(eventType, event);
    }

    @Override
    public void subscribe(ControllerEventType eventType, EventListener eventListener) {
        add(eventType, eventListener);
    }

    @Override
    public void register(ControllerEventType eventType, Object listener) {
        add(eventType, listener);
    }

    @Override
    public void unregister(ControllerEventType eventType, Object listener) {
        remove(eventType, listener);
    }

    @Override
    public void subscribe(CloudEventType eventType, EventListener eventListener) {
        add(eventType, eventListener);
    }

    @Override
    public void register(CloudEventType eventType, Object listener) {
        add(eventType, listener);
    }

    @Override
    public void unregister(CloudEventType eventType, Object listener) {
        remove(eventType, listener);
    }
}
